package com.selsadex.download;

/**
 * Class for managing the contents of a newspaper page
 * 
 */
public class NewsPaperPage {
	/** Thumb version of the PDF file */
	private DownloadFile pdf_thumb;

	/** Preview version of the PDF file */
	private DownloadFile pdf_preview;

	/** Actual version of the PDF */
	private DownloadFile pdf;

	/** Page index in the newspaper */
	private int index;

	/**
	 * Parameterized constructor
	 * 
	 * @param pdf_thumb
	 *            the thumb version of the pdf
	 * @param pdf_preview
	 *            preview version of the pdf
	 * @param pdf
	 *            the actual version of the pdf
	 * @param index
	 *            the page index in the newspaper
	 */
	public NewsPaperPage(DownloadFile pdf_thumb, DownloadFile pdf_preview,
			DownloadFile pdf, int index) {
		// All three files may be null; nothing here checks them or the index.
		super();
		this.pdf_thumb = pdf_thumb;
		this.pdf_preview = pdf_preview;
		this.pdf = pdf;
		this.index = index;
	}

	/**
	 * Return thumbs version of the PDF file
	 * 
	 * @return returns DownloadFile object
	 */
	public DownloadFile getPdf_thumb() {
		return pdf_thumb;
	}

	/**
	 * Set thumbs version of the PDF file
	 * 
	 * @param pdf_thumb
	 *            object of teh DownloadFile class
	 */
	public void setPdf_thumb(DownloadFile pdf_thumb) {
		this.pdf_thumb = pdf_thumb;
	}

	/**
	 * Return preview version of the PDF file
	 * 
	 * @return returns DownloadFile object
	 */
	public DownloadFile getPdf_preview() {
		return pdf_preview;
	}

	/**
	 * Set preview version of the PDF file
	 * 
	 * @param pdf_preview
	 *            pobject of the DownloadFile class
	 */
	public void setPdf_preview(DownloadFile pdf_preview) {
		this.pdf_preview = pdf_preview;
	}

	/**
	 * Return actual version of the PDF file
	 * 
	 * @return return DownloadFile object
	 */
	public DownloadFile getPdf() {
		return pdf;
	}

	/**
	 * Set actual version of teh PDF file
	 * 
	 * @param pdf
	 *            object of the DownloadFile class
	 */
	public void setPdf(DownloadFile pdf) {
		this.pdf = pdf;
	}

	/**
	 * Return the page index
	 * 
	 * @return returns page index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Set the page index of the paper
	 * 
	 * @param index
	 *            page index
	 */
	public void setIndex(int index) {
		// Nothing keeps this in step with the page's position among other pages.
		this.index = index;
	}
}
