/*
 * Holds the module's configuration in one shared instance and launches its screens. The first
 * getInstance call with arguments stores the URLs, folder, credentials and verification callbacks,
 * and passes the folder to DownloadFile. start then copies the credentials and callbacks into
 * SPHApplication's statics and opens the cover screen with the URLs and a dot-prefixed folder.
 * userVerifiedSuccessfully opens the PDF viewer using the base URL and date held in
 * SPHApplication, and deletePdfByDate hands off to DeletePdfByDateHandler. setNull discards the
 * instance so the next getInstance builds a new one.
 */
package com.selsadex.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.selsadex.custom.VerifySubscription;
import com.selsadex.custom.VerifyTagging;
import com.selsadex.download.DownloadFile;
import com.selsadex.pdf.CoverFlowActivity;
import com.selsadex.pdf.CoverPageActivity;
import com.selsadex.pdf.PDFActivity;

public class PdfDisplayModuleSingleton {

	/** Protected constructor; use getInstance() to obtain the instance */
	protected PdfDisplayModuleSingleton() {

	}

	protected PdfDisplayModuleSingleton(Context context, String baseUrl,
			String jsonUrl, String mainFolder,
			VerifySubscription verifySubscription, VerifyTagging verifyTagging,
			String baseUserName, String basePassword) {
		this.context = context;
		this.baseUrl = baseUrl;
		this.coverUrl = jsonUrl;
		this.mainFolder = mainFolder;
		this.verifySubscription = verifySubscription;
		this.verifyTagging = verifyTagging;
		this.userName = baseUserName;
		this.password = basePassword;

	}

	private Context context;
	private String baseUrl;
	private String coverUrl;
	private String mainFolder;
	private VerifySubscription verifySubscription;
    private VerifyTagging verifyTagging;

	// Creating a static instance
	private static PdfDisplayModuleSingleton instance = null;

	private String encryptionKey = null;
	private String jsonFeedRoot = "";
	private String userName;
	private String password;

	/**
	 * Static method to create instance of Singleton class
	 */
	public static PdfDisplayModuleSingleton getInstance(Context context,
			String baseUrl, String coverUrl, String mainFolder,
			VerifySubscription verifySubscription, VerifyTagging verifyTagging,
			String baseUserName, String basePassword) {
		// Arguments are used only when no instance exists yet; later calls return the existing
		// instance and ignore them.
		if (instance == null) {

			instance = new PdfDisplayModuleSingleton(context, baseUrl,
					coverUrl, mainFolder, verifySubscription, verifyTagging,
					baseUserName, basePassword);

			DownloadFile.setFolderName(mainFolder);

		}
		return instance;
	}

	public static PdfDisplayModuleSingleton getInstance() {
		// An instance made here has every configuration field null. Because the argument version
		// then finds this instance, any arguments passed to it later are ignored too.
		if (instance == null) {
			instance = new PdfDisplayModuleSingleton();
		}
		return instance;
	}

	public void start() {

		try {
			Intent intent = new Intent(context, CoverFlowActivity.class);

			// NEW_TASK is needed because context need not be an Activity, and Android requires
			// this flag to start an activity from a non-Activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("baseUrl", baseUrl);
			intent.putExtra("coverUrl", coverUrl);
			// A dot is prefixed, e.g. "News" becomes ".News".
			intent.putExtra("mainFolder", "." + mainFolder);
			SPHApplication.setUserName(userName);
            SPHApplication.setPassword(password);
			SPHApplication.setVerifySubscription(verifySubscription);
            SPHApplication.setVerifyTagging(verifyTagging);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same launch as start(), but into the caller-supplied activity class instead of
	 * CoverFlowActivity.
	 */
	public void start(Class customCoverPage) {

		try {
			Intent intent = new Intent(context, customCoverPage);

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("baseUrl", baseUrl);
			intent.putExtra("coverUrl", coverUrl);
			intent.putExtra("mainFolder", "." + mainFolder);
            SPHApplication.setUserName(userName);
            SPHApplication.setPassword(password);
			SPHApplication.setVerifySubscription(verifySubscription);
            SPHApplication.setVerifyTagging(verifyTagging);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void testMissingPdf() {
		Intent intent = new Intent(context, CoverPageActivity.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("baseUrl", baseUrl);
		intent.putExtra("coverUrl", coverUrl);
		context.startActivity(intent);
	}

	public void userVerifiedSuccessfully() {

		Intent intent = new Intent(context, PDFActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// This local baseUrl comes from SPHApplication and shadows the field set at construction.
		String baseUrl = SPHApplication.getBaseUrl();

		String date = SPHApplication.getDate();

		SPHApplication.setUserName(userName);
		SPHApplication.setPassword(password);
		intent.putExtra("baseUrl", baseUrl);
		intent.putExtra("date", date);
		context.startActivity(intent);
	}

	public void deletePdfByDate(Activity act, String MainFolder) {

		// The folder gets the same dot prefix as in start().
		DeletePdfByDateHandler delete = new DeletePdfByDateHandler(act,
				context, "." + MainFolder);

		delete.deletePdfByDate();
	}

	public void setNull() {
		if (instance != null) {
			instance = null;
			if (instance == null) {
				Toast.makeText(context, "instance value is null", 2000).show();
			} else {
				Toast.makeText(context, "instance value is not null", 2000)
						.show();
			}
		}
	}

	/**
	 * Settings which can be set by the user as per the requirement.
	 * eg: Encryption Key, JSON Feed Root Name
	 */

	public void setEncryptionKey(String key) {
		// The key and the feed root go to DownloadFile as well as being kept here for the getters.
		DownloadFile.setEncryptionKey(key);
		this.encryptionKey = key;
	}

	public String getEncryptionKey() {
		return encryptionKey;
	}

	public void setJsonFeedRoot(String key) {
		this.jsonFeedRoot = key;
		DownloadFile.setFeedTagRoot(key);
	}

	public String getJsonFeedRoot() {
		return jsonFeedRoot;
	}

}
