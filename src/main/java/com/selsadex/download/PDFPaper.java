package com.selsadex.download;

import org.json.JSONArray;

/**
 * One section of a day's paper feed: its page PDFs, thumbnails and previews (file names under url).
 */
public class PDFPaper {
	private JSONArray pdf;
	private JSONArray thumb;
	private JSONArray preview;
	private String url;
	private String date;

	public JSONArray getPdf() {
		return pdf;
	}

	public void setPdf(JSONArray pdf) {
		this.pdf = pdf;
	}

	public JSONArray getThumb() {
		return thumb;
	}

	public void setThumb(JSONArray thumb) {
		this.thumb = thumb;
	}

	public JSONArray getPreview() {
		return preview;
	}

	public void setPreview(JSONArray preview) {
		this.preview = preview;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
