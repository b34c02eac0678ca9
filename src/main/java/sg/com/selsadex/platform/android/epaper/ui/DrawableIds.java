/*
 * Exposes drawable resource ids as public int constants, each field copying its R.drawable
 * counterpart under the same name. The class is abstract and has only static fields, so its ids
 * are read directly from the class.
 */
package sg.com.selsadex.platform.android.epaper.ui;

public abstract class DrawableIds {

    /**
     * Field names match resource names exactly, so renaming a drawable means renaming its field
     * here and every reference to it.
     */
    public static final int epaper_cover_skeleton_default = R.drawable.epaper_cover_skeleton_default;
    public static final int epaper_test_cover = R.drawable.epaper_test_cover;
    public static final int epaper_test_cover_small = R.drawable.epaper_test_cover_small;
    public static final int epaper_test_pub_logo = R.drawable.epaper_test_pub_logo;
    public static final int crop_image_test_vertical = R.drawable.crop_image_test_vertical;
    public static final int crop_image_test_horizontal = R.drawable.crop_image_test_horizontal;

    /**
     * Icons with the ic_epaper_ prefix: back, sharing, downloads, onboarding, archive, close,
     * settings, selection and deletion.
     */
    public static final int ic_epaper_back_arrow = R.drawable.ic_epaper_back_arrow;
    public static final int ic_epaper_share_social = R.drawable.ic_epaper_share_social;
    public static final int ic_epaper_downloads = R.drawable.ic_epaper_downloads;
    public static final int ic_epaper_onboarding = R.drawable.ic_epaper_onboarding;
    public static final int ic_epaper_share_logo = R.drawable.ic_epaper_share_logo;
    public static final int ic_epaper_share_white = R.drawable.ic_epaper_share_white;
    public static final int ic_epaper_cover_archive = R.drawable.ic_epaper_cover_archive;
    public static final int ic_epaper_top_bar_close = R.drawable.ic_epaper_top_bar_close;
    public static final int ic_epaper_settings = R.drawable.ic_epaper_settings;
    public static final int ic_epaper_select_all = R.drawable.ic_epaper_select_all;
    public static final int ic_epaper_select_none = R.drawable.ic_epaper_select_none;
    public static final int ic_epaper_delete = R.drawable.ic_epaper_delete;
    public static final int ic_epaper_download = R.drawable.ic_epaper_download;

    /**
     * The read icon and tile view icons with downloaded, offline and retry variants.
     */
    public static final int ic_read_epaper_icon = R.drawable.ic_read_epaper_icon;
    public static final int ic_epaper_tile_view_icon = R.drawable.ic_epaper_tile_view_icon;
    public static final int ic_epaper_tile_view_downloaded = R.drawable.ic_epaper_tile_view_downloaded;
    public static final int ic_epaper_tile_view_offline = R.drawable.ic_epaper_tile_view_offline;
    public static final int ic_epaper_tileview_retry = R.drawable.ic_epaper_tileview_retry;

    /**
     * Status and onboarding images that fall outside the ic_epaper_ naming.
     */
    public static final int ic_status_error = R.drawable.ic_status_error;
    public static final int onboarding_view_archive = R.drawable.onboarding_view_archive;
    public static final int onboarding_start_reading = R.drawable.onboarding_start_reading;
}
