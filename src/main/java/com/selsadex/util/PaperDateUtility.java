package com.selsadex.util;

/**
 * Date and file-name helpers of the PDF module: feed dates are yyyy-MM-dd, paper folders yyyyMMdd.
 */
public class PaperDateUtility {

	/** The paper folder name of a feed date: "2015-01-31" gives "20150131". */
	public String formatPaperDate(String date) {
		return date == null ? null : date.replace("-", "");
	}

	/** The last segment of a link: ".../covers/c1.jpg" gives "c1.jpg". */
	public String getFileNamefromUrl(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** A feed date in reading order: "2015-01-31" gives "31-01-2015". */
	public static String reverseIt(String date) {
		String[] parts = date.split("-");
		StringBuilder out = new StringBuilder();
		for (int i = parts.length - 1; i >= 0; i--) {
			out.append(parts[i]);
			if (i > 0) out.append('-');
		}
		return out.toString();
	}
}
