// Stand-in for the AWS SDK for Android (Amazon Cognito identity and Cognito Sync), a sign-in and sync
// service the older app's bookmark module uses; not rebuilt here: no AWS service is reached.
package com.amazonaws.auth;

import com.amazonaws.regions.Regions;

public abstract class AWSAbstractCognitoDeveloperIdentityProvider extends AWSAbstractCognitoIdentityProvider {
    public AWSAbstractCognitoDeveloperIdentityProvider(String accountId, String identityPoolId, Regions region) {
        super(accountId, identityPoolId, region);
    }
}
