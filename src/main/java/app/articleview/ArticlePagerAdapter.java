/*
 * Pages through an issue's articles with one ArticleWebView per position, created when the pager
 * asks for it and destroyed when it drops it. webViews maps each live position to its view, and
 * loadPage, reloadPage and loadAllPages work only on positions present there. Each view gets its
 * own ArticleWebViewClient for that position, and refreshArticle flushes that client's page-view
 * tracking for the current article.
 */
package app.articleview;

import app.article.Issue2;
import app.pager.PageAdapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.valtalia.enews.manager.AnalyticsServiceManager;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

public class ArticlePagerAdapter extends PageAdapter {

	public Issue2 issue;
	public SparseArray<ArticleWebView> webViews = new SparseArray<ArticleWebView>();
	public Activity activity;

	public ArticlePagerAdapter(Issue2 issue2, Activity activity) {
		this.issue = issue2;
		this.activity = activity;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ArticleWebView wv = (ArticleWebView) object;
		container.removeView(wv);
		wv.destroy();
		webViews.remove(position);
	}

	@Override
	public int getCount() {
		return issue.getArticles().size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ArticleWebView w = new ArticleWebView(activity);
		w.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		w.setWebViewClient(new ArticleWebViewClient(issue,position));
		// The view must be in webViews before loadPage, which looks it up by position.
		webViews.put(position, w);
		loadPage(position);
		container.addView(w);
		return w;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * Reloads the web view at given position.
	 *
	 * @param position pageview position, does not have to be currently visible
	 */
	public void reloadPage(int position) {
		if (webViews.get(position) == null) {
			return;
		}
		loadPage(position);
	}

	private void loadPage(int position) {
		ArticleWebView w = (ArticleWebView) webViews.get(position);
		// The stored font size percent is read and applied as text zoom on every load, so
		// reloadPage after a size change shows the new size.
		w.getSettings().setTextZoom(FontSizeHandler.getFontSize());

		String pageKey = null;
		// An unready page leaves the view empty and only logs; a later loadAllPages or reloadPage
		// call tries again.
		if (issue.isPageReady(position)) {
			pageKey = issue.getPagePaths().get(position);
		}
		if (pageKey!=null) {
			String path = "file://" + issue.getFile(pageKey).getPath();
			LogInstrumentation.i(getClass().getName(), "Now Loading '" + path + "'");
			w.loadUrl(path);
		} else {
			LogInstrumentation.i(getClass().getName(), "Page not ready yet");
		}
	}

	/**
	 * Loads all currently instantiated webviews with the issue
	 */
	public void loadAllPages() {
		for (int i = 0; i < webViews.size(); i++) {
			loadPage(webViews.keyAt(i));
		}
	}
	public void refreshArticle(int page) {
		// Positions past the last article are tracked as the "NOART" page view; otherwise the page
		// argument is not used, and only the current article's view is flushed, if it is
		// instantiated.
		if (page >= issue.getArticles().size()) {
			AnalyticsServiceManager.INSTANCE.trackPageView("NOART");
			return;
		}
		if ((issue.getCurrentArticle().getPositionIndex() != -1) && (webViews.get(issue.getCurrentArticle().getPositionIndex()) != null)) {
			webViews.get(issue.getCurrentArticle().getPositionIndex()).flushTracking();
		}

	}


}
