/* Stand-in for Prebid Mobile's ResultCode (the Prebid SDK is not served): the outcome of a demand fetch. */
package org.prebid.mobile;

public enum ResultCode {
    SUCCESS,
    INVALID_ACCOUNT_ID,
    INVALID_CONFIG_ID,
    INVALID_CONTEXT,
    PREBID_SERVER_ERROR,
    TIMEOUT,
    NO_BIDS
}
