/*
 * Lazy singleton that resolves and caches the app's external files directory and builds app and
 * temp paths beneath it. initialize must run first, because it stores the context that getAppPath,
 * getTempPath and getTempFile pass to getAppDir. Temp copies mirror app paths under a temp/
 * subfolder, and deleteAppFile removes a path and its temp mirror together.
 */
package com.valtalia.enews.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import app.log.AppLog;
import app.logging.AppLogger;

public class AppStorage {

	public static AppStorage instance;

	public static synchronized AppStorage getInstance() {
		if (instance == null) {
			instance = new AppStorage();
		}
		return instance;
	}

	public String appDir;
	public Context context;

	public AppStorage() {
		this.appDir = null;
		this.context = null;
	}

	/**
	 * On first success, caches the external files path with a trailing separator. When Android
	 * gives no directory, it logs the storage state and permissions and returns null, leaving the
	 * cache empty so a later call tries again.
	 */
	public final String getAppDir(Context context) {
		if (appDir == null) {
			File externalAppDir = context.getExternalFilesDir(null);
			if (externalAppDir != null) {
				appDir = externalAppDir.getAbsolutePath() + File.separator;
			} else {
				AppLog.log(AppLogger.appendLog("appDir is null"));
				StorageInfo strorageInfo = StorageInfo.INSTANCE;
				AppLog.log(AppLogger.appendLog(strorageInfo.getStorageState()));
				AppLog.log(AppLogger.appendLog("Storage permission : " + strorageInfo.getPermissionSummary(context)));
			}
		}

		return appDir;
	}

	public File getAppFile(final String path) {
		return new File(getAppPath(path));
	}

	public String getAppPath(final String path) {
		return getAppDir(context) + path;
	}

	public File getTempFile(final File file) {
		String dir = getAppDir(context);
		if (dir == null) {
			return null;
		}
		// Strips the app directory prefix, so the file must lie under it: with dir /a/files/ and
		// file /a/files/x/y.json this gives x/y.json, which becomes /a/files/temp/x/y.json.
		String tempPath = file.getPath().substring(dir.length());
		return new File(getTempPath(tempPath));
	}

	public String getTempPath(final String path) {
		return getAppPath("temp/" + path);
	}

	public boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	public void initialize(Context context){
		this.context = context.getApplicationContext();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			appDir = getAppDir(this.context);
		} else {
			AppLog.log(AppLogger.appendLog("During initialize : " + AppLogger.appendLog(StorageInfo.INSTANCE.getStorageState())));
		}
	}

	public void deleteRecursively(File fileOrFolder) {
		// Children are deleted first because File.delete removes a directory only when it is
		// empty.
		if (fileOrFolder.exists() && fileOrFolder.isDirectory())
			for (File child : fileOrFolder.listFiles())
				deleteRecursively(child);

		if (fileOrFolder.exists()) {
			fileOrFolder.delete();
		}

	}

	public void deleteAppFile(String path) {
		deleteRecursively(getAppFile(path));
		deleteTempFile(path);
	}

	public void deleteTempFile(String path) {
		deleteRecursively(new File(getTempPath(path)));
	}

}
