/*
 * Asks for all downloads with the given cid to be cancelled.
 */
package com.selsadex.testjson;

public interface PdfCancelDownload {
	void cancelAllDownload(String cid);
}
