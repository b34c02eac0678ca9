package com.selsadex.download;

import com.selsadex.testjson.FeedConstants;

/**
 * Class for storing the settings used for this Application
 * 
 */
public class PdfSettings {

	/** Holds the folder name of the paper directorie in SD Card */
	public static String PAPER_DIRECTORY_ON_SD_CARD = FeedConstants.FEED_TAG_ROOT_FOLDER;

	/** Encryption and decryption key */
	public static String ENCRYTION_KEY = "ENCRYPTION_KEY_PLACEHOLDER";
}
