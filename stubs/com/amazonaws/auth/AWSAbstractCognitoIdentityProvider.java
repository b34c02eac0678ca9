// Stand-in for the AWS SDK for Android (Amazon Cognito identity and Cognito Sync), a sign-in and sync
// service the older app's bookmark module uses; not rebuilt here: no AWS service is reached.
// Keeps the identity id and token it is given; the service itself gives none.
package com.amazonaws.auth;

import com.amazonaws.regions.Regions;

public abstract class AWSAbstractCognitoIdentityProvider {
    protected String identityId;
    protected String token;
    protected final String identityPoolId;

    public AWSAbstractCognitoIdentityProvider(String accountId, String identityPoolId, Regions region) {
        this.identityPoolId = identityPoolId;
    }

    public String getIdentityId() {
        return identityId;
    }

    public String getToken() {
        return token;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    protected void update(String identityId, String token) {
        this.identityId = identityId;
        this.token = token;
    }

    public abstract String getProviderName();

    public abstract String refresh();
}
