package com.selsadex.ldapmodule;

/**
 * One device signed in with the user's account, as the check-devices answer lists it.
 */
public class DeviceList {
	private String appName;
	private String appVersion;
	private String deviceId;
	private String deviceName;
	private String mobilePackage;
	private String osName;
	private String osVersion;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getMobilePackage() {
		return mobilePackage;
	}

	public void setMobilePackage(String mobilePackage) {
		this.mobilePackage = mobilePackage;
	}

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
}
