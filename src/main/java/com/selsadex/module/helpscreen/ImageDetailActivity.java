/*
 * Shows a swipeable pager of full-page images, one page for each drawable id in the int array the
 * launching intent carries. onCreate registers the activity with the HelpScreen singleton and
 * builds the pager's adapter from that array. It also sends clicks on the exit, get-started and
 * sign-in views to onClick, which hands sign-in to the host's login callback and closes the screen
 * for the other two.
 */
package com.selsadex.module.helpscreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The help screen of images: one page per drawable id given under the drawablearray key, with an
 * exit button and a login link that goes to the host's callback.
 */
public class ImageDetailActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        HelpScreen.getInstance().setHelpScreenActivity(this);
        // A missing extra gives null, which the adapter counts as zero pages instead of failing.
        int[] resIds = getIntent().getIntArrayExtra(getString(R.string.drawablearray));
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new ImagePagerAdapter(resIds));
        findViewById(R.id.btn_exit).setOnClickListener(this);
        findViewById(R.id.get_started).setOnClickListener(this);
        findViewById(R.id.sign_in_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the sign-in view reaches the callback, and it leaves the screen open; the exit and
        // get-started views both call finish.
        if (v.getId() == R.id.sign_in_layout) {
            HelpScreen.getInstance().sendLoginClickedCallback(this);
        } else {
            finish();
        }
    }

    static class ImagePagerAdapter extends PagerAdapter {
        private final int[] resIds;

        ImagePagerAdapter(int[] resIds) {
            this.resIds = resIds;
        }

        @Override
        public int getCount() {
            // A null array means an empty pager; otherwise there is exactly one page per id.
            return resIds == null ? 0 : resIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // attachToRoot is false because addView below attaches the page, and the returned page
            // is the key that isViewFromObject matches by identity.
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.image_detail_fragment, container, false);
            ((ImageView) page.findViewById(R.id.imageView)).setImageResource(resIds[position]);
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
