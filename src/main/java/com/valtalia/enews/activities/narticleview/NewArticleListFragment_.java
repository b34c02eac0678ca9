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

/**
 * Extends ArticleListFragment. It reads the "init" argument before the superclass onCreate and
 * binds the pager and tab views once the view exists.
 */
public final class NewArticleListFragment_ extends ArticleListFragment
        implements to.a_2, to.b_2 {

    public View rootView;

    public final to.c_2 injectionHelper = new to.c_2();

    public final Map viewsById = new HashMap();

    public static ListFragmentBuilder newBuilder() {
        return new ListFragmentBuilder();
    }

    private void initInjection(Bundle savedInstanceState) {
        to.c_2.b(this);
        loadInitArgument();
    }

    public final void loadInitArgument() {
        Bundle args = getArguments();
        // With no arguments at all, selectSection is not called. With arguments but no "init" key,
        // it is called with null.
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

    @Override
    public View m(int id) {
        // No root view exists before onCreateView or after onDestroyView, so lookups return null
        // then.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public void n(to.a_2 finder) {
        viewPager = (ViewPager) finder.m(R.id.articleListPagerView);
        tabLayout = (SectionTabLayout) finder.m(R.id.articleListSectionTab);
        // setupPager runs only after both views are assigned.
        setupPager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned value is handed back to to.c_2.c only after super.onCreate, so the argument
        // is loaded while injectionHelper is in place.
        to.c_2 previousInjection = to.c_2.c(injectionHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        to.c_2.c(previousInjection);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // A layout from the superclass takes precedence; n_articlelist_pager is the fallback.
        if ((rootView = super.onCreateView(inflater, parent, savedInstanceState)) == null) {
            rootView = inflater.inflate(R.layout.n_articlelist_pager, parent, false);
        }
        return rootView;
    }

    public static class ListFragmentBuilder
            extends so.c_2 {

        public ArticleListFragment a() {
            NewArticleListFragment_ fragment = new NewArticleListFragment_();
            fragment.setArguments(a);
            return fragment;
        }

        public ListFragmentBuilder setInit(String init) {

            // This key must match the one loadInitArgument reads.
            a.putString("init", init);

            return this;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, when rootView is set and m can find the views.
        injectionHelper.a(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // NULLify the return value of the view injections accordingly...
        rootView = null;
        viewPager = null;
        tabLayout = null;
    }
}
