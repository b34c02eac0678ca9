// Stand-in for the AWS SDK for Android (Amazon Cognito identity and Cognito Sync), a sign-in and sync
// service the older app's bookmark module uses; not rebuilt here: no AWS service is reached.
// Datasets live in memory for the process: a sync merges nothing remote and reports success.
package com.amazonaws.mobileconnectors.cognito;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.util.HashMap;
import java.util.Map;

public class CognitoSyncManager {
    private static final Map<String, Dataset> DATASETS = new HashMap<String, Dataset>();

    public CognitoSyncManager(Context context, Regions region, CognitoCachingCredentialsProvider provider) {
    }

    public Dataset openOrCreateDataset(String name) {
        synchronized (DATASETS) {
            Dataset dataset = DATASETS.get(name);
            if (dataset == null) {
                dataset = new Dataset();
                DATASETS.put(name, dataset);
            }
            return dataset;
        }
    }
}
