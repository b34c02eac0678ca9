/* Stand-in for the feature-management SDK's user context (the SDK is not served by any registry). */
package com.wingify.models.user;

public class WingifyUserContext {
    private final String id;

    public WingifyUserContext(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
