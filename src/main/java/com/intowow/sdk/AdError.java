package com.intowow.sdk;

/**
 * Why an ad did not load: 100 network, 101 server, 102 internal, 103 no fill, 104 SDK not ready
 * (the codes AdBase.buildError gives).
 */
public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
