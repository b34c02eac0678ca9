/*
 * Mutable holder for one newspaper page: three DownloadFile entries for its thumbnail, preview and
 * full PDF, plus an index number; the constructor sets all four and the setters replace them
 * without checks.
 */
package com.selsadex.pdf;

import com.selsadex.download.DownloadFile;

public class NewsPaperPage {
    private DownloadFile pdf_thumb;
    private DownloadFile pdf_preview;
    private DownloadFile pdf;
    /**
     * Stored as given, with no range enforced; null file entries are also kept as is.
     */
    private int index;

    public NewsPaperPage(DownloadFile pdf_thumb, DownloadFile pdf_preview, DownloadFile pdf, int index) {
        this.pdf_thumb = pdf_thumb;
        this.pdf_preview = pdf_preview;
        this.pdf = pdf;
        this.index = index;
    }


    public DownloadFile getPdf_thumb() {
        return pdf_thumb;
    }

    public void setPdf_thumb(DownloadFile pdf_thumb) {
        this.pdf_thumb = pdf_thumb;
    }

    public DownloadFile getPdf_preview() {
        return pdf_preview;
    }

    public void setPdf_preview(DownloadFile pdf_preview) {
        this.pdf_preview = pdf_preview;
    }

    public DownloadFile getPdf() {
        return pdf;
    }

    public void setPdf(DownloadFile pdf) {
        this.pdf = pdf;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
