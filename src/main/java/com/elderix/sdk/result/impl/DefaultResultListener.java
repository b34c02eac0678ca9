/*
 * A ResultListener that only logs, under the "Result" tag, whether an operation succeeded or
 * failed. The result data it receives is not read.
 */
package com.elderix.sdk.result.impl;

import com.elderix.sdk.campaign.ResultData;
import com.elderix.sdk.spi.ResultListener;
import com.elderix.sdk.util.Logger;

/**
 * Logs the result of an operation.
 */
public class DefaultResultListener implements ResultListener {

	@Override
	public void onSuccess(ResultData resultData) {
		Logger.log("Result", "success");
	}

	@Override
	public void onFailure(ResultData resultData) {
		Logger.log("Result", "failure");
	}
}
