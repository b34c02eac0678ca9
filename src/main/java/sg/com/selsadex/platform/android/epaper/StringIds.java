/*
 * Lists fixed int IDs of string resources as constant fields in strictly ascending value order,
 * spanning bottom navigation labels, crop dialog texts, download messages, display names and
 * onboarding texts.
 */
package sg.com.selsadex.platform.android.epaper;

/**
 * Contains known IDs of strings defined in this application.
 * <p>It should be treated as an immutable static class.</p>
 */
@SuppressWarnings("unused")
public abstract class StringIds {
    /**
     * These fields are constant variables, so callers can use them directly as case labels in a
     * switch over a string ID, and they cannot be reassigned at runtime.
     */
    public static final int activity_action = 2132017223;
    public static final int bottom_nav_article_list = 2132017306;
    public static final int bottom_nav_overview = 2132017310;
    public static final int bottom_nav_page_view = 2132017311;
    public static final int download_progress_notification_type = 2132017445;
    /**
     * The *_display_name entries are not contiguous, because entries follow their numbers rather
     * than their names; a new entry goes where its value fits, not beside names that look alike.
     */
    public static final int epaper_bh_display_name = 2132017496;
    public static final int epaper_bt_display_name = 2132017497;
    /**
     * Crop dialog texts cover the title, description and button text, plus a page selection with
     * its own title, left page, right page and close choices; StyleIds holds separate CropDialog*
     * text styles under different values.
     */
    public static final int epaper_crop_dialog_cta_button_text = 2132017500;
    public static final int epaper_crop_dialog_description = 2132017501;
    public static final int epaper_crop_dialog_page_selection_close = 2132017502;
    public static final int epaper_crop_dialog_page_selection_left_page = 2132017503;
    public static final int epaper_crop_dialog_page_selection_right_page = 2132017504;
    public static final int epaper_crop_dialog_page_selection_title = 2132017505;
    public static final int epaper_crop_dialog_title = 2132017506;
    /**
     * The offline and online variants are distinct entries, so code that reports an image download
     * failure has to pick one of the two explicitly.
     */
    public static final int epaper_download_image_from_uri_offline_error_message = 2132017512;
    public static final int epaper_download_image_from_uri_online_error_message = 2132017513;
    public static final int epaper_download_success_text = 2132017514;
    public static final int epaper_hb_display_name = 2132017516;
    public static final int epaper_hw_display_name = 2132017518;
    public static final int epaper_nuyou_display_name = 2132017525;
    /**
     * Onboarding texts come in title and description pairs, one pair per topic; ViewIds uses
     * slightly different stems for the matching views, such as switch_reading there against
     * switch_reading_view here.
     */
    public static final int epaper_onboarding_browse_all_pages_description = 2132017527;
    public static final int epaper_onboarding_browse_all_pages_title = 2132017528;
    public static final int epaper_onboarding_crop_share_description = 2132017529;
    public static final int epaper_onboarding_crop_share_title = 2132017530;
    public static final int epaper_onboarding_section_title_description = 2132017535;
    public static final int epaper_onboarding_section_title_title = 2132017536;
    public static final int epaper_onboarding_start_reading_description = 2132017538;
    public static final int epaper_onboarding_start_reading_title = 2132017539;
    public static final int epaper_onboarding_swipe_left_right_description = 2132017540;
    public static final int epaper_onboarding_swipe_left_right_title = 2132017541;
    public static final int epaper_onboarding_switch_reading_view_description = 2132017542;
    public static final int epaper_onboarding_switch_reading_view_title = 2132017543;
    public static final int epaper_onboarding_view_archives_description = 2132017560;
    public static final int epaper_onboarding_view_archives_title = 2132017561;
    public static final int epaper_progress_percentage = 2132017562;
    public static final int epaper_restricted_access_exception_message = 2132017563;
    public static final int epaper_sm_display_name = 2132017568;
    public static final int epaper_st_display_name = 2132017569;
    public static final int epaper_tabla_display_name = 2132017570;
    public static final int epaper_tm_display_name = 2132017576;
    public static final int epaper_uri_null_error_message = 2132017578;
    public static final int epaper_zb_display_name = 2132017579;
    public static final int image_gallery_image_scale_type = 2132017701;
    public static final int page_view_custome_title = 2132017978;
    /**
     * The ascending order holds through the final entries, so an ID above the last value belongs
     * at the end of the class.
     */
    public static final int scpm_share_chooser_save_success = 2132018027;
    public static final int section_tabs_custom_font = 2132018035;
    public static final int share_content_link = 2132018047;
    public static final int thumbnail_page_info = 2132018097;
}
