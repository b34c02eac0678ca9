/*
 * Single callback that reports a change in the boolean readable state.
 */
package com.valtalia.enews.readoutloud;

public interface ReadOutLoudStateListener {

    void onStateChanged(boolean oReadable);

}
