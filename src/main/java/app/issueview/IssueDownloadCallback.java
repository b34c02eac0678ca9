/*
 * Receives the download events for one issue and drives the dialogs that
 * IssueViewManager.showDownloadDialog created for it. When the issue is ready, it gives the issue
 * id to the cancel listener and enables the cancel button. When the download completes, it posts
 * ShowIssueRunnable to the activity's UI thread; on an error it posts ErrorDetailRunnable or
 * ErrorRunnable instead. showIssue replaces the progress dialog with the opening dialog, works out
 * the start page and target article from the URL and the saved reading state, and launches a
 * screen through IssueViewManager. The activity is held weakly, and the completion and error
 * events post nothing once it has been collected.
 */
package app.issueview;

import app.article.Article;
import app.article.Issue2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.text.TextUtils;

import c9.DownloadListener;
import c9.IssueIdCodec;

import com.valtalia.enews.api.CCIIssueViewManager;
import com.valtalia.enews.exception.ContentNotFoundException;
import com.valtalia.enews.settings.CCISettingsManager;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

import app.logging.AppLogger;

import app.log.AppLog;

import j9.ResourceStrings;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import analytics.event.DownloadError;

import z7.ReadingState;

public class IssueDownloadCallback implements DownloadListener {

	public final IssueViewManager issueViewManager;
	public final WeakReference<Activity> activityRef;
	public final String issueKey;
	/**
	 * Set by showDownloadDialog: true when the issue had no state, or was neither downloading nor
	 * downloaded, when the download was requested.
	 */
	public final boolean needsDownload;
	/**
	 * Shared with the progress dialog's cancel button, which can delete the issue only after
	 * onIssueReady has given this listener an id.
	 */
	public final IssueViewManager.DownloadCancelListener cancelListener;
	public final ProgressDialog progressDialog;
	public final AlertDialog openingDialog;
	/**
	 * Supplies the page suffix read by resolveStartIndex and the article query parameter that
	 * showIssue scans.
	 */
	public final String url;
	/**
	 * PAGE opens at pageID. Any other non-null mode opens articleID. Null falls back to the
	 * article named in the URL.
	 */
	public final CCIIssueViewManager.ViewMode viewMode;
	public final String parentActivityCanonicalName;
	public final String pageID;
	public final String articleID;
	/**
	 * One builder serves every error; each show call builds a new dialog carrying the latest
	 * message.
	 */
	public final MaterialAlertDialogBuilder errorDialog;

	public IssueDownloadCallback(IssueViewManager issueViewManager, WeakReference<Activity> activityRef,
								 String issueKey, boolean needsDownload, IssueViewManager.DownloadCancelListener cancelListener,
								 ProgressDialog progressDialog, AlertDialog openingDialog, String url,
								 CCIIssueViewManager.ViewMode viewMode, String parentActivityCanonicalName, String pageID,
								 String articleID, final MaterialAlertDialogBuilder errorDialog) {
		this.issueViewManager = issueViewManager;
		this.activityRef = activityRef;
		this.issueKey = issueKey;
		this.needsDownload = needsDownload;
		this.cancelListener = cancelListener;
		this.progressDialog = progressDialog;
		this.openingDialog = openingDialog;
		this.url = url;
		this.viewMode = viewMode;
		this.parentActivityCanonicalName = parentActivityCanonicalName;
		this.pageID = pageID;
		this.articleID = articleID;
		this.errorDialog = errorDialog;
	}

	@Override
	public void onIssueReady(Issue2 issue) {
		// The cancel button stays disabled until this point, because before it the listener has no
		// id and a press would delete nothing.
		cancelListener.setIssueId(issue.getIssueId());

		progressDialog.setTitle(ResourceStrings.downloading_title);
		progressDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(true);

	}

	@Override
	public void onIssueAvailable(Issue2 issue) {

	}

	@Override
	public void onProgressUpdate(String url) {

	}

	@Override
	public void onIssueComplete(Issue2 issue) {
		// Skipped when the activity has been collected. Otherwise showIssue runs on the UI thread,
		// since it works dialogs and starts activities.
		if (activityRef.get() != null) {
			activityRef.get().runOnUiThread(new ShowIssueRunnable(this, issue));
		}
	}

