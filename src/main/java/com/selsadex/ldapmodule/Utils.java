/*
 * Static helpers that report a name for the running Android release and build a device identifier
 * from telephony and settings values.
 */
package com.selsadex.ldapmodule;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class Utils {
	/**
	 * Returns the constant name of the matched release. Any other API level, older or newer, falls
	 * through to "Android".
	 */
	public static String getAndroidOSName() {
		String codeName = "Android";
		switch (android.os.Build.VERSION.SDK_INT) {
			case android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH:
				codeName = "ICE_CREAM_SANDWICH";
				break;
			case android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
				codeName = "ICE_CREAM_SANDWICH_MR1";
				break;
			case android.os.Build.VERSION_CODES.JELLY_BEAN:
				codeName = "JELLY_BEAN";
				break;
			case android.os.Build.VERSION_CODES.JELLY_BEAN_MR1:
				codeName = "JELLY_BEAN_MR1";
				break;
			case android.os.Build.VERSION_CODES.JELLY_BEAN_MR2:
				codeName = "JELLY_BEAN_MR2";
				break;
			case android.os.Build.VERSION_CODES.HONEYCOMB:
				codeName = "HONEYCOMB";
				break;
			case android.os.Build.VERSION_CODES.HONEYCOMB_MR1:
				codeName = "HONEYCOMB_MR1";
				break;
			case android.os.Build.VERSION_CODES.HONEYCOMB_MR2:
				codeName = "HONEYCOMB_MR2";
				break;
			case android.os.Build.VERSION_CODES.KITKAT:
				codeName = "KITKAT";
				break;
			default:
				codeName = "Android";
		}
		return codeName;
	}
	/**
	 * Prefixing each value with "" turns null into the text "null", so a missing value still
	 * yields a hash code and never throws here.
	 */
	public static String getDeviceId(Context context) {
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

		// The UUID is built from the hash codes of the three strings, so the same three values
		// always give the same identifier string.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		return deviceUuid.toString();
	}
}
