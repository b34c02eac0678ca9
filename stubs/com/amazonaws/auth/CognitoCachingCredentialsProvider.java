// Stand-in for the AWS SDK for Android (Amazon Cognito identity and Cognito Sync), a sign-in and sync
// service the older app's bookmark module uses; not rebuilt here: no AWS service is reached.
// Holds the logins map and the identity provider; the cached identity is the provider's.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

import java.util.Map;

public class CognitoCachingCredentialsProvider {
    private final AWSAbstractCognitoIdentityProvider provider;
    private Map<String, String> logins;

    public CognitoCachingCredentialsProvider(Context context, AWSAbstractCognitoIdentityProvider provider, Regions region) {
        this.provider = provider;
    }

    public Map<String, String> getLogins() {
        return logins;
    }

    public void setLogins(Map<String, String> logins) {
        this.logins = logins;
    }

    public AWSAbstractCognitoIdentityProvider getIdentityProvider() {
        return provider;
    }

    public String getCachedIdentityId() {
        return provider.identityId;
    }
}
