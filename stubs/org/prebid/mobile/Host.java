/* Stand-in for Prebid Mobile's Host (the Prebid SDK is not served): the Prebid Server base URL. */
package org.prebid.mobile;

public enum Host {
    CUSTOM;

    private String hostUrl = "";

    public String getHostUrl() {
        return hostUrl;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }
}
