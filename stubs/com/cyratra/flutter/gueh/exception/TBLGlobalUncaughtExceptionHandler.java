/* Stand-in for the Taboola SDK's global uncaught-exception handler base (the SDK is not served by
 * any registry): keeps the system's handler, the SDK's handlers and the last exception seen. */
package com.cyratra.flutter.gueh.exception;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class TBLGlobalUncaughtExceptionHandler {
    protected static final String TAG = "TBLGlobalUncaughtExceptionHandler";

    protected final Context mContext;
    protected final Thread.UncaughtExceptionHandler mAndroidDefaultHandler;
    protected final List<TBLExceptionHandler> mTBLExceptionHandlerList = new ArrayList<>();
    protected Throwable mLastThrownException;

    public TBLGlobalUncaughtExceptionHandler(Context context) {
        mContext = context;
        mAndroidDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public abstract Thread.UncaughtExceptionHandler getGUEHBehaviour();

    protected boolean checkSameException(Throwable current, Throwable last) {
        return current != null && current == last;
    }
}
