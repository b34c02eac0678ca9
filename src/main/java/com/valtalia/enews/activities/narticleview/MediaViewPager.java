/*
 * ViewPager that also receives swipe gestures as MediaControls and forwards them to the article
 * container for its page. attachMediaCallback must be called first; until then swipes do nothing.
 * It stores only the page index and the callback.
 */
package com.valtalia.enews.activities.narticleview;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.valtalia.enews.activities.narticleview.mediafullscreen.ArticleViewComponentContainer;
import com.valtalia.enews.activities.narticleview.mediafullscreen.MediaControls;

public class MediaViewPager extends ViewPager implements MediaControls {

    public int pageIndex;
    public ArticleViewComponentContainer mediaCallback;

    public MediaViewPager(Context context) {
        super(context);
    }

    public void attachMediaCallback(final int pageIndex,
                                    final float currentOffset,
                                    final ArticleViewComponentContainer callback,
                                    Context applicationContext) {
        this.pageIndex = pageIndex;
        this.mediaCallback = callback;
    }

    @Override
    public void onSwipeNext() {
        if (mediaCallback != null) {
            // A next swipe leaves full screen for this page.
            mediaCallback.onFullScreenExit(pageIndex);
        }
    }

    @Override
    public void onSwipePrevious() {
        if (mediaCallback != null) {
            // A previous swipe opens this page's media full screen.
            mediaCallback.onArticleSelected(pageIndex);
        }
    }
}
