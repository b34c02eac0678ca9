/* Stand-in for the feature-management SDK's init options: which SDK flavour is active, batching thresholds. */
package com.wingify.models.user;

public class WingifyInitOptions {
    private final boolean wingifySDKActive;
    public int batchMinSize;
    public long batchUploadTimeInterval;

    public WingifyInitOptions(boolean wingifySDKActive) {
        this.wingifySDKActive = wingifySDKActive;
    }

    public int getBatchMinSize() {
        return batchMinSize;
    }

    public long getBatchUploadTimeInterval() {
        return batchUploadTimeInterval;
    }

    public boolean isWingifySDKActive() {
        return wingifySDKActive;
    }
}
