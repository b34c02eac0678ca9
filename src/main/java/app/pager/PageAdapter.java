package app.pager;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Base of the reader's pager adapters: pages are views the adapter adds to the pager itself.
 */
public abstract class PageAdapter extends PagerAdapter {
}
