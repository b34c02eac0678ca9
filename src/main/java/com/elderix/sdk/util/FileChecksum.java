package com.elderix.sdk.util;

import java.io.File;

/**
 * Checks a file against its expected checksum (no checksum: the file only has to be there).
 */
public class FileChecksum {

	public static boolean verify(String path, String checksum) {
		if (path == null || !new File(path).isFile()) return false;
		return checksum == null || checksum.equalsIgnoreCase(CdnConfig.computeChecksum(path));
	}
}
