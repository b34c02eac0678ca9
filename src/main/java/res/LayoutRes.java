/*
 * Gives the reader library's layouts as int fields, each copying a com.ps.bt.R.layout value, so
 * callers can inflate them by these names.
 */
package res;

import com.ps.bt.R;

/**
 * Layouts of the reader library, by name (the library's resources live in the app package).
 */
public final class LayoutRes {
    public static final int crop_activity = R.layout.crop_activity;
    public static final int pages_reader_view = R.layout.pages_reader_view;
    /**
     * n_pageview and n_light_pageview are separate layouts, as are pages_reader_view and
     * articles_reader_view.
     */
    public static final int n_pageview = R.layout.n_pageview;
    public static final int page_loading_view = R.layout.page_loading_view;
    public static final int pagespan = R.layout.pagespan;
    public static final int span_fragment_2 = R.layout.span_fragment_2;
    public static final int n_light_pageview = R.layout.n_light_pageview;
    public static final int articleview = R.layout.articleview;
    public static final int filler = R.layout.filler;
    public static final int articlelist = R.layout.articlelist;
    public static final int articleindexrow = R.layout.articleindexrow;
    public static final int articleindexgrouprow = R.layout.articleindexgrouprow;
    public static final int articlepage = R.layout.articlepage;
    public static final int articlepageview = R.layout.articlepageview;
    public static final int articles_reader_view = R.layout.articles_reader_view;
    /**
     * n_articleindexrow and articleindexrow are different layouts despite the shared stem.
     */
    public static final int n_articleindexrow = R.layout.n_articleindexrow;
    public static final int n_article_progress_bar = R.layout.n_article_progress_bar;
    public static final int pager_indicator_tab_layout = R.layout.pager_indicator_tab_layout;
    /**
     * pageview is a second name for R.layout.n_pageview, so pageview and n_pageview hold the same
     * value and inflate the same layout.
     */
    public static final int pageview = R.layout.n_pageview;
    public static final int thumbnailrownormal = R.layout.thumbnailrownormal;
    public static final int thumbnailrowspread = R.layout.thumbnailrowspread;
}
