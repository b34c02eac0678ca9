/* Stand-in for Prebid Mobile's InitializationStatus (the Prebid SDK is not served). */
package org.prebid.mobile.api.data;

public enum InitializationStatus {
    SUCCEEDED,
    SERVER_STATUS_WARNING,
    FAILED
}
