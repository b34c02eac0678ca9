package com.selsadex.download;

/**
 * Download thread running with high priority
 * 
 */
public class HighPriorityThread extends BaseThread {

	/** Instance of the class for using as singleton **/
	public static HighPriorityThread instance;

	static {
		// The only instance is built once at class load, so every caller shares one queue and one
		// worker thread.
		instance = new HighPriorityThread();
	}

	/** Private constructor for using class as singlton */
	private HighPriorityThread() {
		super(1);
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
	public void triggerPriorityThread() {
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
		// Cleared before setRunning(true) so the new worker starts from a known flag state
		// whatever the dead thread left behind.
		running = false;
		thread.setPriority(Thread.MAX_PRIORITY);
		setRunning(true);
		thread.start();
	}
}
