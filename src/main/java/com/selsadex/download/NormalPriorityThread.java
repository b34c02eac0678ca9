package com.selsadex.download;

import android.util.Log;

public class NormalPriorityThread extends BaseThread {

	/** Instance of the class for using as singleton **/
	public static NormalPriorityThread instance;

	static {
		// The only instance is built once at class load, so every caller shares this queue and
		// thread.
		instance = new NormalPriorityThread();
	}

	/** Private constructor for using class as singlton */
	private NormalPriorityThread() {
		super(0);
	}

	/**
	 * Add item to the download queue
	 * 
	 * @param downloadFile
	 *            the file to download
	 */
	public void addToDownloadQueue(DownloadFile downloadFile) {
		synchronized (queue) {
			queue.add(downloadFile);
		}
	}

	/** Method for trigger the thread */
	public void triggerNormalThread() {
		Log.d("triggerNormalThreadtriggerNormalThreadtriggerNormalThreadtriggerNormalThread", "triggerNormalThread");
		// A thread that has finished is never restarted; a fresh Thread is built, because a Java
		// thread can be started only once.
		if (thread == null) { /*
							 * If null then create a new one since it's the first
							 * time
							 */
			createAndStartThread();
		} else if (!thread.isAlive()) { /*
										 * Else check if running or not and if
										 * not then create a new one again
										 */
			createAndStartThread();
		}
	}

	/** Method for creating a new thread and start work */
	private void createAndStartThread() {
		thread = new Thread(this);
		// Cleared before setRunning(true) so the new worker starts from a known flag state.
		running = false;
		// Unlike the high priority worker, this one keeps the default priority.
		thread.setPriority(Thread.NORM_PRIORITY);
		setRunning(true);
		thread.start();
	}

}
