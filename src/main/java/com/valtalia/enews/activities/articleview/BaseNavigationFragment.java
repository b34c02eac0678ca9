package com.valtalia.enews.activities.articleview;

import android.app.Fragment;
import android.app.FragmentManager;

import res.IdRes;

/** Menu fragment of the older article screens (its generated subclass NavigationListToggleMenuFragment_ adds the toggle item). */
public abstract class BaseNavigationFragment extends Fragment {

    /** Shows or hides the hosting screen's article list. */
    public void toggleNavigationList() {
        FragmentManager manager = getFragmentManager();
        Fragment list = manager == null ? null : manager.findFragmentById(IdRes.articleListFragment);
        if (list == null) {
            return;
        }
        if (list.isHidden()) {
            manager.beginTransaction().show(list).commit();
        } else {
            manager.beginTransaction().hide(list).commit();
        }
    }
}
