/*
 * Declares operations that delete stored PDFs by date and report their sizes.
 */
package com.selsadex.custom;

public interface DeletePdfByDate {

	public void deleteFailPdfByDate();

	public void getPdfSizes();

	public void deleteSuccessPdfByDate(int value);
}
