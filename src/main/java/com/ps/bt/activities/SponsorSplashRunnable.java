/*
 * Runnable that, when run, starts the main drawer activity from the given sponsor splash and then
 * closes that splash.
 */
package com.ps.bt.activities;

import com.ps.bt.util.BTUtil;

class SponsorSplashRunnable implements Runnable {

	private final SponsorSplash sponsorSplash;

	SponsorSplashRunnable(SponsorSplash sponsorSplash) {
		this.sponsorSplash = sponsorSplash;
	}

	@Override
	public void run() {
		BTUtil.startDrawerMainActivity(sponsorSplash, null);
		sponsorSplash.finish();
	}

}
