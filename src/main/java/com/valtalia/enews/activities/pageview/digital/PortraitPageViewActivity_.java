/*
 * Activity subclass that wires the page-view layout into the fields of BasePortraitActivity, reads
 * the issue id and parent activity from the launching intent, and dispatches options menu items.
 * Intent extras are read before the superclass onCreate runs and again whenever the intent is
 * replaced. Every setContentView override notifies the view-change helper, and bindViews assigns
 * the view fields before calling onViewsBound.
 */
package com.valtalia.enews.activities.pageview.digital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.valtalia.enews.activities.pageview.NonInterceptingViewPager;
import com.valtalia.enews.activities.pageview.thirdparty.viewpagerindicator.UnderlinePageIndicator;
import com.valtalia.enews.reader.SectionTabLayout;

import basepageview.BasePortraitActivity;

import res.IdRes;
import res.LayoutRes;

import java.util.HashMap;
import java.util.Map;

import injection.ViewInjectable;
import injection.InjectionHelper;
import injection.ViewFinder;

/**
 * Binds the page view layout to the fields of BasePortraitActivity and routes menu items to its
 * handlers.
 */
public final class PortraitPageViewActivity_
        extends BasePortraitActivity
        implements ViewFinder, ViewInjectable {

    public final InjectionHelper onViewChangedNotifier_ = new InjectionHelper();
    public final Map objectMap = new HashMap<>();

    private void initBeforeCreate_(Bundle savedInstanceState) {
        InjectionHelper.registerListener(this);
        // The inflater and the intent extras are prepared here, so both are in place before the
        // superclass onCreate runs.
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        readIssueExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewsChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewsChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewsChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in as the current helper for the duration of the superclass
        // onCreate and the previous one is restored afterwards. Only then is the layout set, which
        // triggers the notification.
        InjectionHelper previousNotifier = InjectionHelper.replaceCurrent(onViewChangedNotifier_);
        initBeforeCreate_(savedInstanceState);
        super.onCreate(savedInstanceState);
        InjectionHelper.replaceCurrent(previousNotifier);
        setContentView(LayoutRes.pageview);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A matched item id runs its handler and returns true to consume the event; unknown ids
        // fall through to the superclass.
        int itemId = item.getItemId();
        if (itemId == IdRes.showArticleView) {
            showArticleView();
            return true;
        }
        if (itemId == IdRes.addBookmark) {
            addBookmark();
            return true;
        }
        if (itemId == IdRes.openArchive) {
            openArchive();
            return true;
        }
        if (itemId == IdRes.toggleFitToWidthMenu) {
            toggleFitToWidth();
            return true;
        }
        if (itemId == IdRes.cropPageImage) {
            cropPageImage();
            return true;
        }
        if (itemId == IdRes.contentShare) {
            shareContent();
            return true;
        }
        if (itemId == IdRes.toggleThumbnails) {
            toggleThumbnails();
            return true;
        }
        if (itemId == IdRes.backButton) {
            onBackButton();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View findView(int id) {
        return findViewById(id);
    }

    @Override
    public void bindViews(ViewFinder hasViews) {
        viewPager = ((NonInterceptingViewPager) hasViews.findView(IdRes.pager));
        actionBarGestureDetector = hasViews.findView(IdRes.actionbar_gesture_detector);
        pageViewWrapper = ((ViewGroup) hasViews.findView(IdRes.pageview_wrapper));
        pageIndicator = ((UnderlinePageIndicator) hasViews.findView(IdRes.indicator));
        sectionTabs = ((SectionTabLayout)hasViews.findView(IdRes.pageViewSectionTab));
        {
            View view = hasViews.findView(IdRes.slider_button_image);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PortraitPageViewActivity_.this.onSliderButtonClicked();
                    }
                });
            }
        }
        // contentView is pointed at the gesture detector view, and onViewsBound runs last so that
        // it sees every field assigned.
        contentView = actionBarGestureDetector;
        onViewsBound();
    }

    private void readIssueExtras() {
        Bundle extras_ = getIntent().getExtras();
        // A missing key leaves the corresponding field unchanged, while onIntentExtrasRead still
        // runs even when the intent carries no extras.
        if (extras_ != null) {
            if (extras_.containsKey("issueId")) {
                this.issueId = extras_.getString("issueId");
            }
            if (extras_.containsKey("parentActivity")) {
                this.parentActivity = extras_.getString("parentActivity");
            }
        }
        onIntentExtrasRead();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are re-read so that issueId and parentActivity follow the new intent.
        super.setIntent(newIntent);
        readIssueExtras();
    }

}
