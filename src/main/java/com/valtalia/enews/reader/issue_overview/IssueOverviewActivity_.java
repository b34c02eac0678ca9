/*
 * Subclass of IssueOverviewActivity that fills its view fields and intent extras through an
 * AndroidAnnotations OnViewChangedNotifier. onCreate swaps in this instance's notifier, registers
 * the activity as its listener and reads the extras (which ends in loadIssue) before
 * super.onCreate runs. It then restores the previous notifier and sets the thumbnail_view layout.
 * Each setContentView variant notifies the listener, whose onViewChanged looks up the recycler
 * view and section tabs and calls setupViews. setIntent re-reads the extras, and the nested
 * builder creates intents carrying issueId and parentActivity that start this activity.
 */
package com.valtalia.enews.reader.issue_overview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valtalia.enews.reader.SectionTabLayout;

import com.valtalia.enews.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class IssueOverviewActivity_
    extends com.valtalia.enews.reader.issue_overview.IssueOverviewActivity implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its listener once onCreate has registered it; every setContentView
     * overload fires it.
     */
    public final OnViewChangedNotifier injectHelper = new OnViewChangedNotifier();
    public final java.util.Map viewCache = new java.util.HashMap();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after super has installed the layout, so the lookups in onViewChanged can
        // find the new views.
        injectHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectHelper.notifyViewChanged(this);
    }

    private void injectDependencies(android.os.Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just made injectHelper;
        // called at any other time it would attach to a different notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    /**
     * A field keeps its previous value when its key is absent or there are no extras, yet
     * loadIssue still runs in every case, including from setIntent.
     */
    private void readIntentExtras() {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("issueId")) {
                issueId = ((String) extras_.getString("issueId"));
            }
            if (extras_.containsKey("parentActivity")) {
                parentActivity = ((String) extras_.getString("parentActivity"));
            }
        }
        loadIssue();
    }

    public static IssueOverviewActivity_ .IssueOverviewActivityBuilder builder(Context context) {
        return new IssueOverviewActivity_ .IssueOverviewActivityBuilder(context);
    }

    @Override
    public View internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Both lookups read the current content view, so a layout without these ids leaves the
        // fields null when setupViews runs.
        recyclerView = ((RecyclerView) finder.internalFindViewById(R.id.thumbnailRecyclerView));
        sectionTabLayout = ((SectionTabLayout) finder.internalFindViewById(R.id.thumbnailViewSectionTab));
        setupViews();
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The swap must cover only registration and super.onCreate; the previous notifier is put
        // back before setContentView fires injectHelper.
        OnViewChangedNotifier _contextInjectHelper = OnViewChangedNotifier.replaceNotifier(injectHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(_contextInjectHelper);
        // Setting the layout here calls injectHelper, which leads to the view lookup in onViewChanged.
        setContentView(R.layout.thumbnail_view);
    }

    /**
     * The toolbar home button is handled with navigateHome and consumed; every other item goes to
     * the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            navigateHome();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // super runs first so that getIntent inside readIntentExtras returns the new intent.
        super.setIntent(newIntent);
        readIntentExtras();
    }

    /**
     * Builds an intent aimed at IssueOverviewActivity_ whose extras use the same keys that
     * readIntentExtras reads.
     */
    public static class IssueOverviewActivityBuilder
        extends ActivityIntentBuilder
    {

        /**
         * When set, startForResult launches through this fragment so the result is delivered to it
         * rather than to the context.
         */
        public Fragment fragment;

        public IssueOverviewActivityBuilder(Context context) {
            super(context, IssueOverviewActivity_ .class);
        }

        public IssueOverviewActivity_ .IssueOverviewActivityBuilder setIssueId(String issueId) {
            return ((IssueOverviewActivity_ .IssueOverviewActivityBuilder) super.extra("issueId", issueId));
        }

        public IssueOverviewActivity_ .IssueOverviewActivityBuilder setParentActivity(String parentActivity) {
            return ((IssueOverviewActivity_ .IssueOverviewActivityBuilder) super.extra("parentActivity", parentActivity));
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment!= null) {
                fragment.startActivityForResult(this.intent, requestCode);
            } else {
                if (this.context instanceof Activity) {
                    Activity activity = ((Activity) this.context);
                    ActivityCompat.startActivityForResult(activity, this.intent, requestCode, this.lastOptions);
                } else {
                    this.context.startActivity(this.intent);
                }
            }
            return new PostActivityStarter(this.context);
        }

    }

}
