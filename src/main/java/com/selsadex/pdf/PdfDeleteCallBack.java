/*
 * Reports whether a PDF delete succeeded or failed.
 */
package com.selsadex.pdf;

public interface PdfDeleteCallBack {
    public void deleteSuccess();
    public void deleteFail();
}
