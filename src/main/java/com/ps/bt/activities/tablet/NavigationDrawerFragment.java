/*
 * Builds a single-choice list from the fragment's "items" argument and keeps the chosen row in
 * mCurrentSelectedPosition. selectItem records a choice, checks its row once the list exists, and
 * reports it to the host only when the host implements NavigationDrawerCallbacks.
 */
package com.ps.bt.activities.tablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * The tablet layout's navigation drawer: one row per entry (argument "items"); a tapped row is
 * checked and handed to the host activity.
 */
public class NavigationDrawerFragment extends Fragment {

    /** The host is told which drawer entry was chosen. */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    private ListView mDrawerListView;
    /**
     * Starts at 0, so the first row is checked when the view is built; a position that selectItem
     * stored earlier is checked instead.
     */
    private int mCurrentSelectedPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No arguments or no "items" list gives the adapter an empty list, so the drawer shows no
        // rows.
        ArrayList<String> items = getArguments() == null ? null : getArguments().getStringArrayList("items");
        mDrawerListView = new ListView(inflater.getContext());
        mDrawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mDrawerListView.setAdapter(new ArrayAdapter<String>(inflater.getContext(),
                android.R.layout.simple_list_item_activated_1, items == null ? new ArrayList<String>() : items));
        mDrawerListView.setOnItemClickListener(new NavigationDrawerItemClickListener(this));
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        return mDrawerListView;
    }

    void selectItem(int position) {
        mCurrentSelectedPosition = position;
        // Before onCreateView there is no list yet, so only the position is kept for the list to
        // check later.
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
        // A detached fragment has a null activity, and a null is never an instance, so no host is
        // told then.
        if (getActivity() instanceof NavigationDrawerCallbacks) {
            ((NavigationDrawerCallbacks) getActivity()).onNavigationDrawerItemSelected(position);
        }
    }
}
