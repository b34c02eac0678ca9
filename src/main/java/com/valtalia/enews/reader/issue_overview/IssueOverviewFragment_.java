/*
 * Fragment subclass that fills its recycler view and section tabs through an AndroidAnnotations
 * OnViewChangedNotifier. onCreate registers the fragment with its own notifier, and onCreateView
 * keeps the view from super or inflates issue_overview. onViewCreated then fires the notifier, so
 * onViewChanged looks the views up in rootView and calls setupViews. onDestroyView clears rootView
 * and the view fields.
 */
package com.valtalia.enews.reader.issue_overview;

import androidx.recyclerview.widget.RecyclerView;

import com.valtalia.enews.reader.SectionTabLayout;

import com.valtalia.enews.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IssueOverviewFragment_ extends com.valtalia.enews.reader.issue_overview.IssueOverviewFragment implements HasViews, OnViewChangedListener {

    /**
     * Carries this fragment as listener after onCreate; it is fired only from onViewCreated.
     */
    public final OnViewChangedNotifier injectHelper = new OnViewChangedNotifier();
    public final java.util.Map viewCache = new java.util.HashMap();
    public android.view.View rootView;

    private void injectDependencies(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public android.view.View internalFindViewById(int id) {
        // rootView is null before onCreateView and after onDestroyView, so lookups made then
        // return null.
        if ((rootView) == (null)) {
            return (null);
        }
        return rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        recyclerView = ((RecyclerView) finder.internalFindViewById(R.id.thumbnailRecyclerView));
        sectionTabLayout = ((SectionTabLayout) finder.internalFindViewById(R.id.thumbnailViewSectionTab));
        setupViews();
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Registration must happen while injectHelper is the current notifier; the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier _contextInjectHelper = OnViewChangedNotifier.replaceNotifier(injectHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(_contextInjectHelper);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if ((rootView) == (null)) {
            // Inflated with attachToRoot false, since the fragment's view is added to the
            // container by the fragment machinery, not here.
            rootView = inflater.inflate(R.layout.issue_overview, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the destroyed hierarchy is not held; the next onCreateView and onViewCreated
        // assign fresh views.
        rootView = null;
        recyclerView = null;
        sectionTabLayout = null;
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is already set here, which the view lookups in internalFindViewById depend on.
        injectHelper.notifyViewChanged(this);
    }
}
