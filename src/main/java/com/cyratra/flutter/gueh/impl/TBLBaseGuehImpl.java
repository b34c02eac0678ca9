/*
 * Installs a Thread.UncaughtExceptionHandler that lets each registered TBLExceptionHandler that
 * claims a throwable handle it, then hands the throwable on to the Android default handler.
 */
package com.cyratra.flutter.gueh.impl;

import android.content.Context;

import com.newrelic.agent.android.instrumentation.LogInstrumentation;
import com.cyratra.flutter.gueh.exception.TBLExceptionData;
import com.cyratra.flutter.gueh.exception.TBLExceptionHandler;
import com.cyratra.flutter.gueh.exception.TBLGlobalUncaughtExceptionHandler;

public class TBLBaseGuehImpl extends TBLGlobalUncaughtExceptionHandler {


    public TBLBaseGuehImpl(Context context) {
        super(context);
    }

    @Override
    public Thread.UncaughtExceptionHandler getGUEHBehaviour() {
        return new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread t, Throwable e) {

                // A null throwable skips the SDK handlers and goes straight to the default
                // handler.
                if (e == null) {
                    mAndroidDefaultHandler.uncaughtException(t, e);
                    return;
                }

                // When checkSameException matches the throwable against the last recorded one, the
                // process exits with status 0 rather than running the handlers again.
                if(checkSameException(e, mLastThrownException)) {
                    LogInstrumentation.d(TAG, "taboolaExceptionHandler | GUEH.start() found current handler to be GUEH, avoiding looping error.");
                    System.exit(0);
                }

                mLastThrownException = e;
                // Each handle call runs synchronously on the crashing thread, in list order,
                // before the throwable is passed on.
                for (TBLExceptionHandler exceptionHandler : mTBLExceptionHandlerList) {
                    if (exceptionHandler.isHandling(e)) {
                        exceptionHandler.handle(new TBLExceptionData(e));
                    }
                }

                // If we want to return the event to the system and his uncaughtExceptionHandler.
                if(shouldReturnEventToSystem()) {
                    LogInstrumentation.d(TAG, "Returning the following exception to prior exception handler: " + e.getLocalizedMessage());
                    mAndroidDefaultHandler.uncaughtException(t, e);
                } else {
                    // If we don't want to return the event to Android system we just exit application.
                    System.exit(0);
                }
            }
        };

    }

    /**
     * Returns true, so the throwable is always passed to the default handler and the exit branch
     * is not taken.
     */
    private boolean shouldReturnEventToSystem() {
        return true;
    }

}
