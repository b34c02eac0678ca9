/*
 * Adds view wiring, intent-extra reading and a launch builder to BaseArticleViewActivity. Before
 * super.onCreate it registers with its own InjectionHelper and copies the issueId and
 * parentActivity extras into fields; afterwards it sets the articleview layout, and each
 * setContentView overload then notifies the helper. bindViews looks up three fragments from that
 * layout and assigns all three fields, possibly null, before calling setupViews. setIntent
 * re-reads the extras, and ArticleViewIntentBuilder writes the same two keys.
 */
package com.valtalia.enews.activities.articleview;

import app.articleview.ArticleFragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import res.IdRes;
import res.LayoutRes;

import java.util.HashMap;
import java.util.Map;

import intents.ActivityIntentBuilder;
import intents.ActivityStartResult;
import injection.InjectionHelper;
import injection.ViewFinder;
import injection.ViewInjectable;

public final class ArticleViewActivity_
  extends BaseArticleViewActivity
  implements ViewFinder, ViewInjectable {

    public final InjectionHelper viewInjector = new InjectionHelper();
    public final Map<Class<?>, Object> injectedFields = new HashMap<Class<?>, Object>();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewInjector.notifyViewsChanged(this);
    }

    @Override
    public void setContentView(View view,
      ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewsChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewsChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Register listeners on this instance's injector, then restore the previous one
        InjectionHelper previousInjector = InjectionHelper.replaceCurrent(this.viewInjector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        InjectionHelper.replaceCurrent(previousInjector);
        setContentView(LayoutRes.articleview);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdRes.home) {
            navigateUp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        InjectionHelper.registerListener(this);
        loadExtras();
    }

    private void loadExtras() {
        // Keys are read only if present, so an intent without one leaves that field as it was; a
        // null getExtras skips both.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("issueId")) {
                this.issueId = extras.getString("issueId");
            }
            if (extras.containsKey("parentActivity")) {
                this.parentActivity = extras.getString("parentActivity");
            }
        }
    }

    public static ArticleViewIntentBuilder newIntentBuilder(Context context) {
        return new ArticleViewIntentBuilder(context);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    private Fragment findFragment(int id) {
        return getFragmentManager().findFragmentById(id);
    }

    @Override
    public View findView(int id) {
        return findViewById(id);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // Each cast is to a base type, so ShowPageViewMenuFragment_, ArticleListFragment_ and
        // ArticlePageFragment_, which extend ArticleFragment, BaseArticleListFragment and
        // ArticleActivity, are accepted. An id with no fragment gives null; a fragment of an
        // unrelated type throws ClassCastException.
        this.articleFragment = ((ArticleFragment) findFragment(IdRes.showPageViewMenuFragment));
        this.articleListFragment = ((BaseArticleListFragment) findFragment(IdRes.articleListFragment));
        this.articlePageFragment = ((ArticleActivity) findFragment(IdRes.articlePageFragment));
        setupViews();
    }

    public static class ArticleViewIntentBuilder
      extends ActivityIntentBuilder {

        public androidx.fragment.app.Fragment fragment;

        public ArticleViewIntentBuilder(Context context) {
            super(context, ArticleViewActivity_.class);
        }

        @Override
        public ActivityStartResult startForResult(int requestCode) {
            // The result goes to the fragment when one is set, otherwise to an Activity context
            // with options. A plain Context can only start the activity, so requestCode and
            // options go unused there.
            if (this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode);
            } else if (this.context instanceof Activity){
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.options);
            } else {
                this.context.startActivity(this.intent);
            }
            return new ActivityStartResult(this.context);
        }

        public ArticleViewIntentBuilder setIssueId(String issueId) {
            // extra returns the base builder type, so the cast restores this subclass for
            // chaining; the key strings must stay equal to those in loadExtras.
            return (ArticleViewIntentBuilder) super.extra("issueId", issueId);
        }

        public ArticleViewIntentBuilder setParentActivity(String parentActivity){
            return (ArticleViewIntentBuilder) super.extra("parentActivity", parentActivity);
        }
    }

}
