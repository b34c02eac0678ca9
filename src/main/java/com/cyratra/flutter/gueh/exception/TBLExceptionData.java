/*
 * Holds a throwable's message and a one-line rendering of its stack trace. The data is either
 * captured from a Throwable or given directly as two strings.
 */
package com.cyratra.flutter.gueh.exception;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;

public class TBLExceptionData {

    private final String message;
    private final String stackTrace;

    public TBLExceptionData(Throwable t) {
        message = t.getMessage();
        stackTrace = getProcessedStackTrace(t);
    }

    public TBLExceptionData(String message, String stackTrace) {
        this.message = message;
        this.stackTrace = stackTrace;
    }

    @NonNull
    private String getProcessedStackTrace(Throwable t) {
        ArrayList<StackTraceElement> parsedStackTraceElements = new ArrayList<>();

        for (StackTraceElement ste : t.getStackTrace()) {
            // Null frames are skipped, and so is any frame whose text contains "zygote" in any
            // letter case.
            if(ste != null && !ste.toString().toLowerCase().contains("zygote")) {
                parsedStackTraceElements.add(ste);
            }
        }

        // Arrays.toString renders the kept frames as "[f1, f2]", or as "[]" when no frame remains.
        return Arrays.toString(parsedStackTraceElements.toArray());
    }

    public String getMessage() {
        return message;
    }

    public String getStackTrace() {
        return stackTrace;
    }
}
