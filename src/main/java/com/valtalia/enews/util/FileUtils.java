/*
 * Static helpers that write byte arrays and strings to files and read a whole file as UTF-8 text,
 * wrapping IO failures in RuntimeException with the file path. The App variants resolve relative
 * paths through AppStorage, so it must be initialized first.
 */
package com.valtalia.enews.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class FileUtils {

	public static void writeBytes(final byte[] content, final int length, final String file) {
		try {
			FileOutputStream stream = new FileOutputStream(file);
			try {
				stream.write(content, 0, length);
				stream.flush();
			} finally {
				stream.close();
			}
		} catch (FileNotFoundException exception) {
			throw new RuntimeException("File Not Found to write '" + file + "'", exception);
		} catch (IOException exception) {
			throw new RuntimeException("Could not write to '" + file + "'", exception);
		}
	}

	public static String readFile(final File file) {
		try {
			int length = 0xFFFFFFFF & (int) file.length();
			// The spare byte lets the last read ask for at least one byte and get -1 at end of
			// file. For a 10-byte file, reads fill 10 bytes, the next read of 1 byte returns -1,
			// and bytes 0 to 9 are decoded.
			byte[] bytes = new byte[length + 1];
			int offset = 0;
			int count = 0;
			FileInputStream stream = new FileInputStream(file);
			try {
				while ((count = stream.read(bytes, offset, (bytes.length - offset))) > -1) {
					offset = offset + count;
				}
			} finally {
				stream.close();
			}
			return new String(bytes, 0, length, "UTF-8");
		} catch (IOException exception) {
			throw new RuntimeException("Could not read from '" + file.getPath() + "'", exception);
		}
	}

	public static String readAppFile(final String path) {
		return readFile(AppStorage.getInstance().getAppFile(path));
	}

	public static void writeStringToFile(final String content, final File file) {
		// Encodes with the platform default charset.
		byte[] bytes = content.getBytes();
		writeBytesToFile(bytes, bytes.length, file);
	}

	public static void writeAppFile(final String content, final String path) {
		writeAppBytes(content.getBytes(), path);
	}

	public static void writeBytesToFile(final byte[] bytes, final int length, final File file) {
		writeBytes(bytes, length, file.getPath());
	}

	public static void writeAppBytes(final byte[] bytes, final String path) {
		writeBytes(bytes, bytes.length, AppStorage.getInstance().getAppPath(path));
	}

}
