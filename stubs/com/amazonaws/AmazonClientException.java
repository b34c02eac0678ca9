// Stand-in for the AWS SDK for Android (Amazon Cognito identity and Cognito Sync), a sign-in and sync
// service the older app's bookmark module uses; not rebuilt here: no AWS service is reached.
package com.amazonaws;

public class AmazonClientException extends RuntimeException {
    public AmazonClientException(String message) {
        super(message);
    }
}
