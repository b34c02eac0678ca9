/*
 * Collects the JSON key names used when reading the PDF feed. The root tag and the folder name are
 * taken from DownloadFile when this class is initialized, and the other keys are fixed strings.
 */
package com.selsadex.testjson;

import com.selsadex.download.DownloadFile;

public class FeedConstants {
	public static String FEED_TAG_ROOT = DownloadFile.getFeedTagRoot();
	public static String FEED_TAG_ROOT_FOLDER = DownloadFile.getFolderName();
	public static String FEED_TAG_BHS_SECTION = "BHS";
	public static String FEED_TAG_CATEGORY = "category";
	public static String FEED_TAG_CATEGORY_CN = "category_ch";
	public static String FEED_TAG_URL = "url";
	public static String FEED_TAG_PDFS = "pdfs";
	public static String FEED_TAG_PDF_THUMBS = "pdf_thumbs";
	public static String FEED_TAG_PDF_PREVIEWS = "pdf_previews";
	public static String FEED_TAG_PUB_DATE = "pub_date";
	public static String FEED_TAG_COVER = "cover";
	public static String FEED_TAG_COVER_PAGES = "coverpages";
}
