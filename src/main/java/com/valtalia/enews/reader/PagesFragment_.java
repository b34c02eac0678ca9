/*
 * Hooks the pages reader into view-change notification and the options menu. onCreate registers
 * this fragment on its own notifier and onCreateView provides the root view. onViewCreated then
 * fires the notifier, so onViewChanged binds the pager, wrapper, indicator and section tab by id
 * and calls setupPager. onDestroyView drops the root and all four bound views.
 * onOptionsItemSelected maps six menu ids to reader actions.
 */
package com.valtalia.enews.reader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.valtalia.enews.activities.pageview.NonInterceptingViewPager;
import com.valtalia.enews.activities.pageview.thirdparty.viewpagerindicator.UnderlinePageIndicator;

import res.IdRes;
import res.LayoutRes;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PagesFragment_
  extends PagesFragment
  implements HasViews, OnViewChangedListener
{
  public final OnViewChangedNotifier delegate = new OnViewChangedNotifier();
  public View rootView;
  public final Map injectedExtras = new HashMap();
  
  private void injectDependencies(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public View internalFindViewById(int id)
  {
    if (rootView == null) {
      return null;
    }
    return rootView.findViewById(id);
  }
  
  @Override
  public void onViewChanged(HasViews viewFinder)
  {
    // Each lookup goes through internalFindViewById. An id absent from the layout leaves its field
    // null, and a view of another type makes the cast throw ClassCastException.
    pager = ((NonInterceptingViewPager)viewFinder.internalFindViewById(IdRes.pager));
    pageviewWrapper = ((ViewGroup)viewFinder.internalFindViewById(IdRes.pageview_wrapper));
    indicator = ((UnderlinePageIndicator)viewFinder.internalFindViewById(IdRes.indicator));
    sectionTab = ((SectionTabLayout)viewFinder.internalFindViewById(IdRes.pageViewSectionTab));
    // Called only after all four fields have been assigned.
    setupPager();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Registration has to bind to delegate, so delegate is installed for the duration of
    // injection. The previous notifier is put back after super.onCreate.
    OnViewChangedNotifier activeSession = OnViewChangedNotifier.replaceNotifier(delegate);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(activeSession);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(LayoutRes.pages_reader_view, container, false);
    }
    return rootView;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    rootView = null;
    // Clearing the bound views along with the root stops the fragment holding destroyed views.
    // onViewChanged binds them again when a new view is created.
    pager = null;
    pageviewWrapper = null;
    indicator = null;
    sectionTab = null;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == IdRes.toggleScrubber)
    {
      toggleScrubber();
      return true;
    }
    if (item.getItemId() == IdRes.addBookmark)
    {
      addBookmark();
      return true;
    }
    if (item.getItemId() == IdRes.toggleFitToWidthMenu)
    {
      toggleFitToWidth();
      return true;
    }
    if (item.getItemId() == IdRes.contentShare)
    {
      shareContent();
      return true;
    }
    if (item.getItemId() == IdRes.cropPageImage)
    {
      cropPageImage();
      return true;
    }
    if (item.getItemId() == IdRes.backButton)
    {
      goBack();
      return true;
    }
    // Each handled id consumes the event by returning true. Any other id falls through to the
    // superclass.
    return super.onOptionsItemSelected(item);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    delegate.notifyViewChanged(this);
  }
}
