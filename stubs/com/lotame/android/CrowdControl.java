/*
 * Stand-in for Lotame's CrowdControl (not served by any registry), with the member names its
 * callers use. Behaviour data added with h() is held until k() sends it; with no Lotame server
 * behind it, a send only clears what was held, and n() finds no audience profile (null).
 */
package com.lotame.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CrowdControl {
    public enum Protocol { HTTP, HTTPS }

    private final int clientId;
    private final List<String[]> pending = new ArrayList<>();
    private boolean started;

    public CrowdControl(Context context, int clientId, Protocol protocol) {
        this.clientId = clientId;
    }

    // The older app (DMPSingleton) calls the same client by its long names.
    public CrowdControl(Context context, int clientId) {
        this(context, clientId, Protocol.HTTP);
    }

    public void startSession() { B(); }

    public boolean isInitialized() { return u(); }

    public void add(String key, String value) { h(key, value); }

    public void bcpAsync() throws java.io.IOException { k(); }

    /** Starts the session. */
    public void B() {
        started = true;
    }

    /** True once the session has started. */
    public boolean u() {
        return started;
    }

    /** Adds one behaviour to the data to send. */
    public void h(String key, String value) {
        pending.add(new String[] {key, value});
    }

    /** Sends the held behaviours. */
    public void k() throws java.io.IOException {
        if (!started) throw new IllegalStateException("CrowdControl " + clientId + " is not started");
        pending.clear();
    }

    /** The audience profile as JSON, or null when none could be had in the time given. */
    public String n(long timeout, TimeUnit unit) throws java.io.IOException {
        return null;
    }
}
