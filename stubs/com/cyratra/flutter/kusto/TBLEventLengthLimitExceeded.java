/* Stand-in for the Taboola SDK's "report too long" event (the SDK is not served by any registry). */
package com.cyratra.flutter.kusto;

import com.cyratra.flutter.gueh.exception.TBLExceptionData;

public class TBLEventLengthLimitExceeded extends TBLKustoEvent {
    public TBLEventLengthLimitExceeded(TBLExceptionData data) {
        super(data);
    }
}
