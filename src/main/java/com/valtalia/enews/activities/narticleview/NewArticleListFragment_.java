/*
 * Extends ArticleListFragment and wires it through AndroidAnnotations. A builder stores an
 * optional 'init' section argument, and onCreate applies it through selectSection. Once the view
 * exists, onViewChanged binds the pager and the section tabs and calls setupPager. The instance's
 * own injectionHelper links the listener registration made in onCreate to the notification sent
 * from onViewCreated.
 */
package com.valtalia.enews.activities.narticleview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.valtalia.enews.R;
import com.valtalia.enews.reader.SectionTabLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewArticleListFragment_ extends ArticleListFragment
        implements HasViews, OnViewChangedListener {

    public View rootView;

    /**
     * Holds this fragment as its listener after onCreate; notifyViewChanged on it calls
     * onViewChanged.
     */
    public final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    public final Map viewsById = new HashMap();

    public static ListFragmentBuilder newBuilder() {
        return new ListFragmentBuilder();
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadInitArgument();
    }

    /**
     * If arguments exist but lack the 'init' key, selectSection(null) is still called; with no
     * arguments at all, selectSection is not called.
     */
    public final void loadInitArgument() {
        Bundle args = getArguments();
        if (args != null) {
            {
                String key = "init";
                if (args.containsKey(key)) {
                    selectSection(args.getString(key));
                } else {
                    selectSection(null);
                }
            }
        }
    }

    /**
     * Returns null whenever rootView is unset, that is before onCreateView and after
     * onDestroyView.
     */
    @Override
    public View internalFindViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    /**
     * Binds both views before calling setupPager; the casts fail if the layout puts other view
     * types under these ids.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        viewPager = (ViewPager) finder.internalFindViewById(R.id.articleListPagerView);
        tabLayout = (SectionTabLayout) finder.internalFindViewById(R.id.articleListSectionTab);
        setupPager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned value is handed back to replaceNotifier only after super.onCreate, so the argument
        // is loaded while injectionHelper is in place.
        OnViewChangedNotifier previousInjection = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjection);
    }

    /**
     * Uses the superclass view when it returns one, otherwise inflates n_articlelist_pager with
     * attachToRoot false and leaves attaching it to the fragment manager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        if ((rootView = super.onCreateView(inflater, parent, savedInstanceState)) == null) {
            rootView = inflater.inflate(R.layout.n_articlelist_pager, parent, false);
        }
        return rootView;
    }

    /**
     * Fills the 'init' argument that loadInitArgument reads; a fragment built without setInit has
     * no such key and so gets selectSection(null).
     */
    public static class ListFragmentBuilder
            extends FragmentBuilder {

        public ArticleListFragment build() {
            NewArticleListFragment_ fragment = new NewArticleListFragment_();
            fragment.setArguments(args);
            return fragment;
        }

        public ListFragmentBuilder setInit(String init) {

            args.putString("init", init);

            return this;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, when rootView is set and internalFindViewById can find the views.
        injectionHelper.notifyViewChanged(this);
    }

    /**
     * Clearing these after super.onDestroyView keeps the destroyed layout from staying reachable
     * until the next onCreateView binds fresh views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // NULLify the return value of the view injections accordingly...
        rootView = null;
        viewPager = null;
        tabLayout = null;
    }
}
