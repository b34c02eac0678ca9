/* Stand-in for the Taboola SDK's report events (the SDK is not served by any registry). */
package com.cyratra.flutter.kusto;

import com.cyratra.flutter.gueh.exception.TBLExceptionData;

public abstract class TBLKustoEvent {
    public final TBLExceptionData data;

    protected TBLKustoEvent(TBLExceptionData data) {
        this.data = data;
    }
}
