/*
 * Re-exports bool resource ids from this package's R class, one per configurable behaviour,
 * grouped under the banner comments. Each field is an id, not the flag itself. Read the value with
 * Resources.getBoolean, for example
 * context.getResources().getBoolean(EpaperFeatureFlags.bookmark_enabled). Comparing the int with 0
 * says nothing about the flag, since generated ids are never 0. An app built on this module can
 * override any flag by defining a bool resource with the same name.
 */
package sg.com.selsadex.platform.android.epaper;

public abstract class EpaperFeatureFlags {
    //======================= Basic configurations ===========================//
    public static final int articles_enabled = R.bool.articles_enabled;
    /**
     * Values may differ by resource qualifier, such as screen width or locale. Read them from a
     * Context whose configuration matches the screen being built.
     */
    public static final int ad_view_enabled = R.bool.ad_view_enabled;
    public static final int portal_navigator_enabled = R.bool.portal_navigator_enabled;
    public static final int slide_navigation_drawer_enabled = R.bool.slide_navigation_drawer_enabled;
    public static final int user_settings_enabled = R.bool.user_settings_enabled;
    public static final int bookmark_enabled = R.bool.bookmark_enabled;
    public static final int pull_refresh_enabled = R.bool.pull_refresh_enabled;
    public static final int reading_history_enabled = R.bool.reading_history_enabled;
    public static final int digital_location_indicator_enabled = R.bool.digital_location_indicator_enabled;
    /**
     * A flag read once and kept in a field misses later configuration changes. Read it again after
     * recreation if a qualified variant exists.
     */
    public static final int digital_location_auto_hide = R.bool.digital_location_auto_hide;
    public static final int disable_activity_transition_animation = R.bool.disable_activity_transition_animation;
    public static final int epaper_enable_pdf_crop = R.bool.epaper_enable_pdf_crop;
    public static final int readout_loud_enabled = R.bool.readout_loud_enabled;
    //======================= Menu ===========================//
    public static final int hide_top_menu_app_icon = R.bool.hide_top_menu_app_icon;
    /**
     * Each flag is independent. Nothing in this class ties a hide flag to the matching show or
     * enable flag, so callers must check every flag they depend on.
     */
    public static final int hide_settings_menu = R.bool.hide_settings_menu;
    public static final int section_tab_text_uppercase = R.bool.section_tab_text_uppercase;
    //======================= Reader ===========================//
    public static final int enable_bottom_navigation = R.bool.enable_bottom_navigation;
    public static final int bookmark_enable_in_reader_view_bottom_nav = R.bool.bookmark_enable_in_reader_view_bottom_nav;
    public static final int show_back_button_in_reader = R.bool.show_back_button_in_reader;
    public static final int should_show_history_button = R.bool.should_show_history_button;
    /**
     * Field names repeat the resource names exactly, spelling included. Changing a field's R
     * reference without also renaming the bool resource breaks compilation.
     */
    public static final int show_toogle_fit_width_menu = R.bool.show_toogle_fit_width_menu;
    public static final int should_show_title_in_reder = R.bool.should_show_title_in_reder;
    public static final int should_show_bookmark_in_reader_view = R.bool.should_show_bookmark_in_reader_view;
    //======================= Enable Post ===========================//
    public static final int article_share_enabled = R.bool.article_share_enabled;
    public static final int content_share_enabled = R.bool.content_share_enabled;

    //======================= Reader ===========================//
    public static final int issue_auto_delete_enabled = R.bool.issue_auto_delete_enabled;
    /**
     * Each read is a resource lookup. Code on hot paths can read a flag once per screen and keep
     * the result.
     */
    public static final int top_menu_show_at_opening = R.bool.top_menu_show_at_opening;
    public static final int top_menu_controls_scrubber = R.bool.top_menu_controls_scrubber;
    public static final int single_row_overview_scrubber_enabled = R.bool.single_row_overview_scrubber_enabled;
    public static final int full_screen_button_auto_disappear = R.bool.full_screen_button_auto_disappear;
    public static final int bookmark_enabled_in_page = R.bool.bookmark_enabled_in_page;
    public static final int bookmark_enabled_in_article = R.bool.bookmark_enabled_in_article;
    public static final int enable_auto_move_to_offline_downloaded_page = R.bool.enable_auto_move_to_offline_downloaded_page;
    public static final int epaper_enabled_crop_issue = R.bool.epaper_enabled_crop_issue;
    public static final int epaper_enabled_url_share = R.bool.epaper_enabled_url_share;
    public static final int epaper_hide_bottom_nav_view = R.bool.epaper_hide_bottom_nav_view;
    /**
     * There is one flag per suffix, and the suffixes are used as they stand. Adding a suffix needs
     * both a bool resource named epaper_onboarding_tutorial_enabled_ followed by that suffix and a
     * matching constant here.
     */
    public static final int epaper_onboarding_tutorial_enabled_bh = R.bool.epaper_onboarding_tutorial_enabled_bh;
    public static final int epaper_onboarding_tutorial_enabled_bt = R.bool.epaper_onboarding_tutorial_enabled_bt;
    public static final int epaper_onboarding_tutorial_enabled_hb = R.bool.epaper_onboarding_tutorial_enabled_hb;
    public static final int epaper_onboarding_tutorial_enabled_hw = R.bool.epaper_onboarding_tutorial_enabled_hw;
    public static final int epaper_onboarding_tutorial_enabled_ny = R.bool.epaper_onboarding_tutorial_enabled_ny;
    public static final int epaper_onboarding_tutorial_enabled_sm = R.bool.epaper_onboarding_tutorial_enabled_sm;
    public static final int epaper_onboarding_tutorial_enabled_st = R.bool.epaper_onboarding_tutorial_enabled_st;
    public static final int epaper_onboarding_tutorial_enabled_tabla = R.bool.epaper_onboarding_tutorial_enabled_tabla;
    public static final int epaper_onboarding_tutorial_enabled_tm = R.bool.epaper_onboarding_tutorial_enabled_tm;
    public static final int epaper_onboarding_tutorial_enabled_zb = R.bool.epaper_onboarding_tutorial_enabled_zb;
    public static final int epaper_onboarding_tutorial_show_view_archive = R.bool.epaper_onboarding_tutorial_show_view_archive;
    public static final int epaper_show_article_list = R.bool.epaper_show_article_list;
    public static final int epaper_show_download_state = R.bool.epaper_show_download_state;
    /**
     * As with every field here, a missing bool resource makes this line fail to compile rather
     * than defaulting to false at run time.
     */
    public static final int access_control_enable = R.bool.access_control_enable;
    public static final int enable_native_administration_page = R.bool.enable_native_administration_page;
    //======================= Page views ===========================//
    public static final int epaper_show_overview = R.bool.epaper_show_overview;
    public static final int navigation_history_enabled = R.bool.navigation_history_enabled;
    public static final int portal_controls_reload = R.bool.portal_controls_reload;
    public static final int show_custom_home_button = R.bool.show_custom_home_button;
    public static final int portal_navigation_bar_hidden = R.bool.portal_navigation_bar_hidden;
    /**
     * Resources.getBoolean throws Resources.NotFoundException when the id has no value for the
     * current configuration. Each flag therefore needs a default in an unqualified values folder.
     */
    public static final int portal_position_event_enabled = R.bool.portal_position_event_enabled;

}
