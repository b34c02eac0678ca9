/* Stand-in for the feature-management SDK's stored decision of a user (the SDK is not served by any registry). */
package com.wingify.models;

public class Storage {
    private final String experimentKey;
    private final String rolloutKey;

    public Storage(String experimentKey, String rolloutKey) {
        this.experimentKey = experimentKey;
        this.rolloutKey = rolloutKey;
    }

    public String getExperimentKey() {
        return experimentKey;
    }

    public String getRolloutKey() {
        return rolloutKey;
    }
}
