/*
 * Extends NewArticlePageActivity with intent handling. Before the superclass onCreate, onCreate
 * copies the 'issueId' and 'parentActivity' extras into fields and runs afterExtras. It then sets
 * n_articlepageview as content, which, through injectionHelper, calls onViewChanged and so
 * afterViews. The nested builder puts the same two extras into an intent and starts the activity.
 */
package com.valtalia.enews.activities.narticleview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.valtalia.enews.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewArticlePageActivity_ extends NewArticlePageActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds this activity as its listener after onCreate; every setContentView overload notifies
     * it, so afterViews runs again each time the content is replaced.
     */
    public final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    public final Map viewsById = new HashMap();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    private void initInjection(Bundle savedInstanceState) {
        // Here extras are loaded before registerOnViewChangedListener(this); the view activity uses the
        // opposite order.
        loadIntentExtras();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * A missing key leaves that field as it was, which matters when setIntent reloads from a new
     * intent; afterExtras runs even when the intent carries no extras.
     */
    private void loadIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            {
                String key = "issueId";
                if (bundle.containsKey(key)) {
                    issueId = bundle.getString(key);
                }
            }
            {
                String key = "parentActivity";
                if (bundle.containsKey(key)) {
                    parentActivity = bundle.getString(key);
                }
            }
        }
        afterExtras();
    }

    public static PageActivityBuilder newBuilder(Context context) {
        return new PageActivityBuilder(context);
    }

    /**
     * Searches the whole activity window, unlike the fragments, which search only their root view.
     */
    @Override
    public View internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Binds no views itself and only hands over to afterViews.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        afterViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousInjection = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjection);
        // The content view is set after the returned value has been handed back to replaceNotifier.
        setContentView(R.layout.n_articlepageview);
    }

    /**
     * Reloading here lets a replaced intent update issueId and parentActivity and rerun
     * afterExtras without a new onCreate.
     */
    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        loadIntentExtras();
    }

    public static class PageActivityBuilder
            extends ActivityIntentBuilder<PageActivityBuilder> {

        public Fragment fragment;

        public PageActivityBuilder(Context context) {
            super(context, NewArticlePageActivity_.class);
        }

        /**
         * Starts through the fragment when one is set, through ActivityCompat with lastOptions
         * when the context is an Activity, and otherwise with plain startActivity, where
         * requestCode is dropped and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under 'issueId', the key that loadIntentExtras reads.
         */
        public PageActivityBuilder setIssueId(String issueId) {
            return (PageActivityBuilder) super.extra("issueId", issueId);
        }

        public PageActivityBuilder setParentActivity(String activityName) {
            return (PageActivityBuilder) super.extra("parentActivity", activityName);
        }
    }

}
