/*
 * Receives a list of PDF papers, or an error message instead.
 */
package com.selsadex.testjson;

import com.selsadex.download.PDFPaper;

import java.util.ArrayList;

public interface OneDayPdfCallBack {
	public void gotPaper(ArrayList<PDFPaper> paper);
	
	public void errorGettingPaper(String error);
}
