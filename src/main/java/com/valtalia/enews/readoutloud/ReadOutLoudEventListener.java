/*
 * Callback contract reporting when a paragraph starts, finishes, and which text is spoken for it.
 */
package com.valtalia.enews.readoutloud;

public interface ReadOutLoudEventListener {
    public void onStart(String paragraphId);
    public void onDone(String paragraphId);
    public void onSpeak(String text, String paragraphId);
}
