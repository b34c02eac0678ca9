/*
 * Callbacks for subscription checks and network availability around PDF display.
 */
package com.selsadex.pdf;

public interface PDFDisplayDelegate {

    void useHasValidSubscriptionShowSubscriptionOtherwise();

    void useHasValidSubscription();

    void checkNetworkAvailable();
}
