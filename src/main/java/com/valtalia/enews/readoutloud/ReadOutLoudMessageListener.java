/*
 * Callback contract that receives plain text messages from the read-aloud feature.
 */
package com.valtalia.enews.readoutloud;

public interface ReadOutLoudMessageListener {
    public void onMessage(String message);
}
