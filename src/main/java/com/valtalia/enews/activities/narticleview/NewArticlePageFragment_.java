/*
 * Extends NewArticlePageFragment. The builder stores an 'issueId' argument, which onCreate copies
 * into the issueId field. Once the view exists, onViewChanged binds the article top bar and the
 * pager and calls afterViews. onOptionsItemSelected maps five menu ids to the superclass's article
 * actions. Notification runs through the instance's own injectionHelper, with which the fragment
 * registers in onCreate.
 */
package com.valtalia.enews.activities.narticleview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.valtalia.enews.R;
import com.valtalia.enews.activities.pageview.NonInterceptingViewPager;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewArticlePageFragment_ extends NewArticlePageFragment
        implements HasViews, OnViewChangedListener {

    public View rootView;

    public final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    public final Map viewsById = new HashMap();

    public static PageFragmentBuilder newBuilder() {
        return new PageFragmentBuilder();
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadIssueIdArgument();
    }

    /**
     * Leaves issueId unchanged when there are no arguments or no 'issueId' key.
     */
    private void loadIssueIdArgument() {
        Bundle args = getArguments();
        if (args != null) {
            {
                String key = "issueId";
                if (args.containsKey(key)) {
                    issueId = args.getString(key);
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

    @Override
    public void onViewChanged(HasViews finder) {
        // Both fields are set before afterViews so it can use them; the casts fail if the layout
        // puts other view types under these ids.
        articleTopBar = (ArticleTopBarView) finder.internalFindViewById(R.id.articleTopBar);
        pager = (NonInterceptingViewPager) finder.internalFindViewById(R.id.pager);
        afterViews();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Uses the superclass view when it returns one, otherwise inflates n_articlepage with
        // attachToRoot false and leaves attaching it to the fragment manager.
        if ((rootView = super.onCreateView(inflater, parent, savedInstanceState)) == null) {
            rootView = inflater.inflate(R.layout.n_articlepage, parent, false);
        }
        return rootView;
    }

    /**
     * Each handled id returns true to end dispatch. The text size and read-aloud actions receive
     * the MenuItem, while the other three only run their action. Any other id goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.textSizeController) {
            textSizeController(item);
            return true;
        }
        if (itemId == R.id.shareArticle) {
            shareArticle();
            return true;
        }
        if (itemId == R.id.readoutLoud) {
            readoutLoud(item);
            return true;
        }
        if (itemId == R.id.bookmarkArticle) {
            bookmarkArticle();
            return true;
        }
        if (itemId == R.id.printArticle) {
            printArticle();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class PageFragmentBuilder
            extends FragmentBuilder {

        public NewArticlePageFragment build() {
            NewArticlePageFragment_ fragment = new NewArticlePageFragment_();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Stores the value under 'issueId', the key that loadIssueIdArgument reads during
         * onCreate.
         */
        public PageFragmentBuilder setIssueId(String issueId) {

            args.putString("issueId", issueId);

            return this;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so rootView is set and internalFindViewById can find the views.
        injectionHelper.notifyViewChanged(this);
    }

    /**
     * Clears the bound views together with rootView; the next onViewChanged assigns them again
     * from the new layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // NULLify the return value of the view injections accordingly...
        rootView = null;
        articleTopBar = null;
        pager = null;
    }
}
