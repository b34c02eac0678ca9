/*
 * Posted to the UI thread when a download fails to start. Unless the activity is finishing, it
 * shows the error's specific code and description, on two lines, in the error dialog.
 */
package app.issueview;

import analytics.event.DownloadError;

public class ErrorRunnable implements Runnable {

	public final IssueDownloadCallback callback;
	public final DownloadError error;

	public ErrorRunnable(IssueDownloadCallback callback, DownloadError error) {
		this.callback = callback;
		this.error = error;
	}

	@Override
	public void run() {
		if (!callback.activityRef.get().isFinishing()) {
			callback.showErrorMessage(error.getErrorSpecificCode() + "\n" + error.getErrorDescription());
		}
	}
}
