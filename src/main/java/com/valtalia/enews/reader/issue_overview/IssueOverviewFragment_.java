package com.valtalia.enews.reader.issue_overview;

import androidx.recyclerview.widget.RecyclerView;

import com.valtalia.enews.reader.SectionTabLayout;

import resources.R;

/**
 * Fragment variant of IssueOverviewFragment. Its views are looked up inside rootView.
 */
public final class IssueOverviewFragment_ extends com.valtalia.enews.reader.issue_overview.IssueOverviewFragment implements to.a_2, to.b_2 {

    public final to.c_2 injectHelper = new to.c_2();
    public final java.util.Map viewCache = new java.util.HashMap();
    public android.view.View rootView;

    private void injectDependencies(android.os.Bundle savedInstanceState) {
        to.c_2.b(this);
    }

    @Override
    public android.view.View m(int id) {
        // rootView is null before onCreateView and after onDestroyView, so lookups return null
        // then.
        if ((rootView) == (null)) {
            return (null);
        }
        return rootView.findViewById(id);
    }

    @Override
    public void n(to.a_2 finder) {
        recyclerView = ((RecyclerView) finder.m(R.id.thumbnailRecyclerView));
        sectionTabLayout = ((SectionTabLayout) finder.m(R.id.thumbnailViewSectionTab));
        setupViews();
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        to.c_2 _contextInjectHelper = to.c_2.c(injectHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        to.c_2.c(_contextInjectHelper);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // If super gives no view, the fragment inflates issue_overview without attaching it. The
        // fragment manager adds it to container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if ((rootView) == (null)) {
            rootView = inflater.inflate(R.layout.issue_overview, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every view reference, so none outlives the destroyed view.
        rootView = null;
        recyclerView = null;
        sectionTabLayout = null;
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is already set here, which the view lookups in m depend on.
        injectHelper.a(this);
    }
}
