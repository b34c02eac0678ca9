/* Stand-in for the feature-management SDK's init options: which SDK flavour is active. */
package com.wingify.models.user;

public class WingifyInitOptions {
    private final boolean wingifySDKActive;

    public WingifyInitOptions(boolean wingifySDKActive) {
        this.wingifySDKActive = wingifySDKActive;
    }

    public boolean isWingifySDKActive() {
        return wingifySDKActive;
    }
}
