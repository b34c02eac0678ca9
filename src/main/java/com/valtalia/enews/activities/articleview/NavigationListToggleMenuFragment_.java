/*
 * Contributes a toggle item to the options menu and forwards its selection to
 * toggleNavigationList. onCreate calls setHasOptionsMenu(true) while this instance's
 * InjectionHelper is current, which makes the framework call onCreateOptionsMenu and
 * onOptionsItemSelected here. onCreateView keeps the root view, inflating LayoutRes.filler if the
 * superclass returns none. It implements only ViewFinder, has no bindViews and makes no
 * registerListener call, yet still notifies its helper in onViewCreated.
 */
package com.valtalia.enews.activities.articleview;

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

public final class NavigationListToggleMenuFragment_ extends BaseNavigationFragment implements ViewFinder {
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
        setHasOptionsMenu(true);
    }

    @Override
    public View findView(int id) {
        // Returns null whenever no root view is stored, that is before onCreateView and after
        // onDestroyView.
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
        // Only the navigationListToggle item is consumed and returns true; other ids go to the
        // superclass.
        if (item.getItemId() == IdRes.navigationListToggle) {
            toggleNavigationList();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Items are inflated before super.onCreateOptionsMenu, so the superclass receives a menu
        // already holding them.
        menuInflater.inflate(MenuRes.navigationlisttoggle, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

}
