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

import pageview.PageViewActivity;

import resources.IdRes;
import resources.LayoutRes;

import java.util.HashMap;
import java.util.Map;

import viewinjection.ViewChangedListener;
import viewinjection.ViewChangedNotifier;
import viewinjection.ViewFinder;

/**
 * Binds the page view layout to the fields of PageViewActivity and routes menu items to its
 * handlers.
 */
public final class PortraitPageViewActivity_
        extends PageViewActivity
        implements ViewFinder, ViewChangedListener {

    public final ViewChangedNotifier onViewChangedNotifier_ = new ViewChangedNotifier();
    public final Map objectMap = new HashMap<>();

    private void initBeforeCreate_(Bundle savedInstanceState) {
        ViewChangedNotifier.registerListener(this);
        layoutInflater_ = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        readIssueExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change rebinds the view fields and reruns afterViews through
        // onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is installed while super.onCreate runs, and the previous one is
        // put back afterwards.
        ViewChangedNotifier previousNotifier = ViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration and the extras happen here, before super.onCreate, so issueId and
        // parentActivity are set before the base class uses them.
        initBeforeCreate_(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(LayoutRes.pageview);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == IdRes.showArticleView) {
            showArticleViewMenuItemClicked();
            return true;
        }
        if (itemId == IdRes.addBookmark) {
            addBookmarkMenuItemClicked();
            return true;
        }
        if (itemId == IdRes.openArchive) {
            openArchiveMenuItemClicked();
            return true;
        }
        if (itemId == IdRes.toggleFitToWidthMenu) {
            togglePageFitToWidthMenuItemClicked();
            return true;
        }
        if (itemId == IdRes.cropPageImage) {
            cropPageImageMenuItemClicked();
            return true;
        }
        if (itemId == IdRes.contentShare) {
            contentShareMenuItemClicked();
            return true;
        }
        if (itemId == IdRes.toggleThumbnails) {
            toggleThumbnailsMenuItemClicked();
            return true;
        }
        if (itemId == IdRes.backButton) {
            backButtonMenuItemClicked();
            return true;
        }
        // Unrecognised items fall through to the base class, and handled items return true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View findView(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(ViewFinder hasViews) {
        pager = ((NonInterceptingViewPager) hasViews.findView(IdRes.pager));
        actionBarGestureDetector = hasViews.findView(IdRes.actionbar_gesture_detector);
        pageViewWrapper = ((ViewGroup) hasViews.findView(IdRes.pageview_wrapper));
        pageIndicator = ((UnderlinePageIndicator) hasViews.findView(IdRes.indicator));
        sectionTabs = ((SectionTabLayout)hasViews.findView(IdRes.pageViewSectionTab));
        {
            View view = hasViews.findView(IdRes.slider_button_image);
            // The slider button is optional in the layout, so it is wired only when present.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PortraitPageViewActivity_.this.sliderButtonClicked();
                    }
                });
            }
        }
        // contentView is the gesture detector view, not the layout root.
        contentView = actionBarGestureDetector;
        afterViews();
    }

    private void readIssueExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Absent keys leave the fields at their previous values. afterExtras runs even when there
        // are no extras.
        if (extras_ != null) {
            if (extras_.containsKey("issueId")) {
                this.issueId = extras_.getString("issueId");
            }
            if (extras_.containsKey("parentActivity")) {
                this.parentActivity = extras_.getString("parentActivity");
            }
        }
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent is read again, so its extras override the earlier values.
        super.setIntent(newIntent);
        readIssueExtras();
    }

}
