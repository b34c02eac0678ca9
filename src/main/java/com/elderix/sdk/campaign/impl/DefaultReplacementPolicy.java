package com.elderix.sdk.campaign.impl;

import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.spi.ReplacementPolicy;

/**
 * A new model replaces the current one when there is none, or when the current one ends within
 * the buffer after the reset time while the new one is running by then.
 */
public class DefaultReplacementPolicy implements ReplacementPolicy {

	@Override
	public boolean shouldReplace(AdModel current, AdModel model, long resetTime, long bufferTime) {
		if (model == null) return false;
		if (current == null) return true;
		long until = resetTime + bufferTime;
		return current.getEndTime() != 0 && current.getEndTime() < until && model.getStartTime() <= until
				&& (model.getEndTime() == 0 || model.getEndTime() > until);
	}
}
