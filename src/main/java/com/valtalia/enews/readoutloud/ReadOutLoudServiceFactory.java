/*
 * Factory contract that turns a text string into a ReadableText object.
 */
package com.valtalia.enews.readoutloud;

public interface ReadOutLoudServiceFactory {
    public ReadableText createService(String text);
}
