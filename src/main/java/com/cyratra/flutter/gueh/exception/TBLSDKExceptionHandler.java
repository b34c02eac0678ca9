/*
 * Decides whether an uncaught throwable involves this SDK and, if it does, reports it while
 * blocking the crashing thread until the report finishes. isHandling gathers the stack frames of
 * the throwable and its whole cause chain, then looks for a frame whose class name contains the
 * SDK package prefix. handle posts a TBLGlobalException send to a dedicated HandlerThread and
 * waits on a one-count latch for up to five seconds. A 414 reply triggers a second, smaller
 * TBLEventLengthLimitExceeded event, and whichever callback ends the exchange counts the latch
 * down.
 */
package com.cyratra.flutter.gueh.exception;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;
import com.cyratra.flutter.handlers.TBLKustoHandler;
import com.cyratra.flutter.kusto.TBLEventLengthLimitExceeded;
import com.cyratra.flutter.kusto.TBLGlobalException;
import com.cyratra.flutter.lightnetwork.protocols.http.HttpError;
import com.cyratra.flutter.lightnetwork.protocols.http.HttpManager;
import com.cyratra.flutter.lightnetwork.protocols.http.HttpResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * TBLSDKExceptionHandler class is responsible for handling exceptions caught by the GUEH.
 * First he checks if the crash is relevant to our SDK, if it is TBLKustoHandler will report about the crash.
 */
@Instrumented
public class TBLSDKExceptionHandler extends TBLExceptionHandler {
    /**
     * HTTP 414 (URI Too Long) means the full report was rejected for its size, so the fallback
     * event is sent instead.
     */
    private static final int REQUEST_TOO_LONG_ERROR_CODE = 414;
    private static final String TAG = "TBLSDKExceptionHandler";
    /**
     * This prefix is matched as a substring of class names, not as an exact package.
     */
    private static final String TABOOLA_SDK_PKG = "com.cyratra.flutter";
    private static final int DEFAULT_COUNTDOWN_LATCH_AMOUNT = 1;
    private static final int REPORT_TIMEOUT_SECONDS = 5;
    private TBLKustoHandler mTBLKustoHandler;

    /**
     * Posts report sends to the background looper created in the constructor, away from the thread
     * that is waiting.
     */
    private final Handler mHandler;

    public TBLSDKExceptionHandler(TBLKustoHandler mTBLKustoHandler) {
        final Looper looper = createReportLooper();
        mHandler = new Handler(looper);
        this.mTBLKustoHandler = mTBLKustoHandler;
    }

    private Looper createReportLooper() {
        // getLooper blocks until the started thread has prepared its looper, so the Handler is
        // given a ready looper.
        HandlerThread thread = new HandlerThread("SDKExceptionHandler");
        thread.start();
        return thread.getLooper();
    }

    private void handleCrashAction(TBLExceptionData tblExceptionData) {
        // The latch is counted down once per report, by whichever response or error callback ends
        // it. await returns after five seconds even if no callback runs, and its result is
        // ignored.
        final CountDownLatch countDownLatch = new CountDownLatch(DEFAULT_COUNTDOWN_LATCH_AMOUNT);

        sendExceptionToKusto(tblExceptionData, countDownLatch);

        try {
            // Block the current thread until the report is done or the timeout passes.
            countDownLatch.await(REPORT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, and crash handling then goes on without knowing
            // how the report ended.
            LogInstrumentation.e(TAG, "handleCrashAction thread interrupted while waiting for report.");
        }
    }

    public static boolean isTaboolaSDKPackageIncluded(String className) {
        // Null or empty names never match. For example, "com.cyratra.flutter.view.X" matches, and
        // so does any name that merely contains the prefix.
        return !TextUtils.isEmpty(className) && className.contains(TABOOLA_SDK_PKG);
    }

    private boolean searchElementsForPackageName(ArrayList<StackTraceElement> stackTraceElements) {
        for(StackTraceElement element : stackTraceElements) {
            if (isTaboolaSDKPackageIncluded(element.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void sendEventSizeExceed(TBLEventLengthLimitExceeded tblEventLengthLimitExceeded, final CountDownLatch countDownLatch) {
        // Both callbacks count the latch down, so this fallback send ends the wait that the first
        // send left open.
        mTBLKustoHandler.sendEventToKusto(tblEventLengthLimitExceeded, new HttpManager.NetworkResponse() {
            @Override
            public void onError(HttpError httpError) {
                LogInstrumentation.e(TAG, "Measure event not reported, error: " + httpError);
                countDownLatch.countDown();
            }

            @Override
            public void onResponse(HttpResponse response) {
                LogInstrumentation.d(TAG, "Measure event reported, response: " + response);
                countDownLatch.countDown();
            }
        });
    }

    private void sendExceptionToKusto(final TBLExceptionData tblExceptionData, final CountDownLatch countDownLatch) {
        LogInstrumentation.e(TAG, "Sending exception to Kusto.  Message: " + tblExceptionData.getMessage());

        final TBLGlobalException exceptionReport = new TBLGlobalException(tblExceptionData);

        // The send is started on the report thread rather than on the calling thread, which is
        // blocked on the latch.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTBLKustoHandler.sendEventToKusto(exceptionReport, new HttpManager.NetworkResponse() {
                    @Override
                    public void onError(HttpError httpError) {
                        // On a 414 the latch is not counted down here, because the fallback
                        // event's callbacks do it.
                        if (httpError.mCode == REQUEST_TOO_LONG_ERROR_CODE) {
                            TBLEventLengthLimitExceeded eventLengthLimitExceeded = new TBLEventLengthLimitExceeded(tblExceptionData);
                            sendEventSizeExceed(eventLengthLimitExceeded, countDownLatch);
                            return;
                        }
                        LogInstrumentation.e(TAG, "sendExceptionToKusto | Exception not reported, error: " + httpError);
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onResponse(HttpResponse response) {
                        LogInstrumentation.d(TAG, "sendExceptionToKusto | Exception reported, response: " + response);
                        countDownLatch.countDown();
                    }
                });
            }
        });
    }

    @Override
    public void handle(TBLExceptionData tblExceptionData) {
        String exceptionMessage = tblExceptionData.getMessage();
        LogInstrumentation.e(TAG, "Exception message: " + exceptionMessage);

        handleCrashAction(tblExceptionData);
    }

    @Override
    public boolean isHandling(Throwable throwable) {
        // Starts with the top-level frames, then appends each cause's frames in chain order.
        ArrayList<StackTraceElement> stackTraceElementListToSearch = new ArrayList(Arrays.asList(throwable.getStackTrace()));
        Throwable nextThrowable = throwable;

        // Go through caused by and add causes stacktraces
        while(nextThrowable.getCause() != null) {
            Throwable cause = nextThrowable.getCause();
            stackTraceElementListToSearch.addAll(Arrays.asList(cause.getStackTrace()));
            nextThrowable = nextThrowable.getCause();
        }

        // Search for package name matching the taboola package
        return searchElementsForPackageName(stackTraceElementListToSearch);
    }
}
