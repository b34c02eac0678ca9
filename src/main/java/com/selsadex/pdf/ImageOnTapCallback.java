/*
 * Callback notified when a tap on an image is detected.
 */
package com.selsadex.pdf;

public interface ImageOnTapCallback {
    public void tapDetected();
}
