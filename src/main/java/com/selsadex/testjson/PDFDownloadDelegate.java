/*
 * Notified when a PDF download either completes or fails.
 */
package com.selsadex.testjson;

public interface PDFDownloadDelegate {
	public void pdfDownloadComplete();
	public void pdfDownloadFailedWithError();
}
