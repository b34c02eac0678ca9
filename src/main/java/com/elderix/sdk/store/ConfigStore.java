package com.elderix.sdk.store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The engine's files of fetched configs (".serving_cfg", ".ph_cfg", ".adlist", ...), one per name
 * in its folder; a file's time is when it was last written.
 */
public class ConfigStore {
	private final File dir;

	public ConfigStore(File dir) {
		this.dir = dir;
	}

	public String read(String name) {
		File file = new File(dir, name);
		if (!file.exists()) {
			return null;
		}
		try {
			RandomAccessFile in = new RandomAccessFile(file, "r");
			try {
				byte[] data = new byte[(int) in.length()];
				in.readFully(data);
				return new String(data, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public void write(String name, String data) {
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			try {
				out.write(data.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException ignored) {
		}
	}

	public long getLastUpdated(String name) {
		return new File(dir, name).lastModified();
	}
}
