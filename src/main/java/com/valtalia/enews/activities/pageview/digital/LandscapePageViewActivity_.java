/*
 * Connects a page view screen built on BaseLandscapeActivity to the pageview layout, intent extras
 * and options menu through the injection helper classes. During onCreate this activity's own
 * InjectionHelper is made current while the activity registers itself, reads the issueId and
 * parentActivity extras and runs the base onCreate; the earlier helper is then restored and the
 * layout is set. Each setContentView override passes this activity to notifyViewsChanged.
 * bindViews fetches views through a ViewFinder (this activity, by way of findView) and ends with
 * onViewsBound.
 */
package com.valtalia.enews.activities.pageview.digital;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.valtalia.enews.activities.pageview.NonInterceptingViewPager;
import com.valtalia.enews.activities.pageview.thirdparty.viewpagerindicator.UnderlinePageIndicator;
import com.valtalia.enews.reader.SectionTabLayout;

import basepageview.BaseLandscapeActivity;

import injection.ViewFinder;
import injection.ViewInjectable;
import injection.InjectionHelper;

import res.IdRes;
import res.LayoutRes;

import java.util.HashMap;
import java.util.Map;

public final class LandscapePageViewActivity_ extends BaseLandscapeActivity
    implements ViewFinder, ViewInjectable
{

    /**
     * Per-activity helper. It is current only around injectFields and super.onCreate, and all
     * three setContentView overrides notify through it.
     */
    public final InjectionHelper injectionHelper = new InjectionHelper();
    public final Map bindings = new HashMap();

    public LandscapePageViewActivity_()
    {
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // Calling notifyViewsChanged after the content is set means the views being bound already
        // exist in the hierarchy.
        injectionHelper.notifyViewsChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        injectionHelper.notifyViewsChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        injectionHelper.notifyViewsChanged(this);
    }

    private void injectFields(Bundle bundle)
    {
        // Relies on onCreate having just made injectionHelper current.
        InjectionHelper.registerListener(this);
        layoutInflater = (LayoutInflater)getSystemService("layout_inflater");
        // Extras are in place before super.onCreate, so the base class can read issueId and
        // parentActivity during its own setup.
        readIntentExtras();
    }

    private void readIntentExtras()
    {
        Bundle bundle = getIntent().getExtras();
        // With no bundle or no matching key, the fields keep what they held before, and
        // onIntentExtrasRead still runs.
        if (bundle != null)
        {
            if (bundle.containsKey("issueId"))
            {
                issueId = bundle.getString("issueId");
            }
            if (bundle.containsKey("parentActivity"))
            {
                parentActivity = bundle.getString("parentActivity");
            }
        }
        onIntentExtrasRead();
    }

    @Override
    public View findView(int i)
    {
        return findViewById(i);
    }

    @Override
    public void bindViews(ViewFinder hasViews)
    {
        // An id the layout lacks yields null. A view of a different class under the id throws
        // ClassCastException.
        viewPager = (NonInterceptingViewPager)hasViews.findView(IdRes.pager);
        actionBarGestureDetector = hasViews.findView(IdRes.actionbar_gesture_detector);
        pageViewWrapper = (ViewGroup)hasViews.findView(IdRes.pageview_wrapper);
        pageIndicator = (UnderlinePageIndicator)hasViews.findView(IdRes.indicator);
        sectionTabs = (SectionTabLayout)hasViews.findView(IdRes.pageViewSectionTab);
        View view = hasViews.findView(IdRes.slider_button_image);
        // The slider click handler is only set up when that button exists.
        if (view != null)
        {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onSliderButtonClicked();
                }
            });
        }
        gestureTarget = actionBarGestureDetector;
        // Comes last so the base class sees all bound fields, including gestureTarget.
        onViewsBound();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // views set during super.onCreate are reported to this activity, then the previous notifier is restored
        InjectionHelper previousNotifier = InjectionHelper.replaceCurrent(injectionHelper);
        injectFields(bundle);
        super.onCreate(bundle);
        InjectionHelper.replaceCurrent(previousNotifier);
        // Set once the earlier helper is back in place, while the override still notifies through
        // this activity's own injectionHelper.
        setContentView(LayoutRes.pageview);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        int i = menuitem.getItemId();
        // A matched id returns true, consuming the item. Unmatched ids go to the base class.
        if (i == IdRes.showArticleView)
        {
            showArticleView();
            return true;
        }
        if (i == IdRes.addBookmark)
        {
            addBookmark();
            return true;
        }
        if (i == IdRes.openArchive)
        {
            openArchive();
            return true;
        }
        if (i == IdRes.toggleFitToWidthMenu)
        {
            toggleFitToWidth();
            return true;
        }
        if (i == IdRes.cropPageImage)
        {
            cropPageImage();
            return true;
        }
        if (i == IdRes.contentShare)
        {
            shareContent();
            return true;
        }
        if (i == IdRes.toggleThumbnails)
        {
            toggleThumbnails();
            return true;
        }
        if (i == IdRes.backButton)
        {
            onBackButton();
            return true;
        } else
        {
            return super.onOptionsItemSelected(menuitem);
        }
    }

    @Override
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // Extras are re-read from the replacing intent. Keys missing from it leave issueId or
        // parentActivity unchanged.
        readIntentExtras();
    }
}
