/*
 * Holds fixed int IDs for layout resources as constant fields, listed in strictly ascending value
 * order with no value repeated.
 */
package sg.com.selsadex.platform.android.epaper;

/**
 * Contains known IDs of layouts defined in this application.
 * <p>It should be treated as an immutable static class.</p>
 */
@SuppressWarnings("unused")
public abstract class LayoutIds {
    /**
     * Each value is a constant expression, so Java copies it into every class that reads it; after
     * changing a number, recompile those classes or they keep the old one.
     */
    public static final int crop_disabled_dialog = 2131623991;
    public static final int epaper_download_status_card = 2131624010;
    public static final int epaper_download_success_card = 2131624011;
    public static final int issue_overview = 2131624040;
    public static final int menu_item_download_indicator = 2131624069;
    public static final int menu_item_downloaded = 2131624070;
    public static final int n_articlepage = 2131624192;
    /**
     * n_pageview, n_light_pageview and pageview are separate entries with distinct values, so
     * choosing one never selects the others.
     */
    public static final int n_light_pageview = 2131624195;
    public static final int n_pageview = 2131624196;
    public static final int new_reader_view = 2131624199;
    public static final int pages_reader_view = 2131624219;
    public static final int pageview = 2131624221;
    public static final int thumbnail_item_view = 2131624262;
    public static final int thumbnail_section_header_view = 2131624263;
}
