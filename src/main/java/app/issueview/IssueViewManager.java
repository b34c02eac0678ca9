/*
 * Opens issues in the reader or the native article screen. For an issue that is not on the device,
 * it first downloads the issue behind a progress dialog. The four download and bookmark entry
 * points all go through showDownloadDialog. That method builds the progress, opening and error
 * dialogs, derives the issue key from the URL, and starts a background download with an
 * IssueDownloadCallback that holds all of them. The callback later calls showArticle,
 * showIssueInPageMode, openArticleInReader or openIssueInReader to launch the chosen screen.
 * Reader launches use explicit intents to ReaderActivity that carry the issue id, the parent
 * activity name and a view mode name.
 */
package app.issueview;

import app.article.Article;
import app.article.Issue2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import c9.IssueIdCodec;
import c9.IssueManager;

import com.valtalia.enews.activities.narticleview.NewArticlePageActivity_;
import com.valtalia.enews.api.CCIIssueViewManager;
import com.valtalia.enews.exception.ContentNotFoundException;
import com.valtalia.enews.model.IssueDownloadState;
import com.valtalia.enews.reader.ReaderActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import j9.ResourceStrings;

import java.lang.ref.WeakReference;
import java.util.Collections;

public final class IssueViewManager implements CCIIssueViewManager {

	/**
	 * Created lazily by getInstance on first use and reused after that.
	 */
	public static CCIIssueViewManager instance;


	public static final String TAG = "z8.b";



	public static String getTag() {
		return TAG;
	}


	public static IssueViewManager getInstance() {
		if (instance == null) {
			instance = new IssueViewManager();
		}
		return (IssueViewManager) instance;
	}

	/**
	 * Makes the article current on the issue. It opens the native article page when the article
	 * has an id, and otherwise opens the reader in article mode. It throws
	 * ContentNotFoundException when the issue has no article with that id; IssueDownloadCallback
	 * catches this and falls back to the reader.
	 */
	@Override
	public void showArticle(String articleID, Issue2 issue, Activity activity, String parentActivityClassName) throws ContentNotFoundException {
		Article article = issue.findArticle(articleID);

		if(article == null) {
			throw new ContentNotFoundException("No article with ID found " + articleID);
		}

		issue.setCurrentArticle(article);

		if(article.getArticleId() != null) {
			// Show the native article page
			NewArticlePageActivity_.PageActivityBuilder builder = NewArticlePageActivity_.newBuilder(activity);
			// When an instance of the article page is already in the task, these flags reuse it
			// instead of stacking another copy.
			builder.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			builder.setIssueId(issue.getIssueId()).setParentActivity(parentActivityClassName).start();
			// Returning here keeps the reader from also being started.
			return;
		}

		Intent i = new Intent();
		i.setClass(activity, ReaderActivity.class);
		i.setAction("com.valtalia.enews.reader.action.VIEW");
		i.putExtra(ReaderActivity.EXTRA_ISSUE_ID, issue.getIssueId());
		i.putExtra(ReaderActivity.EXTRA_PARENT_ACTIVITY, parentActivityClassName);
		i.putExtra(ReaderActivity.EXTRA_READER_VIEW_MODE, ViewMode.ARTICLE.name());
		activity.startActivity(i);

	}

	/**
	 * Downloads first, then opens the given article; pageID is left null.
	 */
	@Override
	public void downloadAndShowArticle(String url, WeakReference<Activity> activityRef, String parentActivityCanonicalName, String articleID) {
		showDownloadDialog(url, activityRef, parentActivityCanonicalName, ViewMode.ARTICLE, articleID, null);
	}

	@Override
	public void showIssueInPageMode(Issue2 issue, Activity activity, String parentActivityClassName) {
		Intent i = new Intent();
		i.setAction("com.valtalia.enews.reader.action.VIEW");
		i.setClass(activity, ReaderActivity.class);
		i.putExtra(ReaderActivity.EXTRA_ISSUE_ID, issue.getIssueId());
		i.putExtra(ReaderActivity.EXTRA_PARENT_ACTIVITY, parentActivityClassName);
		i.putExtra(ReaderActivity.EXTRA_READER_VIEW_MODE, ViewMode.PAGE.name());
		activity.startActivity(i);
	}

	/**
	 * Downloads first, then opens the given page; articleID is left null.
	 */
	@Override
	public void downloadAndShowPage(String url, WeakReference<Activity> activityRef, String parentActivityCanonicalName, String pageID) {
		showDownloadDialog(url, activityRef, parentActivityCanonicalName, ViewMode.PAGE, null, pageID);
	}

	/**
	 * Always opens article mode, whereas openIssueInReader picks the mode from the issue.
	 */
	public void openArticleInReader(Issue2 issue, Activity activity, String parentActivityClassName) {
		Intent i = new Intent();
		i.setClass(activity, ReaderActivity.class);
		i.setAction("com.valtalia.enews.reader.action.VIEW");
		i.putExtra(ReaderActivity.EXTRA_ISSUE_ID, issue.getIssueId());
		i.putExtra(ReaderActivity.EXTRA_PARENT_ACTIVITY, parentActivityClassName);
		i.putExtra(ReaderActivity.EXTRA_READER_VIEW_MODE, ViewMode.ARTICLE.name());
		activity.startActivity(i);
	}


	/** A bookmarked page of an issue not downloaded yet: downloads the issue, then opens the page. */
	public void showBookmarkPage(String url, WeakReference<Activity> activityRef, String parentActivityCanonicalName, String pageID) {
		showDownloadDialog(url, activityRef, parentActivityCanonicalName, ViewMode.PAGE, null, pageID);
	}

