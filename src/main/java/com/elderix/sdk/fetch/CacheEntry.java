package com.elderix.sdk.fetch;

/**
 * A file in the engine's cache: where it is, its expected checksum and its recorded size.
 */
public class CacheEntry {
	private final String path;
	private final String checksum;
	private long size;

	public CacheEntry(String path, String checksum, long size) {
		this.path = path;
		this.checksum = checksum;
		this.size = size;
	}

	public String getPath() {
		return path;
	}

	public String getChecksum() {
		return checksum;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
