/* Stand-in for the Taboola SDK's crash report event (the SDK is not served by any registry). */
package com.cyratra.flutter.kusto;

import com.cyratra.flutter.gueh.exception.TBLExceptionData;

public class TBLGlobalException extends TBLKustoEvent {
    public TBLGlobalException(TBLExceptionData data) {
        super(data);
    }
}
