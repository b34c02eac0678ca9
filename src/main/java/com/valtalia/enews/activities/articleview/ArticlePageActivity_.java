/*
 * Adds view wiring, intent-extra reading and a launch builder to BaseArticlePageActivity. Before
 * super.onCreate, onCreate registers the activity with its own InjectionHelper and copies the
 * issueId and parentActivity extras into fields; afterwards it sets the articlepageview layout.
 * Every setContentView overload notifies the helper once the content is in place. bindViews looks
 * up the page fragment and then calls setupViews, and ArticlePageIntentBuilder writes the same two
 * extra keys that loadExtras reads.
 */
package com.valtalia.enews.activities.articleview;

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

public final class ArticlePageActivity_
  extends BaseArticlePageActivity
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
        this.viewInjector.notifyViewsChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewInjector.notifyViewsChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Register listeners on this instance's injector, then restore the previous one
        InjectionHelper previousInjector = InjectionHelper.replaceCurrent(this.viewInjector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        InjectionHelper.replaceCurrent(previousInjector);
        setContentView(LayoutRes.articlepageview);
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
        // getExtras is null when the intent carries no extras. A field changes only when its key
        // is present, so a missing key keeps the earlier value; getString yields null if the
        // stored value isn't a String.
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

    public static ArticlePageIntentBuilder newIntentBuilder(Context context) {
        return new ArticlePageIntentBuilder(context);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // super.setIntent runs first so that getIntent inside loadExtras returns newIntent.
        loadExtras();
    }

    public final Fragment findFragment(int id) {
        return getFragmentManager().findFragmentById(id);
    }

    @Override
    public View findView(int id) {
        return findViewById(id);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // findFragment uses the platform FragmentManager and returns null if no fragment has this
        // id, which the cast passes through; a fragment of another type throws ClassCastException.
        // setupViews runs only after the field is assigned.
        this.pageFragment =
          ((ArticleActivity)
            findFragment(IdRes.articlePageFragment));
        setupViews();
    }

    public static class ArticlePageIntentBuilder
      extends ActivityIntentBuilder {

        public androidx.fragment.app.Fragment fragment;

        public ArticlePageIntentBuilder(Context context) {
            super(context, ArticlePageActivity_.class);
        }

        @Override
        public ActivityStartResult startForResult(int requestCode) {
            // A set fragment receives the result itself; otherwise an Activity context starts for
            // result with the options. Any other Context just starts the activity, with
            // requestCode and options unused, since a plain Context gets no result.
            if (this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode);
            } else if (this.context instanceof Activity){
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.options);
            } else {
                this.context.startActivity(this.intent);
            }
            return new ActivityStartResult(this.context);
        }

        public ArticlePageIntentBuilder setIssueId(String issueId) {
            // The cast restores the subclass type that extra loses, keeping chained calls on this
            // builder.
            return (ArticlePageIntentBuilder) super.extra("issueId", issueId);
        }

        public ArticlePageIntentBuilder setParentActivity(String parentActivity){
            return (ArticlePageIntentBuilder) super.extra("parentActivity", parentActivity);
        }
    }

}
