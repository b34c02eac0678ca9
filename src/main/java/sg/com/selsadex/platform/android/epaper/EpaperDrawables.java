/*
 * Re-exports drawable resource ids from this package's R class under their own names. The values
 * are ids, so load each drawable through a Context, for example with ContextCompat.getDrawable or
 * AppCompatResources.getDrawable. AppCompatResources.getDrawable also inflates vector drawables on
 * older platform levels.
 */
package sg.com.selsadex.platform.android.epaper;

public abstract class EpaperDrawables {
    public static final int onboarding_browse_all = R.drawable.onboarding_browse_all;
    public static final int onboarding_crop_to_share = R.drawable.onboarding_crop_to_share;
    public static final int rounded_background = R.drawable.rounded_background;
    public static final int rounded_background_button = R.drawable.rounded_background_button;
    public static final int onboarding_section_title_arrow = R.drawable.onboarding_section_title_arrow;
    /**
     * This name and the next two match EpaperColors fields that hold color ids. The two classes
     * give different resources for the same name.
     */
    public static final int article_top_menu_share = R.drawable.article_top_menu_share;
    public static final int article_top_menu_font_size_control = R.drawable.article_top_menu_font_size_control;
    public static final int crop_sharing = R.drawable.crop_sharing;
    public static final int crop_cancel = R.drawable.crop_cancel;
    public static final int onboarding_switch_reading_view = R.drawable.onboarding_switch_reading_view;
    public static final int bh_bar = R.drawable.bh_bar;
    public static final int sm_bar = R.drawable.sm_bar;
    public static final int st_bar = R.drawable.st_bar;
    public static final int tabla_bar = R.drawable.tabla_bar;
    public static final int tm_bar = R.drawable.tm_bar;
    public static final int zb_bar = R.drawable.zb_bar;
    public static final int bt_bar = R.drawable.bt_bar;
    public static final int menu_scrubber = R.drawable.menu_scrubber;
    public static final int menu_crop_issue = R.drawable.menu_crop_issue;
    /**
     * Drawables loaded from the same id share constant state. Call mutate before tinting one
     * instance, or the tint shows on every other drawable loaded from that id.
     */
    public static final int home_icon_with_tint = R.drawable.home_icon_with_tint;
    public static final int ic_nav_overview = R.drawable.ic_nav_overview;
    public static final int ic_nav_page_view = R.drawable.ic_nav_page_view;
    public static final int ic_nav_article_list = R.drawable.ic_nav_article_list;
    public static final int ic_reader_selected = R.drawable.ic_reader_selected;
    public static final int ic_reader_unselected = R.drawable.ic_reader_unselected;
    public static final int ic_overview_selected = R.drawable.ic_overview_selected;
    public static final int ic_overview_unselected = R.drawable.ic_overview_unselected;
    /**
     * If these two are state-list drawables, the view's current state picks the item that is
     * drawn. Calling setSelected or setPressed on the view then changes the image without
     * reloading it.
     */
    public static final int overview_item_selector = R.drawable.overview_item_selector;
    public static final int reader_item_selector = R.drawable.reader_item_selector;
    public static final int ic_epaper_download_status_check = R.drawable.ic_epaper_download_status_check;
    public static final int ic_epaper_download_status_dismiss = R.drawable.ic_epaper_download_status_dismiss;
    public static final int ic_epaper_download_status_downloaded = R.drawable.ic_epaper_download_status_downloaded;
    public static final int ic_epaper_download_status_info = R.drawable.ic_epaper_download_status_info;
    public static final int ic_epaper_share_download = R.drawable.ic_epaper_share_download;
    public static final int ic_epaper_share_social = R.drawable.ic_epaper_share_social;
    public static final int ic_epaper_share_white = R.drawable.ic_epaper_share_white;
    /**
     * A new drawable needs its resource file first. Without that file, R has no such field and
     * this line fails to compile.
     */
    public static final int ic_epaper_share_logo = R.drawable.ic_epaper_share_logo;

}
