/*
 * Callback pair reporting a device check's success, or failure with an error message.
 */
package com.selsadex.ldapmodule;

public interface CheckDevicesCallback {
	
	public void checkDeviceSuccess();
	
	public void checkDeviceFail(String errorMsg);

}
