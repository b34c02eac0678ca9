/*
 * Groups downloads for one paper tag and counts them as they finish. Each added DownloadFile is
 * pointed back at this queue and handed to the shared normal or high priority worker.
 * downloadCompletedSuccess and downloadCompletedFail raise the finished count and pass the result,
 * with the tag, to the delegate when one is set. Comparing the completed count with the total
 * shows the batch's progress.
 */
package com.selsadex.download;

import android.content.Context;
import android.util.Log;

public class BackgroundDownloadQueue {
	
	private DownloadFileCallback delegate = null;
	private int queueTotalCount = 0;
	private int queueCompletedCount = 0;
	private String paperTag;
	
	public BackgroundDownloadQueue(String paperTag){
		setPaperTag(paperTag);
	}
	
	public void triggerNormalThread(Context context){
		NormalPriorityThread.instance.triggerNormalThread();
	}
	
	public void triggerPriorityThread(Context context){
		HighPriorityThread.instance.triggerPriorityThread();
	}
	
	public DownloadFileCallback getDelegate() {
		return delegate;
	}
	
	public void setDelegate(DownloadFileCallback delegate) {
		this.delegate = delegate;
	}
	
	public void addToNormalQueue(DownloadFile downloadFile, Context context){
		Log.d("addToNormalQueue", "addToNormalQueue");
		downloadFile.setBackgroundDownloadQueue(this);
		NormalPriorityThread.instance.addToDownloadQueue(downloadFile);
		queueTotalCount ++;
		
	}

	public void addToPriorityQueue(DownloadFile downloadFile, Context context){
		downloadFile.setBackgroundDownloadQueue(this);
		HighPriorityThread.instance.addToDownloadQueue(downloadFile);
		queueTotalCount ++;
	}
	
	public int getQueueTotalCount() {
		return queueTotalCount;
	}

	public void setQueueTotalCount(int queueTotalCount) {
		this.queueTotalCount = queueTotalCount;
	}

	public synchronized int getQueueCompletedCount() {
		return queueCompletedCount;
	}

	public void setQueueCompletedCount(int queueCompletedCount) {
		this.queueCompletedCount = queueCompletedCount;
	}

	public String getPaperTag() {
		return paperTag;
	}

	public void setPaperTag(String paperTag) {
		this.paperTag = paperTag;
	}

	public void downloadCompletedSuccess(DownloadFile downloadFile){
		// The increment takes the queue's lock, the same one getQueueCompletedCount holds. The
		// delegate is called outside it.
		synchronized (this) { queueCompletedCount ++; }
		if (delegate!=null) {
			Log.d("downloadFiled fileName", ""+downloadFile.getFileName());
			delegate.downloadSuccess(downloadFile, getPaperTag());
		}
	}

	public void downloadCompletedFail(DownloadFile downloadFile, String status){
		synchronized (this) { queueCompletedCount ++; }
		if (delegate!=null) {
			delegate.downloadFail(downloadFile, status, getPaperTag());
		}
	}
	
	/**
	 * Acts on the shared worker instances, not on this queue's own files, and leaves both counts
	 * unchanged.
	 */
	public void cancelDownload(){
		NormalPriorityThread.instance.setRunning(false);
		HighPriorityThread.instance.setRunning(false);
	}
}
