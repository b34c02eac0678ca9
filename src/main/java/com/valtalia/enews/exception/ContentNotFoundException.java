package com.valtalia.enews.exception;

/**
 * An issue holds no article or page with the requested id.
 */
public class ContentNotFoundException extends Exception {
    public ContentNotFoundException(String message) {
        super(message);
    }
}