	/** A bookmarked article of an issue not downloaded yet: downloads the issue, then opens the article. */
	public void showBookmarkIssue(String url, WeakReference<Activity> activityRef, String parentActivityCanonicalName, String articleID) {
		showDownloadDialog(url, activityRef, parentActivityCanonicalName, ViewMode.ARTICLE, articleID, null);
	}

	/**
	 * Delegates to showIssueInPageMode without changes.
	 */
	public void openIssuePageInReader(Issue2 issue, Activity activity, String parentActivityClassName) {
		showIssueInPageMode(issue, activity, parentActivityClassName);
	}

	/**
	 * Delegates to showArticle and propagates its ContentNotFoundException.
	 */
	public void openBookmarkArticle(String articleID, Issue2 issue, Activity activity, String parentActivityClassName) throws ContentNotFoundException {
		showArticle(articleID, issue, activity, parentActivityClassName);
	}

	public void openIssueInReader(Issue2 issue, Activity activity, String parentActivityClassName) {
		Intent i = new Intent();
		i.setAction("com.valtalia.enews.reader.action.VIEW");
		i.setClass(activity, ReaderActivity.class);
		i.putExtra(ReaderActivity.EXTRA_ISSUE_ID, issue.getIssueId());
		i.putExtra(ReaderActivity.EXTRA_PARENT_ACTIVITY, parentActivityClassName);
		// Issues not flagged for article view open in page mode.
		if (!issue.isArticleView()){
			i.putExtra(ReaderActivity.EXTRA_READER_VIEW_MODE, ViewMode.PAGE.name());
		}else{
			i.putExtra(ReaderActivity.EXTRA_READER_VIEW_MODE, ViewMode.ARTICLE.name());
		}
		activity.startActivity(i);
	}


	/**
	 * Builds the three dialogs, decides whether a download is needed, and hands everything to
	 * IssueDownloadCallback. The activity must still be reachable through activityRef when this
	 * method is called.
	 */
	public final void showDownloadDialog(String url, WeakReference<Activity> activityRef, String parentActivityCanonicalName, ViewMode viewMode, final String articleID, final String pageID) {

		final ProgressDialog progressDialog = new ProgressDialog(activityRef.get());
		progressDialog.setTitle(ResourceStrings.downloading_initial_title);
		progressDialog.setMessage(activityRef.get().getString(ResourceStrings.downloading_message));
		progressDialog.setCanceledOnTouchOutside(false);
		// The Back key and touches outside do not close the dialog. Only the cancel button or the
		// callback's dismiss calls close it.
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true); // to not show percentage

		final DownloadCancelListener cancelListener = new DownloadCancelListener();
		progressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, ((Activity) activityRef.get()).getResources().getString(ResourceStrings.downloading_cancel), cancelListener);
		progressDialog.show();
		// The negative button is disabled right after show, and onIssueReady re-enables it once
		// the cancel listener has an issue id to delete.
		progressDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);

		final AlertDialog openingDialog = new AlertDialog.Builder(activityRef.get())
				.setTitle(ResourceStrings.opening_title)
				.setMessage(ResourceStrings.opening_message)
				.setCancelable(false)
				.create();


		// The OK button has no action of its own beyond closing the dialog.
		final MaterialAlertDialogBuilder errorDialog = new MaterialAlertDialogBuilder(activityRef.get())
				.setTitle(ResourceStrings.download_failed_title)
				.setPositiveButton(ResourceStrings.download_failed_ok, (dialog, which) -> {
				});

		// The issue key, used for the state lookup and by the callback, comes from the URL in
		// three codec steps: base id, then storage id, then key.
		String issueID = IssueIdCodec.toBaseId(url);

		String uniqueIssueID = IssueIdCodec.toStorageId(issueID);
		String issueKey = IssueIdCodec.toIssueKey(uniqueIssueID);

		// True when the issue manager has no state for the key, or the state is neither
		// DOWNLOADING nor DOWNLOADED. The background download is then started on every call, with
		// this flag, with an empty extras map, and with a callback that holds the dialogs and
		// target.
		boolean needsDownload = IssueManager.getInstance().getState(
				issueKey) == null ||
				(IssueManager.getInstance().getState(issueKey).getDownloadState() != IssueDownloadState.DOWNLOADING && IssueManager.getInstance()
						.getState(issueKey).getDownloadState() != IssueDownloadState.DOWNLOADED);

		((IssueManager) IssueManager.getInstance()).startBackgroundDownload(url, 0, Collections.EMPTY_MAP, new IssueDownloadCallback(this,
				activityRef, issueKey, needsDownload, cancelListener, progressDialog, openingDialog, url, viewMode,
				parentActivityCanonicalName, pageID, articleID, errorDialog));

	}


	/**
	 * An inner class, so each instance is tied to the IssueViewManager that created it. One
	 * instance serves a single download dialog.
	 */
	public class DownloadCancelListener implements DialogInterface.OnClickListener {

		public String issueId = null;

		public void setIssueId(String issueId) {
			this.issueId = issueId;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the negative (cancel) button deletes anything.
			if (which == AlertDialog.BUTTON_NEGATIVE) {
				// A null or blank id, which is the case before onIssueReady, leaves the issue
				// untouched.
				if (issueId != null && !issueId.trim().isEmpty()) {
					IssueManager.getInstance().deleteIssue(issueId);
				}
			}
		}
	}


}
