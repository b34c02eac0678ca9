package com.selsadex.download;

/**
 * Callback interface for sending the download status to the caller on
 * success, failure and while downloading
 */
public interface PdfDownloadFileCallback {

	/**
	 * Function trigger when the file successfully downloaded
	 * 
	 * @param downloadFile
	 *            the file downloaded
	 * @param path
	 *            path where the file is downloaded
	 */
	public void Success(DownloadFile downloadFile, String path);

	/**
	 * Function triggered while the file is downloading
	 * 
	 * @param downloadFile
	 *            the downloadFile object
	 * @param percentage
	 *            percentage of the downloading
	 */
	public void downloading(DownloadFile downloadFile, String percentage);

	/**
	 * Function triggered when download fails
	 * 
	 * @param downloadFile
	 * @param path
	 * @param message
	 */
	public void Fail(DownloadFile downloadFile, String path, String message);
}
