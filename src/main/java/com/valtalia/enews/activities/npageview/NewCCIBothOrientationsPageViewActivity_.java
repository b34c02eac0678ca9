/*
 * Page-view activity on the both-orientations base: it binds page views by id, reads the issue and
 * parent-activity extras, and routes options-menu items to base-class actions. onCreate first
 * makes this activity's InjectionHelper current, then registers it, gets the inflater and reads
 * extras. It then runs the base onCreate, restores the previous helper and sets the n_pageview
 * layout. Every setContentView overload notifies the helper afterwards. bindViews pulls views
 * through a ViewFinder before calling onViewsBound. IntentBuilder launches the activity with the
 * same two extra keys that readIntentExtras reads back.
 */
package com.valtalia.enews.activities.npageview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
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

import basepageview.BaseBothOrientationsActivity;
import injection.InjectionHelper;
import injection.ViewFinder;
import injection.ViewInjectable;
import intents.ActivityIntentBuilder;
import intents.ActivityStartResult;
import res.IdRes;
import res.LayoutRes;

import java.util.HashMap;
import java.util.Map;

public final class NewCCIBothOrientationsPageViewActivity_ extends BaseBothOrientationsActivity
    implements ViewFinder, ViewInjectable {

  public final InjectionHelper injectionHelper = new InjectionHelper();

  public final Map injectedValues = new HashMap<>();

  /**
   * All three setContentView overloads notify the helper after the parent sets content, so any way
   * of replacing the content reports the change.
   */
  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    injectionHelper.notifyViewsChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    injectionHelper.notifyViewsChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    injectionHelper.notifyViewsChanged(this);
  }

  public static NewCCIBothOrientationsPageViewActivity_.IntentBuilder createIntentBuilder(
      Context context) {
    return new NewCCIBothOrientationsPageViewActivity_.IntentBuilder(context);
  }

  @Override
  public View findView(int id) {
    return findViewById(id);
  }

  @Override
  public void bindViews(ViewFinder viewFinder) {
    // The casts throw ClassCastException if an id resolves to a view of another type; a null
    // lookup passes through as null.
    viewPager = (NonInterceptingViewPager) viewFinder.findView(IdRes.pager);
    actionBarGestureDetector = viewFinder.findView(IdRes.actionbar_gesture_detector);
    pageViewWrapper = (ViewGroup) viewFinder.findView(IdRes.pageview_wrapper);
    pageIndicator = (UnderlinePageIndicator) viewFinder.findView(IdRes.indicator);
    sectionTabs = (SectionTabLayout) viewFinder.findView(IdRes.pageViewSectionTab);
    View slider_button_image = viewFinder.findView(IdRes.slider_button_image);
    // The slider button is optional; when the layout lacks it, no listener is set.
    if (slider_button_image != null) {
      slider_button_image.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onSliderButtonClicked();
        }
      });
    }

    // The gesture target is the same view as actionBarGestureDetector.
    gestureTarget = actionBarGestureDetector;
    // Runs only after every field above is assigned, so the base class sees the bound views.
    onViewsBound();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // view-change notifications go to this activity while it initializes
    InjectionHelper h = InjectionHelper.replaceCurrent(injectionHelper);
    // Runs before the base onCreate, so the inflater, issueId and parentActivity are already set
    // when it runs.
    initialize(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Restores whichever helper was current before, as returned by the first replaceCurrent.
    InjectionHelper.replaceCurrent(h);
    // Runs after the helper is restored, but the overridden setContentView still notifies this
    // activity's own helper directly.
    setContentView(LayoutRes.n_pageview);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      // Each recognised menu id starts its base action and consumes the event; any other id falls
      // through to the parent.
      int itemId = item.getItemId();
      if (itemId == IdRes.showArticleView) {
        showArticleView();
        return true;
      } else if (itemId == IdRes.addBookmark) {
        addBookmark();
        return true;
      } else if (itemId == IdRes.openArchive) {
        openArchive();
        return true;
      } else if (itemId == IdRes.toggleFitToWidthMenu) {
        toggleFitToWidth();
        return true;
      } else if (itemId == IdRes.cropPageImage) {
        cropPageImage();
        return true;
      } else if (itemId == IdRes.contentShare) {
        shareContent();
        return true;
      } else if (itemId == IdRes.toggleThumbnails) {
        toggleThumbnails();
        return true;
      } else if (itemId == IdRes.backButton) {
        onBackButton();
        return true;
      }
    return super.onOptionsItemSelected(item);
  }

  public final void initialize(Bundle savedInstanceState) {
    // Registration comes before reading extras, so this activity is known to the injection helper
    // first.
    InjectionHelper.registerListener(this);
    layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);readIntentExtras();
  }

  /**
   * Re-reads extras so that keys present in the new intent overwrite the stored values.
   */
  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    readIntentExtras();
  }

  /**
   * A missing key leaves the field unchanged, and a null bundle skips both keys, but
   * onIntentExtrasRead is still called.
   */
  public final void readIntentExtras() {
    BaseBundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey("issueId")) {
        issueId = extras_.getString("issueId");
      }
      if (extras_.containsKey("parentActivity")) {
        parentActivity = extras_.getString("parentActivity");
      }
    }
    onIntentExtrasRead();
  }

  public static class IntentBuilder extends ActivityIntentBuilder {

    public Fragment fragment;

    public IntentBuilder(Context context) {
      super(context, NewCCIBothOrientationsPageViewActivity_.class);
    }

    @Override
    public ActivityStartResult startForResult(int requestCode) {
      // With a fragment, the result returns to it; a non-Activity context uses plain
      // startActivity, where the request code and options are not used and no result comes back.
      if (fragment != null) {
        fragment.startActivityForResult(intent, requestCode);
      } else {
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult(
              (Activity)context, intent, requestCode, options);
        } else {
          context.startActivity(intent);
        }
      }
      return new ActivityStartResult(context);
    }

    /**
     * Stores under "issueId", the key readIntentExtras reads; the cast narrows the value returned
     * by extra to this builder type.
     */
    public NewCCIBothOrientationsPageViewActivity_.IntentBuilder setIssueId(
        String issueId) {
      return (NewCCIBothOrientationsPageViewActivity_.IntentBuilder)super.extra("issueId", issueId);
    }

    public NewCCIBothOrientationsPageViewActivity_.IntentBuilder setParentActivity(
        String parentActivity) {
      return (NewCCIBothOrientationsPageViewActivity_.IntentBuilder)super.extra("parentActivity", parentActivity);
    }
  }
}
