/*
 * Declares two callbacks, each given a message string, for reporting delete results.
 */
package com.selsadex.download;

public interface PdfDeleteCallback {

	void deleteSuccess(String message);

	void deleteFail(String message);
}
