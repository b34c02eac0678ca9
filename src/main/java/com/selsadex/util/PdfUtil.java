package com.selsadex.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.selsadex.controller.SPHApplication;
import com.selsadex.custom.DeletePdfByDate;
import com.selsadex.download.AutoDeleteOldPapers;
import com.selsadex.pdf.AlertActivity;
import com.selsadex.pdf.PdfDateAndSize;

import java.io.File;
import java.util.ArrayList;

/**
 * Helpers of the PDF module: the alert screen and the downloaded papers (one yyyyMMdd folder per
 * date under the main folder on external storage).
 */
public class PdfUtil {

	/** Shows the message in the module's alert screen. */
	public static void getAlert(Activity act, String message, String title) {
		Intent intent = new Intent(act, AlertActivity.class);
		intent.putExtra("message", message);
		intent.putExtra("title", title);
		act.startActivity(intent);
	}

	private static File mainFolder() {
		return new File(Environment.getExternalStorageDirectory(), SPHApplication.getMainFolder());
	}

	/** Each downloaded paper's date (yyyy-MM-dd) and folder size in MB. */
	public static ArrayList<PdfDateAndSize> getPdfDateAndSizes() {
		ArrayList<PdfDateAndSize> sizes = new ArrayList<PdfDateAndSize>();
		File[] folders = mainFolder().listFiles();
		if (folders == null) return sizes;
		for (File folder : folders) {
			String name = folder.getName();
			if (folder.isDirectory() && name.matches("\\d{8}")) {
				String date = name.substring(0, 4) + "-" + name.substring(4, 6) + "-" + name.substring(6);
				sizes.add(new PdfDateAndSize(date, String.format("%.2f MB", sizeOf(folder) / (1024f * 1024f))));
			}
		}
		return sizes;
	}

	private static long sizeOf(File file) {
		File[] children = file.listFiles();
		if (children == null) return file.length();
		long size = 0;
		for (File child : children) size += sizeOf(child);
		return size;
	}

	/** Deletes the paper folder of the date (yyyyMMdd) and tells the caller which row went. */
	public static void deletePdfDate(String date, DeletePdfByDate dlt, int position) {
		File folder = new File(mainFolder(), date);
		if (folder.exists() && AutoDeleteOldPapers.deleteDirectory(folder)) {
			dlt.deleteSuccessPdfByDate(position);
		} else {
			dlt.deleteFailPdfByDate();
		}
	}
}