	@Override
	public void onError(String issueKey, DownloadError error) {
		// With the download-failed dialog turned off in the embed-kit settings, or with no
		// activity left, the failure is only written to the app log.
		if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getShowDownloadFailedDialog() && activityRef.get() != null) {
			activityRef.get().runOnUiThread(new ErrorDetailRunnable(this, issueKey, error));
		} else {
			AppLog.report(AppLogger.appendLog("Download was failed for issue : " + issueKey));
		}

	}

	@Override
	public void onDownloadFailed(String issueKey, DownloadError error) {
		// Logged on every call, before deciding whether a dialog is shown.
		LogInstrumentation.e(IssueViewManager.getTag(), " Download initialization failed for :" + error.getErrorSpecificCode());

		if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getShowDownloadFailedDialog() && activityRef.get() != null) {
			activityRef.get().runOnUiThread(new ErrorRunnable(this, error));
		} else {
			// Logs this callback's own issue key rather than the key passed in.
			AppLog.report(AppLogger.appendLog("Download was failed for issue : " + this.issueKey));
		}
	}

	@Override
	public void onStop(String url) {

	}

	@Override
	public void onProgress(String issueId, double percent) {

	}

	@Override
	public void onBytesProgress(String issueId, long downloadedBytes, long totalBytes) {

	}

	@Override
	public void onFinished(String issueId) {

	}

	/**
	 * Opens the downloaded issue at the requested page or article.
	 */
	public final void showIssue(Issue2 issue, boolean needsDownload) {
		// The opening dialog stays up while the target screen is started and is dismissed at the
		// end of this method.
		progressDialog.dismiss();
		openingDialog.show();
		int pageToSelect = resolveStartIndex(url, issue);

		int currentPageCount = 0;

		int currentPage = 0;

		// The start index counts page numbers, where a spread takes two. The loop walks the page
		// list until that number is reached. Example: with pages [single, spread, single] and a
		// target of 3, the page number goes 0, then 1, then 3, so the list position is 2. With a
		// target of 2, which falls inside the spread, the number goes 0, 1, 3, 4 and is never
		// matched, so the fallback below picks position 0.
		while (currentPageCount < issue.getPages().size()) {

			if (currentPage == pageToSelect) {
				break;
			} else {
				if (issue.getPages().get(currentPageCount).getSpread()) {
					currentPage += 2;
				} else {
					currentPage += 1;
				}
			}
			currentPageCount++;

		}

		// fall back to the first page when the requested page was not reached
		if (currentPageCount >= issue.getPages().size()) {
			currentPageCount = 0;
		}

		// The resume index is a position in the page list, not a page number.
		issue.setResumeIndex(currentPageCount);
		ReadingState.markOpened(issue.getIssueId());

		// Query parameters come back decoded. The raw-query scan below can replace this value with
		// one taken from any pair that contains "article=", with ".html" removed; the last such
		// pair wins. Example: "page=2&article=abc.html" yields "abc".
		String urlArticle = Uri.parse(url).getQueryParameter("article");

		String fullUrlArticle = Uri.parse(url).getQuery();

		// Also scan the raw query for an "article=" pair, dropping its ".html" suffix
		if (fullUrlArticle != null && fullUrlArticle.contains("article")) {
			String[] parameters = fullUrlArticle.split("&");
			for (String element : parameters) {
				if (element.contains("article=")) {
					String fUrlArticle = element.substring(element.indexOf("=") + 1).replace(".html", "");
					urlArticle = fUrlArticle;
				}
			}
		}


		String selectedArticle = null;

		// The value "undefined" is treated as no article. Otherwise the first article whose text
		// file name contains the value is chosen.
		if (urlArticle != null && !urlArticle.equals("undefined")) {

			Iterator itr = issue.getArticles().iterator();
			while (itr.hasNext()) {
				Article a = (Article) itr.next();
				if (a.getTextFile() != null && a.getTextFile().contains(urlArticle)) {
					selectedArticle = a.getArticleId();
					break;
				}
			}

		}

		if (viewMode == null) {
			if (selectedArticle != null) {
				try {
					issueViewManager.showArticle(selectedArticle, issue, activityRef.get(),
							parentActivityCanonicalName);
				} catch (ContentNotFoundException e) {
					LogInstrumentation.w(IssueViewManager.getTag(), "showIssue: " + e.getMessage(), e);
					// A missing article falls back to the reader, whose view mode follows the
					// issue.
					issueViewManager.openIssueInReader(issue, activityRef.get(), parentActivityCanonicalName);
				}
			} else {
				issueViewManager.openIssueInReader(issue, activityRef.get(), parentActivityCanonicalName);
			}
		} else {
			switch (viewMode) {
				case PAGE:

					// An empty or unknown pageID leaves the issue's current page as it was.
					if (!TextUtils.isEmpty(pageID) && issue.findPage(pageID) != null) {
						issue.setCurrentPage(issue.findPage(pageID));
					}

					issueViewManager.showIssueInPageMode(issue, activityRef.get(), parentActivityCanonicalName);
					break;
				default:
					// An empty articleID, or one the issue lacks, opens the reader in article mode
					// without a chosen article.
					if (TextUtils.isEmpty(articleID) || issue.findArticle(articleID) == null) {
						issueViewManager.openArticleInReader(issue, activityRef.get(), parentActivityCanonicalName);
					} else {
						Article article = issue.findArticle(articleID);

						if (article != null) {
							// These are set on the issue before launching, so both showArticle and
							// the fallback in the catch block see the same current page.
							issue.setArticleOpened(articleID);
							if (article.getPage() != null) {
								issue.setCurrentPage(article.getPage());
							}
						}

						try {
							issueViewManager.showArticle(articleID, issue, activityRef.get(), this.parentActivityCanonicalName);
						} catch (ContentNotFoundException e) {
							LogInstrumentation.w(IssueViewManager.getTag(), "showIssue: " + e.getMessage(), e);
							issueViewManager.openArticleInReader(issue, activityRef.get(), this.parentActivityCanonicalName);
						}
					}
			}
		}
		openingDialog.dismiss();
	}

	/**
	 * A page suffix in the URL takes priority, then a saved reading position for this issue, and
	 * otherwise 0. The result is a page number in the sense used by the loop in showIssue.
	 */
	public final int resolveStartIndex(String url, Issue2 issue) {
		if (IssueIdCodec.hasPageSuffix(url)) {
			return IssueIdCodec.getPageIndex(url);
		}
		if (ReadingState.hasSavedPosition(issue.getIssueId())) {
			return ReadingState.getSavedPosition();
		}
		return 0;
	}

	public final void showErrorMessage(String errorMessage) {
		progressDialog.dismiss();
		errorDialog.setMessage(errorMessage);
		errorDialog.show();
	}

	/**
	 * Called with the issue key as errorMessage, which gives "key : code" followed by the
	 * description on the next line.
	 */
	public final void showErrorWithDetail(String errorMessage, String errorDetail) {
		String message = errorMessage + " : " + errorDetail;

		errorDialog.setMessage(message);
		progressDialog.dismiss();
		errorDialog.show();
	}

}
