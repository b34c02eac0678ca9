/*
 * Connects view injection to the span fragment. onCreate installs this fragment's injector as the
 * current helper while it registers and the superclass runs, then restores the previous helper.
 * onCreateView keeps the superclass view or inflates the pagespan layout and stores it in
 * rootView. findView looks up ids in rootView, and onViewCreated hands the fragment to the
 * injector as a ViewFinder. bindViews stores the pager and starts setupPager, and onDestroyView
 * clears both references.
 */
package com.valtalia.enews.activities.pageview.digital.span;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import res.IdRes;
import res.LayoutRes;

import java.util.HashMap;
import java.util.Map;

import injection.InjectionHelper;
import injection.ViewFinder;
import injection.ViewInjectable;

public final class PageSpanFragment2 extends SpanFragment implements
    ViewFinder, ViewInjectable {
  public final InjectionHelper injector = new InjectionHelper();
  @NonNull
  public final Map injectedViews = new HashMap();
  public View rootView;

  private void injectViews(@Nullable final Bundle savedInstanceState) {
    InjectionHelper.registerListener(this);
  }

  @Override
  @Nullable
  public View findView(int id) {
    // rootView is null before onCreateView and after onDestroyView, so lookups at those times give
    // null instead of throwing.
    if (rootView == null) {
      return null;
    }

    return rootView.findViewById(id);
  }

  @Override
  public void bindViews(@NonNull ViewFinder viewFinder) {
    // setupPager reads viewPager at once, so this assignment has to come first.
    this.viewPager = (VerticalViewPagerWithWidgets)viewFinder.findView(IdRes.pager);
    setupPager();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    InjectionHelper prevInjectionHelper = InjectionHelper.replaceCurrent(this.injector);
    injectViews(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Restoring the previous helper limits the swap to this fragment's creation, so later
    // injection elsewhere does not use this injector.
    InjectionHelper.replaceCurrent(prevInjectionHelper);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null) {
      // attachToRoot is false because the fragment manager attaches the returned view to container
      // itself.
      this.rootView = inflater.inflate(LayoutRes.pagespan, container, false);
    }

    return this.rootView;
  }

  @Override
  public void onDestroyView() {
    // super runs first so that SpanFragment.onDestroyView can pass the still-set viewPager to
    // adapter.destroyAll before both references are cleared here.
    super.onDestroyView();
    this.rootView = null;
    this.viewPager = null;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The fragment is passed as the ViewFinder, so lookups resolve against the rootView just
    // created.
    this.injector.notifyViewsChanged(this);
  }
}
