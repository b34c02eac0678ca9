/*
 * Answers the PluginRegistry calls from the package manager: collectPackages appends installed
 * package names to the caller's list, isPresent looks one package up, and getVersion returns a
 * fixed string.
 */
package com.elderix.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elderix.sdk.spi.PluginRegistry;

import java.util.ArrayList;

/**
 * Plug-in packages are the packages installed on the device.
 */
public class DefaultPluginRegistry implements PluginRegistry {
	private static final String VERSION = "1";

	@Override
	public void collectPackages(Context context, ArrayList<String> packages) {
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			// Names already in the list are not added a second time, so each installed package
			// appears once.
			if (!packages.contains(info.packageName)) {
				packages.add(info.packageName);
			}
		}
	}

	@Override
	public boolean isPresent(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public String getVersion() {
		return VERSION;
	}
}
