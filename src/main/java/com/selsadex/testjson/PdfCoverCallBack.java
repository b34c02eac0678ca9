/*
 * Receives covers, a list of date strings, or an error message.
 */
package com.selsadex.testjson;

import com.selsadex.download.PDFCover;

import java.util.ArrayList;

public interface PdfCoverCallBack {
	void gotCover(ArrayList<PDFCover> cover);
	
	void errorGettingCover(String error);

    void getDates(ArrayList<String> dates);
}
