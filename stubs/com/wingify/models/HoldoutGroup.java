/* Stand-in for the feature-management SDK's holdout group model (the SDK is not served by any registry). */
package com.wingify.models;

public class HoldoutGroup {
    private final String name;

    public HoldoutGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
