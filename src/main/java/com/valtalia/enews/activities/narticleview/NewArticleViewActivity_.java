/*
 * Extends NewArticleViewActivity and holds the article list and page fragments placed in
 * n_articleview, which it looks up by container id. It also inflates the n_article_menu_port
 * options menu and sends its drawer_menu item to onDrawerMenuSelected. The nested builder packs
 * issueId and parentActivity extras into the starting intent. loadIntentExtras reads them back
 * during onCreate and again whenever setIntent supplies a new intent.
 */
package com.valtalia.enews.activities.narticleview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

/**
 * Extends NewArticleViewActivity. It copies intent extras into fields before the
 * superclass onCreate, then binds the list and page fragments once the content view is set.
 */
public final class NewArticleViewActivity_ extends NewArticleViewActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Each setContentView overload notifies it after the superclass call, so the fragments are
     * looked up again and afterViews runs again every time the content is replaced.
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
        // Here registerOnViewChangedListener(this) runs before extras are loaded; the page activity uses
        // the opposite order.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadIntentExtras();
    }

    /**
     * A missing key leaves that field as it was; afterExtras runs whether or not the intent has
     * extras.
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

    public static ViewActivityBuilder newBuilder(Context context) {
        return new ViewActivityBuilder(context);
    }

    /**
     * Asks the support fragment manager by container id; returns null when no fragment sits there.
     */
    public final Fragment findFragment(int resId) {
        return getSupportFragmentManager().findFragmentById(resId);
    }

    @Override
    public View internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * A fragment of another type under either id makes the cast fail; a missing fragment leaves
     * its field null when afterViews runs.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        articleListFragment = (ArticleListFragment) findFragment(R.id.articleListFragment);
        articlePageFragment = (NewArticlePageFragment) findFragment(R.id.articlePageFragment);
        afterViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousInjection = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjection);
        // The content view is set after super.onCreate and after the returned value has been
        // handed back to replaceNotifier.
        setContentView(R.layout.n_articleview);
    }

    /**
     * The menu is inflated before the superclass call, whose return value decides whether the menu
     * is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.n_article_menu_port, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only drawer_menu is handled here; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.drawer_menu) {
            onDrawerMenuSelected();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lets a new intent refresh issueId and parentActivity and rerun afterExtras without
     * recreating the activity.
     */
    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        loadIntentExtras();
    }

    public static class ViewActivityBuilder
            extends ActivityIntentBuilder {

        public Fragment fragment;

        public ViewActivityBuilder(Context context) {
            super(context, NewArticleViewActivity_.class);
        }

        /**
         * Starts through the fragment when one is set, through ActivityCompat with lastOptions
         * when the context is an Activity, and otherwise with plain startActivity, where
         * requestCode is unused.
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
        public ViewActivityBuilder setIssueId(String issueId) {
            return (ViewActivityBuilder) super.extra("issueId", issueId);
        }

        public ViewActivityBuilder setParentActivity(String activityName) {
            return (ViewActivityBuilder) super.extra("parentActivity", activityName);
        }
    }

}
