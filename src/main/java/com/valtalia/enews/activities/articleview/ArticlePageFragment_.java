/*
 * Adds view wiring to ArticleActivity. onCreate registers the instance with its own
 * InjectionHelper. onCreateView keeps the root view, inflating LayoutRes.articlepage when the
 * superclass returns none, and onViewCreated hands the instance to the helper as the ViewFinder.
 * bindViews, never called here directly, looks up the articleHeader WebView and the pager inside
 * the root and wires the previous and next page buttons. onDestroyView clears the root and both
 * bound views.
 */
package com.valtalia.enews.activities.articleview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import res.IdRes;
import res.LayoutRes;

import java.util.HashMap;
import java.util.Map;

import injection.InjectionHelper;
import injection.ViewFinder;
import injection.ViewInjectable;

public final class ArticlePageFragment_ extends ArticleActivity implements ViewFinder, ViewInjectable {
    public View rootView;

    public final InjectionHelper viewInjector = new InjectionHelper();

    public final Map<Class<?>, Object> injectedFields = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Register listeners on this instance's injector, then restore the previous one
        InjectionHelper previousInjector = InjectionHelper.replaceCurrent(this.viewInjector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        InjectionHelper.replaceCurrent(previousInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container,
          savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(
                LayoutRes.articlepage, container,
                false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        // Clearing the bound views lets the next onCreateView and bind start fresh without keeping
        // the old hierarchy reachable.
        articleHeader = null;
        pager = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        InjectionHelper.registerListener(this);
    }

    @Override
    public View findView(int id) {
        if(this.rootView == null) {
            return null;
        }
        return this.rootView.findViewById(id);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // A missing header or pager leaves its field null, while a view of another type throws
        // ClassCastException.
        this.articleHeader = ((WebView)
          finder.findView(IdRes.articleHeader));
        this.pager =
          ((ViewPager)
            finder.findView(IdRes.pager));
        View view0 = finder
          .findView(IdRes.buttonPreviousPage);
        View view1 = finder
          .findView(IdRes.buttonNextPage);
        // Either button may be absent from the layout; it is then skipped instead of failing.
        // Clicks call the inherited showPreviousPage and showNextPage.
        if(view0 != null) {
            view0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPreviousPage();
                }
            });
        }
        if(view1 != null) {
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNextPage();
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewInjector.notifyViewsChanged(this);
    }

}
