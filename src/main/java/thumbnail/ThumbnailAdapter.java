/*
 * Supplies a ViewPager with thumbnail views, one for each entry in pageList, building each view on
 * first request and caching it in the shared pageViews map by position. instantiateItem gets or
 * creates the view and attaches it to the container. destroyItem detaches the view, releases it
 * and drops it from the map, so the next request for that position builds a new one. A position
 * set through setPendingPage fires onPageInstantiated once, when that position is next
 * instantiated.
 */
package thumbnail;

import app.article.CatalogPage;
import app.article.PageList;
import app.reader.SlidingPanelController;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class ThumbnailAdapter extends PagerAdapter {
	
	public PageList pageList;
	public final int startPosition;
	public final PageCallback callback;
	public final SparseArray<ThumbnailView> pageViews;
	public final int height;
	public SlidingPanelController loader;
	public int pendingPage = -1;

	public ThumbnailAdapter(PageList pageList, int startPos, PageCallback callback, SparseArray<ThumbnailView> pageViewMap, int pageHeight, SlidingPanelController paramSlidingPanelController) {
		this.pageList = pageList;
		this.startPosition = startPos;
		this.callback = callback;
		this.pageViews = pageViewMap;
		this.height = pageHeight;
		this.loader = paramSlidingPanelController;
	}

	@Override
	public float getPageWidth(int position) {
		// Width as a fraction of the pager width, taken from the page view's bitmap height. For
		// example, a bitmap height of 92 and a height of 110 give (92 + 8) / (110 - 10) = 1.0.
		// This call may build the view as a side effect.
		return (float) (getPageView(position).getBitmapHeight() + 8) / (height - 10);
	}

	public final ThumbnailView getPageView(int position) {
		ThumbnailView ret = pageViews.get(position);
		if (ret != null) {
			return ret;
		}
		// On a cache miss the new view is stored, so later calls for this position reuse it until
		// destroyPageView removes it.
		ret = createPageView(position);
		pageViews.append(position, ret);
		return ret;
	}

	public void setPendingPage(int pendingPage) {
		this.pendingPage = pendingPage;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ThumbnailView pageView = getPageView(position);
		container.addView(pageView);
		if (position == pendingPage) {
			callback.onPageInstantiated(pendingPage);
			// Resetting to -1 makes the callback fire only once, because adapter positions start
			// at 0 and never match -1.
			pendingPage = -1;
		}
		return pageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ThumbnailView pageView = (ThumbnailView) object;
		container.removeView(pageView);
		destroyPageView(position, pageView);
	}

	@Override
	public int getCount() {
		return pageList.size();
	}

	public final ThumbnailView createPageView(int position) {
		CatalogPage page = pageList.getPage(position);


		// The thumbnail is built for the page's own index from the page list, not for the pager
		// position, and with no extra margin.
		return ThumbnailView.forSinglePage(callback, loader.getPublication(), page.getIndex(), false, loader);
	}


	public final void destroyPageView(int position, ThumbnailView pageView) {
		// Release comes first: it recycles the images and unregisters the download listeners
		// before the view leaves the cache.
		pageView.release();
		pageViews.remove(position);
	}
}
