/*
 * Adds the showpageview menu to ArticleFragment and calls openArticle when its showPageView item
 * is picked. onCreate enables the options menu before super.onCreate, with this instance's
 * InjectionHelper current during both. onCreateView keeps the root view, falling back to
 * LayoutRes.filler when the superclass returns none, and onViewCreated notifies the helper. Like
 * NavigationListToggleMenuFragment_, it implements only ViewFinder and has no bindViews.
 */
package com.valtalia.enews.activities.articleview;

import app.articleview.ArticleFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import res.IdRes;
import res.LayoutRes;
import res.MenuRes;

import java.util.HashMap;
import java.util.Map;

import injection.InjectionHelper;
import injection.ViewFinder;

public final class ShowPageViewMenuFragment_ extends ArticleFragment implements ViewFinder {
    public View rootView;

    public final InjectionHelper viewInjector = new InjectionHelper();

    public final Map<Class<?>, Object> injectedFields = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Register listeners on this instance's injector, then restore the previous one
        InjectionHelper previousInjector = InjectionHelper.replaceCurrent(this.viewInjector);
        enableOptionsMenu(savedInstanceState);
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
                LayoutRes.filler, container,
                false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
    }

    private void enableOptionsMenu(Bundle savedInstanceState) {
        // Without this flag the framework does not call onCreateOptionsMenu or
        // onOptionsItemSelected on the fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View findView(int id) {
        if(this.rootView == null) {
            return null;
        }
        return this.rootView.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewInjector.notifyViewsChanged(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A match on showPageView calls openArticle and returns true so the event stops here; any
        // other item falls through to the superclass.
        if (item.getItemId() == IdRes.showPageView) {
            openArticle();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is inflated before calling super, so the superclass handler sees these items
        // already present.
        menuInflater.inflate(MenuRes.showpageview, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }
}
