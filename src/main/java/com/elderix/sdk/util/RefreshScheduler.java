package com.elderix.sdk.util;

import com.elderix.sdk.device.DeviceInfo;
import com.elderix.sdk.model.AdConfig;
import com.elderix.sdk.spi.Refreshable;
import com.elderix.sdk.store.ConfigRepository;
import com.elderix.sdk.store.ConnectionState;
import com.elderix.sdk.config.SdkSettings;

/**
 * One refresh cycle: while the device is online, the serving and placement configs kept in the
 * store are read again into the connection state.
 */
public class RefreshScheduler implements Refreshable {
	private final ConnectionState state;
	private final DeviceInfo deviceInfo;

	public RefreshScheduler(ConnectionState state, DeviceInfo deviceInfo) {
		this.state = state;
		this.deviceInfo = deviceInfo;
	}

	@Override
	public void refresh() {
		if (deviceInfo != null && !deviceInfo.isOnline()) return;
		ConfigRepository repository = new ConfigRepository(state.getDataStore());
		SdkSettings settings = repository.readServingCfg();
		if (settings != null) state.setSettings(settings);
		AdConfig adConfig = repository.readPhCfg();
		if (adConfig != null) state.setAdConfig(adConfig);
	}
}
