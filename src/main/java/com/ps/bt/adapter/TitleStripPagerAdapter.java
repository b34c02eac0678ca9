/*
 * Builds one fragment per PagerSection for a swiping pager and supplies each page's title. getItem
 * picks the fragment class from the section's viewType and sectionId. getItemPosition returns
 * POSITION_NONE, so the pager rebuilds every page after notifyDataSetChanged.
 */
package com.ps.bt.adapter;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.ps.bt.fragment.EditorChoiceFragment;
import com.ps.bt.fragment.InfoGraphicFragment;
import com.ps.bt.fragment.MostReadFragment;
import com.ps.bt.fragment.SectionFragment;

import java.util.ArrayList;

public class TitleStripPagerAdapter extends FragmentStatePagerAdapter {

    Activity activity;
    ArrayList<PagerSection> pagerSection;

    /**
     * This form leaves pagerSection null, so getCount and getItem throw NullPointerException
     * unless the field is set another way.
     */
    public TitleStripPagerAdapter(FragmentManager fm, Activity act) {
        super(fm);
        activity = act;
    }

    public TitleStripPagerAdapter(FragmentManager fm, Activity act, ArrayList<PagerSection> ps) {
        super(fm);
        activity = act;
        pagerSection = ps;
    }

    @Override
    public Fragment getItem(int i) {

        Fragment fragment = null;

        String title = pagerSection.get(i).title;
        String feed = pagerSection.get(i).feed;
        String defaultImage = pagerSection.get(i).defaultImage;
        String subSection = pagerSection.get(i).parentTitle;
        int sectionId = pagerSection.get(i).sectionId;

        // A viewType other than LISTVIEW or GRIDVIEW leaves fragment null, and that null is
        // returned as it is.
        if(pagerSection.get(i).viewType.equals("LISTVIEW")){

            // Ids 502 and 503 get EditorChoiceFragment and 508 gets MostReadFragment. Every other
            // id gets a SectionFragment, the only kind that receives the section id.
            switch (pagerSection.get(i).sectionId){
                case 502:
                case 503:
                    fragment = EditorChoiceFragment.newInstance(title, feed, defaultImage, subSection);
                    break;
                case 508:
                    fragment = MostReadFragment.newInstance(title, feed, defaultImage, subSection);
                    break;
                default:
                    fragment = SectionFragment.newInstance(title, feed, defaultImage, subSection, sectionId);
                    break;
            }

        }else if(pagerSection.get(i).viewType.equals("GRIDVIEW")){

            fragment = InfoGraphicFragment.newInstance(title, feed, defaultImage, subSection);

        }

        return fragment;
    }

    @Override
    public int getCount() {
        return pagerSection.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pagerSection.get(position).title;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Only delegates to FragmentStatePagerAdapter, which removes the fragment and saves its
        // state.
        super.destroyItem(container, position, object);

    }

    @Override
    public int getItemPosition(Object object) {
        // Causes adapter to reload all Fragments when
        // notifyDataSetChanged is called
        return POSITION_NONE;
    }

}
