package com.selsadex.download;

/**
 * One entry of the cover feed: the cover image link and its publication date.
 */
public class PDFCover {
	private String cover;
	private String pub_date;

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getPub_date() {
		return pub_date;
	}

	public void setPub_date(String pub_date) {
		this.pub_date = pub_date;
	}
}
