/*
 * Connects a page view screen built on BaseBothOrientationsActivity to the pageview layout, intent
 * extras and options menu through the injection helper classes. onCreate swaps in this activity's
 * own InjectionHelper, registers the activity, reads the issueId and parentActivity extras, runs
 * the base onCreate and then puts the earlier helper back. It then sets the layout; each
 * setContentView override passes this activity to notifyViewsChanged. bindViews looks up views
 * through a ViewFinder, which this activity is by way of findView, and finishes with onViewsBound.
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

import basepageview.BaseBothOrientationsActivity;

import injection.ViewFinder;
import injection.ViewInjectable;
import injection.InjectionHelper;

import res.IdRes;
import res.LayoutRes;

import java.util.HashMap;
import java.util.Map;

public final class BothOrientationsPageViewActivity_ extends BaseBothOrientationsActivity
    implements ViewFinder, ViewInjectable
{

    /**
     * Owned by this activity. onCreate makes it current around injectFields and super.onCreate,
     * and every setContentView override notifies through it.
     */
    public final InjectionHelper injectionHelper = new InjectionHelper();
    public final Map bindings = new HashMap();

    public BothOrientationsPageViewActivity_()
    {
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // The notification comes after super.setContentView, so the new hierarchy is already
        // attached when views are looked up.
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
        // Runs between the two replaceCurrent calls in onCreate, while injectionHelper is current.
        InjectionHelper.registerListener(this);
        layoutInflater = (LayoutInflater)getSystemService("layout_inflater");
        // Runs before super.onCreate, so the base class already has issueId and parentActivity
        // there.
        readIntentExtras();
    }

    private void readIntentExtras()
    {
        Bundle bundle = getIntent().getExtras();
        // A null bundle or an absent key leaves the earlier field value in place, and
        // onIntentExtrasRead is still called.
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
        // findView returns null for an id missing from the layout. A view of a different type
        // under the id fails the cast with ClassCastException.
        viewPager = (NonInterceptingViewPager)hasViews.findView(IdRes.pager);
        actionBarGestureDetector = hasViews.findView(IdRes.actionbar_gesture_detector);
        pageViewWrapper = (ViewGroup)hasViews.findView(IdRes.pageview_wrapper);
        pageIndicator = (UnderlinePageIndicator)hasViews.findView(IdRes.indicator);
        sectionTabs = (SectionTabLayout)hasViews.findView(IdRes.pageViewSectionTab);
        View view = hasViews.findView(IdRes.slider_button_image);
        // The click listener is attached only if the layout has the slider button.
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
        // Called after every field, gestureTarget included, is assigned.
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
        // Set after the earlier helper is restored, yet the override notifies through this
        // activity's own injectionHelper.
        setContentView(LayoutRes.pageview);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        int i = menuitem.getItemId();
        // Each match returns true to consume the item. Anything else falls through to the base
        // class.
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
        // A replacing intent updates the extras it carries. Keys it lacks keep their previous
        // values.
        readIntentExtras();
    }
}
