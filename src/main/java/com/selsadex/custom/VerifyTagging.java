/*
 * Declares hooks reporting cover loads, PDF date loads and page views.
 */
package com.selsadex.custom;

public interface VerifyTagging {
	public void userLoadedCoverPage();
	public void userLoadPDFDate(String paperTag);
	public void userLoadedPDFpage(String paperTag, int page,String pdfLink);

}
