package com.selsadex.download;

/**
 * One page of a paper: the folder url (ending in "/") with its PDF and thumbnail file names.
 */
public class PDFPage {
	private String url;
	private String pdf;
	private String thumb;

	public PDFPage(String url, String pdf, String thumb) {
		this.url = url;
		this.pdf = pdf;
		this.thumb = thumb;
	}

	public String getUrl() {
		return url;
	}

	public String getPdf() {
		return pdf;
	}

	public String getThumb() {
		return thumb;
	}
}
