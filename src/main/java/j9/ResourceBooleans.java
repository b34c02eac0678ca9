/*
 * Copies each R.bool id of the reader's switches into an int constant of one final class, so code
 * reads the switches through j9.ResourceBooleans. Each constant holds a resource id; the boolean
 * itself comes from Resources.getBoolean at run time.
 */
package j9;

import com.ps.bt.R;

/**
 * Boolean resources of the reader library, by name (the library's resources live in the app package).
 */
public final class ResourceBooleans {
    /**
     * Each right-hand side names an R.bool field, so removing a switch from the resource XML stops
     * this class from compiling instead of failing at lookup.
     */
    public static final int access_control_enable = R.bool.access_control_enable;
    /**
     * ad_view_enabled and enable_ads below are distinct resources and can hold different values;
     * nothing in this class relates them.
     */
    public static final int ad_view_enabled = R.bool.ad_view_enabled;
    /**
     * The value behind an id is resolved for the current configuration on each lookup. A bools
     * file in a qualified resource folder can therefore give a switch a different value, for
     * example on wider screens, without any change here.
     */
    public static final int animated = R.bool.animated;
    public static final int fit_to_width = R.bool.fit_to_width;
    public static final int links_enabled = R.bool.links_enabled;
    public static final int article_cutout_view_enabled = R.bool.article_cutout_view_enabled;
    public static final int article_share_enabled = R.bool.article_share_enabled;
    public static final int article_view_font_size_is_global = R.bool.article_view_font_size_is_global;
    public static final int articles_enabled = R.bool.articles_enabled;
    public static final int bookmark_enable_in_native_portal = R.bool.bookmark_enable_in_native_portal;
    public static final int bookmark_enable_in_reader_view_bottom_nav = R.bool.bookmark_enable_in_reader_view_bottom_nav;
    public static final int bookmark_enabled_in_article = R.bool.bookmark_enabled_in_article;
    public static final int bookmark_enabled_in_page = R.bool.bookmark_enabled_in_page;
    public static final int calling_js_with_evalute = R.bool.calling_js_with_evalute;
    public static final int content_share_enabled = R.bool.content_share_enabled;
    /**
     * FeatureBaseConfig has settings with matching names, with drawCornerResizingArrows defaulting
     * to false and drawSelectionGridLines to true; those defaults are independent of these ids.
     */
    public static final int crop_should_draw_corner_resizing_arrows = R.bool.crop_should_draw_corner_resizing_arrows;
    public static final int crop_should_draw_selection_grid_lines = R.bool.crop_should_draw_selection_grid_lines;
    public static final int digital_location_auto_hide = R.bool.digital_location_auto_hide;
    public static final int digital_location_indicator_enabled = R.bool.digital_location_indicator_enabled;
    public static final int disable_activity_transition_animation = R.bool.disable_activity_transition_animation;
    public static final int display_page_view_section_bar = R.bool.display_page_view_section_bar;
    public static final int double_tap_to_open_article = R.bool.double_tap_to_open_article;
    public static final int enable_ads = R.bool.enable_ads;
    public static final int enable_auto_move_to_offline_downloaded_page = R.bool.enable_auto_move_to_offline_downloaded_page;
    public static final int enable_back_on_portal_top_bar = R.bool.enable_back_on_portal_top_bar;
    public static final int enable_crop = R.bool.enable_crop;
    public static final int enable_filter_issue_by_date = R.bool.enable_filter_issue_by_date;
    public static final int enable_native_administration_page = R.bool.enable_native_administration_page;
    public static final int enable_reader_navigation_in_top_menu = R.bool.enable_reader_navigation_in_top_menu;
    public static final int enable_search = R.bool.enable_search;
    public static final int full_screen_button_auto_disappear = R.bool.full_screen_button_auto_disappear;
    public static final int has_splash_screen = R.bool.has_splash_screen;
    public static final int hide_settings_menu = R.bool.hide_settings_menu;
    public static final int hide_top_menu_app_icon = R.bool.hide_top_menu_app_icon;
    public static final int in_app_purchase_enabled = R.bool.in_app_purchase_enabled;
    public static final int issue_auto_delete_enabled = R.bool.issue_auto_delete_enabled;
    public static final int navigation_history_enabled = R.bool.navigation_history_enabled;
    public static final int portal_controls_reload = R.bool.portal_controls_reload;
    public static final int portal_navigation_bar_hidden = R.bool.portal_navigation_bar_hidden;
    public static final int portal_navigator_enabled = R.bool.portal_navigator_enabled;
    public static final int portal_position_event_enabled = R.bool.portal_position_event_enabled;
    public static final int pull_refresh_enabled = R.bool.pull_refresh_enabled;
    public static final int readout_loud_enabled = R.bool.readout_loud_enabled;
    public static final int readout_loud_offline_enabled = R.bool.readout_loud_offline_enabled;
    /**
     * scrubber_enabled, scrubber_should_close_on_outside_touch and
     * single_row_overview_scrubber_enabled are three separate resources, each read through its own
     * id.
     */
    public static final int scrubber_enabled = R.bool.scrubber_enabled;
    public static final int compact_mode = R.bool.compact_mode;
    public static final int both_orientations_enabled = R.bool.both_orientations_enabled;
    public static final int spread_view_enabled = R.bool.spread_view_enabled;
    public static final int scrubber_should_close_on_outside_touch = R.bool.scrubber_should_close_on_outside_touch;
    public static final int section_tab_text_uppercase = R.bool.section_tab_text_uppercase;
    public static final int should_show_download_failed_dialog = R.bool.should_show_download_failed_dialog;
    public static final int should_show_future_issue = R.bool.should_show_future_issue;
    public static final int should_show_history_button = R.bool.should_show_history_button;
    /**
     * Constant names repeat the resource names exactly, spelling included. Renaming a resource
     * means changing its R.bool reference here too, and renaming a constant means updating its
     * callers.
     */
    public static final int should_show_title_in_reder = R.bool.should_show_title_in_reder;
    public static final int show_back_button_in_reader = R.bool.show_back_button_in_reader;
    public static final int show_custom_home_button = R.bool.show_custom_home_button;
    public static final int show_page_crop_email_menu = R.bool.show_page_crop_email_menu;
    public static final int show_page_crop_print_menu = R.bool.show_page_crop_print_menu;
    public static final int show_reader_bottom_navigation = R.bool.show_reader_bottom_navigation;
    public static final int show_toogle_fit_width_menu = R.bool.show_toogle_fit_width_menu;
    public static final int single_row_overview_scrubber_enabled = R.bool.single_row_overview_scrubber_enabled;
    public static final int slide_navigation_drawer_enabled = R.bool.slide_navigation_drawer_enabled;
    public static final int top_menu_show_at_opening = R.bool.top_menu_show_at_opening;
    public static final int user_settings_enabled = R.bool.user_settings_enabled;
    /**
     * Lookups must use Resources that hold these ids, such as the app's own; Resources.getBoolean
     * throws Resources.NotFoundException for an id it does not hold.
     */
    public static final int will_retry_failed_download = R.bool.will_retry_failed_download;
}
