package com.elderix.sdk.store.impl;

import android.content.Context;

import com.elderix.sdk.spi.IdentifierProvider;
import com.elderix.sdk.util.CdnConfig;

/**
 * The engine's device id, kept in its preferences.
 */
public class DefaultIdentifierProvider implements IdentifierProvider {

	@Override
	public String getIdentifier(Context context) {
		return CdnConfig.getInstance(context).getDeviceId();
	}
}
