/*
 * A TabLayout whose tabs can use a custom section font, with tabs built from section titles or a
 * ViewPager adapter. The constructor loads the font once into typeface. The addTab override
 * applies it to each new tab, and addTabsFromTitles adds its tabs through that override.
 */
package com.valtalia.enews.reader;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valtalia.enews.manager.CCICustomFontManager;
import com.valtalia.enews.settings.CCISettingsManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class SectionTabLayout
  extends TabLayout
{
  /**
   * Stays null when the configured font is unavailable, and addTab then leaves tab text unchanged.
   */
  public Typeface typeface = null;
  
  public SectionTabLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    loadCustomFont();
  }
  
  @Override
  public void addTab(TabLayout.Tab tabView)
  {
    super.addTab(tabView);
    if (typeface != null)
    {
      // Apply the custom font to the text views of the newly added tab
      ViewGroup tabGroup = (ViewGroup)((ViewGroup)getChildAt(0)).getChildAt(tabView.getPosition());
      // Child 0 of the layout is the tab strip, and the new tab's view sits in it at the tab's
      // position. Only its TextView children get the font, with style 0, which is normal.
      int childCount = tabGroup.getChildCount();
      for (int i = 0; i < childCount; i++)
      {
        View child = tabGroup.getChildAt(i);
        if ((child instanceof TextView)) {
          ((TextView)child).setTypeface(typeface, 0);
        }
      }
    }
  }
  
  public void addTabsFromTitles(List<String> sectionTitles)
  {
    // Works on a copy of the list. With an empty list no tab is selected.
    List<String> tabTitles = new ArrayList(sectionTitles);
    for (String title : tabTitles)
    {
      addTab(newTab().setText(title));
    }
    if (tabTitles.size() > 0) {
      getTabAt(0).select();
    }
  }
  
  public final void loadCustomFont()
  {
    if (CCICustomFontManager.INSTANCE.isFontAvailable(getContext(), CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getSectionCustomFont())) {
      // The font file is read from the assets folder fonts/, under the name returned by the
      // settings.
      typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getSectionCustomFont());
    }
  }
  
  public final void scrollToTabPosition(int position)
  {
    setScrollPosition(position, 0.0F, true);
  }
  
  public void selectTab(int index)
  {
    getTabAt(index).select();
    // The scroll is posted so that it runs on a later turn of the UI message loop, after the
    // selection has been handled.
    post(new Runnable()
    {
      public void run()
      {
        scrollToTabPosition(index);
      }
    });
  }
  
  @Override
  public void setupWithViewPager(@NonNull ViewPager viewPager)
  {
    PagerAdapter adapter = viewPager.getAdapter();
    if (adapter == null) {
      throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
    }
    // Tabs are created from the adapter's page titles. The two listeners then keep pager and tabs
    // in step both ways: swipes move the selected tab, and tab taps change the page.
    setTabsFromPagerAdapter(adapter);
    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this));
    addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
  }
}
