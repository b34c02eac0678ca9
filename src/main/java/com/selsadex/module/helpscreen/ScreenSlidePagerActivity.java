/*
 * Shows a swipeable pager of help text pages, one for each string in the array the launching
 * intent carries under the helptextarray resource key. onCreate registers the activity with the
 * HelpScreen singleton and hands the array to a small adapter. The adapter inflates one page per
 * text and removes that page when the pager releases it.
 */
package com.selsadex.module.helpscreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The help screen of texts: one page per text given under the helptextarray key.
 */
public class ScreenSlidePagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_slide);
        HelpScreen.getInstance().setHelpScreenActivity(this);
        String[] texts = getIntent().getStringArrayExtra(getString(R.string.helptextarray));
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new TextPagerAdapter(texts));
    }

    static class TextPagerAdapter extends PagerAdapter {
        private final String[] texts;

        TextPagerAdapter(String[] texts) {
            this.texts = texts;
        }

        @Override
        public int getCount() {
            // A missing extra leaves texts null, which shows an empty pager instead of failing.
            return texts == null ? 0 : texts.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is not attached on inflation because addView below attaches it, and the
            // page itself is the key that isViewFromObject matches by identity.
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_screen_slide_page, container, false);
            ((TextView) page.findViewById(R.id.tvHelpText)).setText(texts[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
