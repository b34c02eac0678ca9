/* Stand-in for the Taboola SDK's exception handler base (the SDK is not served by any registry):
 * one handler of the global uncaught-exception handler's list. */
package com.cyratra.flutter.gueh.exception;

public abstract class TBLExceptionHandler {
    public abstract boolean isHandling(Throwable throwable);

    public abstract void handle(TBLExceptionData tblExceptionData);
}
