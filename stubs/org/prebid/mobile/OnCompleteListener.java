/* Stand-in for Prebid Mobile's OnCompleteListener (the Prebid SDK is not served). */
package org.prebid.mobile;

public interface OnCompleteListener {
    void onComplete(ResultCode resultCode);
}
