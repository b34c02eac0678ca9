package com.selsadex.pdf;

/**
 * A downloaded paper: its date (yyyy-MM-dd) and the size of its folder, newest first when sorted.
 */
public class PdfDateAndSize implements Comparable<PdfDateAndSize> {
	private final String date;
	private final String size;

	public PdfDateAndSize(String date, String size) {
		this.date = date;
		this.size = size;
	}

	public String getDate() {
		return date;
	}

	public String getSize() {
		return size;
	}

	@Override
	public int compareTo(PdfDateAndSize another) {
		return another.date.compareTo(date);
	}
}
