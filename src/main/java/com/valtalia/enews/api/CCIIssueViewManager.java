package com.valtalia.enews.api;

import android.app.Activity;

import app.article.Issue2;

import com.valtalia.enews.exception.ContentNotFoundException;

import java.lang.ref.WeakReference;

/**
 * Opens an issue, article or page in the reader, downloading the issue first where needed
 * (implemented by app.issueview.IssueViewManager).
 */
public interface CCIIssueViewManager {

    enum ViewMode {
        PAGE,
        ARTICLE
    }

    void showArticle(String articleID, Issue2 issue, Activity activity, String parentActivityClassName) throws ContentNotFoundException;

    void downloadAndShowArticle(String url, WeakReference<Activity> activityRef, String parentActivityCanonicalName, String articleID);

    void showIssueInPageMode(Issue2 issue, Activity activity, String parentActivityClassName);

    void downloadAndShowPage(String url, WeakReference<Activity> activityRef, String parentActivityCanonicalName, String pageID);
}
