/*
 * Receives a download item's outcome; BaseThread calls downloadSuccess or downloadFail after each
 * attempt.
 */
package com.selsadex.download;

public interface DownloadFileCallback {
	public void downloadFail(DownloadFile df, String errorMessage, String paperDate) ;
	public void downloadSuccess(DownloadFile df, String paperDate) ;
	public void downloadingFile(DownloadFile df, String paperDate) ;
}
