/*
 * Adds view wiring to BaseArticleListFragment. onCreate registers the fragment with its own
 * InjectionHelper, and onCreateView keeps the root view. onViewCreated hands the fragment to that
 * helper as the ViewFinder, and bindViews looks up articleList through findView, though this class
 * never calls bindViews itself. findView searches only the stored root, and onDestroyView clears
 * both root and list so no old view hierarchy stays held.
 */
package com.valtalia.enews.activities.articleview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import res.IdRes;
import res.LayoutRes;

import java.util.HashMap;
import java.util.Map;

import injection.InjectionHelper;
import injection.ViewFinder;
import injection.ViewInjectable;

public final class ArticleListFragment_ extends BaseArticleListFragment implements ViewFinder, ViewInjectable {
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
        // The superclass may supply no view; the articlelist layout is then inflated with
        // attachToRoot false, since the fragment framework adds the returned view to the container
        // itself.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(
                LayoutRes.articlelist, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        articleList = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        InjectionHelper.registerListener(this);
    }

    @Override
    public View findView(int id) {
        // Gives null before onCreateView and after onDestroyView, when no root is stored.
        if(this.rootView == null) {
            return null;
        }
        return this.rootView.findViewById(id);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        this.articleList = (ExpandableListView)finder
          .findView(
            IdRes.articleList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewInjector.notifyViewsChanged(this);
    }

}
