// Stand-in for the AWS SDK for Android (Amazon Cognito identity and Cognito Sync), a sign-in and sync
// service the older app's bookmark module uses; not rebuilt here: no AWS service is reached.
package com.amazonaws.mobileconnectors.cognito;

import java.util.HashMap;
import java.util.Map;

public class Dataset {
    public interface SyncCallback {
        void onSuccess(Dataset dataset);

        void onFailure(Exception exception);
    }

    private final Map<String, String> records = new HashMap<String, String>();

    public synchronized void put(String key, String value) {
        records.put(key, value);
    }

    public synchronized void remove(String key) {
        records.remove(key);
    }

    public synchronized Map<String, String> getAll() {
        return new HashMap<String, String>(records);
    }

    public void synchronize(SyncCallback callback) {
        callback.onSuccess(this);
    }
}
