/* Stand-in for the feature-management SDK's settings model (the SDK is not served by any registry). */
package com.wingify.models;

public class Settings {
    private final long accountId;

    public Settings(long accountId) {
        this.accountId = accountId;
    }

    public long getAccountId() {
        return accountId;
    }
}
