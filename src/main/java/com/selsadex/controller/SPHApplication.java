/*
 * Keeps process-wide state in static fields, so any class can read it without a reference to the
 * application object. onCreate stores the application context, so getContext and getmContext
 * return null until it has run. Other statics hold download counters and name sets, the current
 * folder, URL, date and section, user credentials and the login flag. They also hold the
 * verification callbacks that PdfDisplayModuleSingleton sets before it launches a screen. Values
 * persist until overwritten or reset, and every caller shares them.
 */
package com.selsadex.controller;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.selsadex.custom.VerifySubscription;
import com.selsadex.custom.VerifyTagging;

import java.util.ArrayList;
import java.util.TreeSet;

public class SPHApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();

	}

	private static Context mContext;

	public static Context getContext() {
		return mContext;
	}

	private static String mainFolder;

	public static String getMainFolder() {
		return mainFolder;
	}

	private static int totalPdfCount = 0;

	private static int totalSuccessPdfCount = 0;

	private static int totalFailPdfCount = 0;

	private static String jsonUrl;

	private static String userName;

	private static String password;

	/**
	 * Clears the three counters plus pdfFileNames and downloadedPdfCount, leaving
	 * totalDownloadedPdfCount, faildPdfCount and pdfDates as they are. reset() clears only the
	 * counters.
	 */
	public static void resetAll() {
		totalPdfCount = 0;
		totalSuccessPdfCount = 0;
		totalFailPdfCount = 0;

		if (pdfFileNames.size() > 0) {
			pdfFileNames.clear();
		}

		if (downloadedPdfCount.size() > 0) {
			downloadedPdfCount.clear();
		}

	}

	public static void reset() {
		totalPdfCount = 0;
		totalSuccessPdfCount = 0;
		totalFailPdfCount = 0;
	}

	public static void setMainFolder(String Folder) {
		mainFolder = Folder;
	}

	public static int getTotalFailPdfCount() {
		return totalFailPdfCount;
	}

	public static void setTotalFailPdfCount(int totalFailCount) {
		totalFailPdfCount = totalFailCount;
	}

	/**
	 * The add methods increment rather than replace, e.g. a count of 3 becomes 5 after
	 * addTotalFailPdfCount(2).
	 */
	public static void addTotalFailPdfCount(int addFailPdfCount) {
		totalFailPdfCount += addFailPdfCount;
	}

	public static int getTotalSuccessPdfCount() {
		return totalSuccessPdfCount;

	}

	public static void setTotalSuccessPdfCount(int SuccessPdfCount) {
		totalSuccessPdfCount = SuccessPdfCount;
	}

	/**
	 * Logs the value under the PDFCOUNT tag both before and after adding.
	 */
	public static void addTotalSuccessPdfCount(int SuccessPdfCount) {

		Log.d("PDFCOUNT", "addTotalSuccessPdfCount " + totalSuccessPdfCount);

		totalSuccessPdfCount += SuccessPdfCount;

		Log.d("PDFCOUNT", "addTotalSuccessPdfCount2 " + totalSuccessPdfCount);
	}

	public static int getTotalPdfCount() {
		return totalPdfCount;
	}

	public static void setTotalPdfCount(int totalCount) {
		totalPdfCount = totalCount;
	}

	public static void addTotalPdfCount(int addtotalCount) {
		totalPdfCount += addtotalCount;
	}

	/**
	 * These sets are sorted and drop duplicates, so adding a name already present does not change
	 * their size.
	 */
	public static TreeSet<String> totalDownloadedPdfCount = new TreeSet<String>();

	public static TreeSet<String> downloadedPdfCount = new TreeSet<String>();

	public static TreeSet<String> faildPdfCount = new TreeSet<String>();

	public static int progressStatus = 0;

	public static ArrayList<String> pdfDates = new ArrayList<String>();

	static TreeSet<String> pdfFileNames = new TreeSet<String>();

	public static TreeSet<String> getPdfFileNames() {
		return pdfFileNames;
	}

	/**
	 * Replaces the set reference, so a set obtained earlier from getPdfFileNames is no longer the
	 * one that addPdfFileNames updates or resetAll clears.
	 */
	public static void setPdfFileNames(TreeSet<String> pdfFileNames) {
		SPHApplication.pdfFileNames = pdfFileNames;
	}

	public static void addPdfFileNames(String pdfFileName) {
		SPHApplication.pdfFileNames.add(pdfFileName);
	}

	public static Context getmContext() {
		return mContext;
	}

	public static void setmContext(Context mContext) {
		SPHApplication.mContext = mContext;
	}

	private static VerifySubscription verifySubscription;

	public static VerifySubscription getVerifySubscription() {
		return verifySubscription;
	}

	public static void setVerifySubscription(
			VerifySubscription verifySubscription) {
		SPHApplication.verifySubscription = verifySubscription;
	}

	private static boolean isUserLogged;

	public static boolean isUserLogged() {
		return isUserLogged;
	}

	public static void setUserLogged(boolean isUserLogged) {
		SPHApplication.isUserLogged = isUserLogged;
	}

	private static String date;

	public static String getDate() {
		return date;
	}

	public static void setDate(String date) {
		SPHApplication.date = date;
	}

	private static String baseUrl;

	public static String getBaseUrl() {
		return baseUrl;
	}

	public static void setBaseUrl(String baseUrl) {
		SPHApplication.baseUrl = baseUrl;
	}

	public static String getJsonUrl() {
		return jsonUrl;
	}

	public static void setJsonUrl(String jsonUrl) {
		SPHApplication.jsonUrl = jsonUrl;
	}

	private static VerifyTagging VerifyTagging;

	public static VerifyTagging getVerifyTagging() {
		return VerifyTagging;
	}

	public static void setVerifyTagging(
			com.selsadex.custom.VerifyTagging verifyTagging) {
		VerifyTagging = verifyTagging;
	}

	private static String PDFSection;

	public static String getPDFSection() {
		return PDFSection;
	}

	public static void setPDFSection(String pDFSection) {
		PDFSection = pDFSection;
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		SPHApplication.userName = userName;
	}

	public static String getPassword() {
		return password;
	}

	public static void setPassword(String password) {
		SPHApplication.password = password;
	}

}
