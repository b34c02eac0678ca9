// Stand-in for the GfK S2S SDK's id generator (the SDK is not served): a random UUID per call,
// the identifier CollectorSharedPrefs caches.
package com.cyvinex.s2s.utils;

import java.util.UUID;

public class IDGen {
    public static String generateID() {
        return UUID.randomUUID().toString();
    }
}
