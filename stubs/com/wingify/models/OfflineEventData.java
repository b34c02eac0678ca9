/* Stand-in for the feature-management SDK's event kept offline until uploaded (the SDK is not served by any registry). */
package com.wingify.models;

public class OfflineEventData {
    private final long id;
    private final String sdkKey;
    private final long accountId;
    private final String payload;

    public OfflineEventData(long id, String sdkKey, long accountId, String payload) {
        this.id = id;
        this.sdkKey = sdkKey;
        this.accountId = accountId;
        this.payload = payload;
    }

    public long getId() {
        return id;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public long getAccountId() {
        return accountId;
    }

    public String getPayload() {
        return payload;
    }
}
