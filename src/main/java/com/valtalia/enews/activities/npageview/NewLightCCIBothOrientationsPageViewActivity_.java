/*
 * Connects a page view screen built on NewLightBaseActivity to its layout, intent extras and
 * options menu through the AndroidAnnotations notifier API. onCreate makes this activity's own
 * notifier current, registers the activity with it, reads the issueId and parentActivity extras,
 * runs the base onCreate and then restores the previous notifier. It then sets the layout; each
 * setContentView override fires the notifier, which calls onViewChanged to look up the views and
 * finish with onViewsBound. IntentBuilder builds the starting intent with the same two extra keys.
 */
package com.valtalia.enews.activities.npageview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.valtalia.enews.activities.pageview.NonInterceptingViewPager;
import com.valtalia.enews.activities.pageview.thirdparty.viewpagerindicator.UnderlinePageIndicator;
import com.valtalia.enews.reader.SectionTabLayout;

import newlightbase.NewLightBaseActivity;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import res.IdRes;
import res.LayoutRes;

import java.util.HashMap;
import java.util.Map;

public final class NewLightCCIBothOrientationsPageViewActivity_ extends NewLightBaseActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity. onCreate makes it the current notifier so that
     * registerOnViewChangedListener in injectFields adds this activity to it, and the
     * setContentView overrides fire it.
     */
    public final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
    public final Map bindings = new HashMap();

    public NewLightCCIBothOrientationsPageViewActivity_()
    {
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // The notifier fires only after super.setContentView has attached the new hierarchy, so
        // the lookups in onViewChanged can find its views.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    /**
     * Entry point for starting this activity; for example, intentBuilder(context).setIssueId(id)
     * stores an "issueId" extra that readIntentExtras later reads back.
     */
    public static IntentBuilder intentBuilder(Context context)
    {
        return new IntentBuilder(context);
    }

    private void injectFields(Bundle bundle)
    {
        // Must run while injectionHelper is the current notifier, which onCreate arranges;
        // otherwise onViewChanged would not be called for this activity.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        layoutInflater = (LayoutInflater)getSystemService("layout_inflater");
        // Extras are read before super.onCreate, so the base class can already use issueId and
        // parentActivity there.
        readIntentExtras();
    }

    private void readIntentExtras()
    {
        Bundle bundle = getIntent().getExtras();
        // A null bundle or a missing key leaves the field at its earlier value rather than
        // clearing it, and onIntentExtrasRead runs in every case, even when there are no extras.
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
    public View internalFindViewById(int i)
    {
        return findViewById(i);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // A lookup returns null when the layout lacks that id. A view of another type under the id
        // throws ClassCastException at the cast.
        viewPager = (NonInterceptingViewPager)hasViews.internalFindViewById(IdRes.pager);
        actionBarGestureDetector = hasViews.internalFindViewById(IdRes.actionbar_gesture_detector);
        pageViewWrapper = (ViewGroup)hasViews.internalFindViewById(IdRes.pageview_wrapper);
        pageIndicator = (UnderlinePageIndicator)hasViews.internalFindViewById(IdRes.indicator);
        sectionTabs = (SectionTabLayout)hasViews.internalFindViewById(IdRes.pageViewSectionTab);
        View view = hasViews.internalFindViewById(IdRes.slider_button_image);
        // The click handler is attached only when the layout contains the slider button.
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
        // gestureTarget refers to the same view as actionBarGestureDetector.
        gestureTarget = actionBarGestureDetector;
        // Runs last so the base class sees every view field, gestureTarget included, already set.
        onViewsBound();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // views set during super.onCreate are reported to this activity, then the previous notifier is restored
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        injectFields(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored, but the override still fires this
        // activity's own injectionHelper, so onViewChanged binds the views of this layout.
        setContentView(LayoutRes.n_light_pageview);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        int i = menuitem.getItemId();
        // Returning true marks the item as handled. Any id not matched below goes to the base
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
        // Re-reads the extras so that a new intent updates issueId and parentActivity. Keys the
        // new intent lacks keep their old values.
        readIntentExtras();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
    {

        /**
         * Starts the activity in one of three ways. It goes through the fragment if one is set,
         * otherwise through the context when it is an Activity (passing the builder's
         * lastOptions), and otherwise with plain startActivity, where the request code is dropped
         * and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int i)
        {
            if (fragment != null)
            {
                fragment.startActivityForResult(intent, i);
            } else
            if (context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
            } else
            {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder setIssueId(String s)
        {
            // The key must match the one readIntentExtras checks, or the value is never read.
            return super.extra("issueId", s);
        }

        public IntentBuilder setParentActivity(String s)
        {
            return super.extra("parentActivity", s);
        }

        /**
         * Null unless the caller sets it. When set, startForResult starts from this fragment, so
         * the result is delivered to it.
         */
        public Fragment fragment;

        public IntentBuilder(Context context)
        {
            super(context, NewLightCCIBothOrientationsPageViewActivity_.class);
        }
    }

}
