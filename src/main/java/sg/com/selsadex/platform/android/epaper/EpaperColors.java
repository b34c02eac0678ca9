/*
 * Re-exports color resource ids from this package's generated R class under the same names, so
 * code can refer to them as EpaperColors fields. Each constant is an id, not a color value.
 * Resolve it through a Context, for example with ContextCompat.getColor, which picks the variant
 * for the current configuration, such as a night-mode qualifier. The class is abstract and has
 * only static fields, so it cannot be instantiated directly.
 */
package sg.com.selsadex.platform.android.epaper;

/**
 * Each field reads the R field of the same name. Renaming or deleting a color resource stops this
 * class from compiling until the matching line is changed.
 */
public abstract class EpaperColors {
    /**
     * If a color here is defined as a selector, getColor yields only its default color. Use
     * getColorStateList to keep the per-state variants.
     */
    public static final int archive_menu_item_clicked = R.color.archive_menu_item_clicked;
    public static final int archive_menu_item_disable = R.color.archive_menu_item_disable;
    public static final int archive_menu_item_enable = R.color.archive_menu_item_enable;
    /**
     * An app that depends on this module can define a color with the same name. Resource merging
     * then makes this id resolve to the app's value instead.
     */
    public static final int archive_view_background_color = R.color.archive_view_background_color;
    public static final int archive_view_category_background_color = R.color.archive_view_category_background_color;
    public static final int archive_view_category_text_color = R.color.archive_view_category_text_color;
    public static final int archive_view_client_specific_color = R.color.archive_view_client_specific_color;
    public static final int archive_view_goto_page_button_shadow_color = R.color.archive_view_goto_page_button_shadow_color;
    public static final int archive_view_item_background_color = R.color.archive_view_item_background_color;
    /**
     * This name also exists in EpaperDrawables, holding a drawable id. The two ints refer to
     * different resources and are not interchangeable, and using both by simple name through
     * static imports is ambiguous.
     */
    public static final int article_top_menu_font_size_control = R.color.article_top_menu_font_size_control;
    public static final int article_top_menu_share = R.color.article_top_menu_share;
    public static final int article_topbar_navigation_color = R.color.article_topbar_navigation_color;
    public static final int bookmark_preview_background_color = R.color.bookmark_preview_background_color;
    public static final int bookmark_preview_container_background_color = R.color.bookmark_preview_container_background_color;
    public static final int bookmark_preview_text_color = R.color.bookmark_preview_text_color;
    public static final int client_topbar_navigation_color = R.color.client_topbar_navigation_color;
    public static final int crop_dialog_background_color = R.color.crop_dialog_background_color;
    public static final int crop_dialog_button_color = R.color.crop_dialog_button_color;
    public static final int crop_dialog_button_text_color = R.color.crop_dialog_button_text_color;
    public static final int crop_dialog_description_text_color = R.color.crop_dialog_description_text_color;
    public static final int crop_dialog_title_text_color = R.color.crop_dialog_title_text_color;
    public static final int crop_selection_border_color = R.color.crop_selection_border_color;
    public static final int crop_selection_outer_color = R.color.crop_selection_outer_color;
    /**
     * crop_sharing, menu_scrubber, menu_crop_issue and home_icon_with_tint also have drawable
     * counterparts of the same name. Qualify them with the class name to choose the resource type.
     */
    public static final int crop_sharing = R.color.crop_sharing;
    /**
     * Because the fields are plain ints, the compiler cannot tell a color id from a drawable or
     * bool id. Passing one directly to setBackgroundColor would use the id's bits as the color
     * rather than the resource's value.
     */
    public static final int drag_selection_color = R.color.drag_selection_color;
    public static final int epaper_download_progress_snack_bar_textview_color = R.color.epaper_download_progress_snack_bar_textview_color;
    public static final int epaper_download_status_card_background = R.color.epaper_download_status_card_background;
    public static final int epaper_download_success_card_background = R.color.epaper_download_success_card_background;
    public static final int epaper_download_success_snack_bar_textview_color = R.color.epaper_download_success_snack_bar_textview_color;
    public static final int epaper_download_tracker_downloaded_icon = R.color.epaper_download_tracker_downloaded_icon;
    public static final int epaper_download_tracker_indicator_color = R.color.epaper_download_tracker_indicator_color;
    public static final int epaper_download_tracker_track_color = R.color.epaper_download_tracker_track_color;
    public static final int home_icon_with_tint = R.color.home_icon_with_tint;
    public static final int image_gallery_indicator_default_color = R.color.image_gallery_indicator_default_color;
    public static final int image_gallery_indicator_selected_color = R.color.image_gallery_indicator_selected_color;
    public static final int location_indicator_background_color = R.color.location_indicator_background_color;
    public static final int location_indicator_color = R.color.location_indicator_color;
    public static final int overview_page_page_number_label_color = R.color.overview_page_page_number_label_color;
    public static final int overview_page_section_header_border_color = R.color.overview_page_section_header_border_color;
    public static final int overview_page_section_header_label_color = R.color.overview_page_section_header_label_color;
    public static final int menu_crop_issue = R.color.menu_crop_issue;
    public static final int menu_crop_issue_content = R.color.menu_crop_issue_content;
    public static final int menu_scrubber = R.color.menu_scrubber;
    public static final int scrubber_selection_color = R.color.scrubber_selection_color;
    public static final int section_tab_text_color = R.color.section_tab_text_color;
    public static final int section_tab_background_color = R.color.section_tab_background_color;
    public static final int section_tab_indicator_color = R.color.section_tab_indicator_color;
    public static final int section_tab_selection_color = R.color.section_tab_selection_color;
    public static final int brand_color = R.color.brand_color;
    public static final int dark_brand_color = R.color.dark_brand_color;
    public static final int normal_floating_button = R.color.normal_floating_button;
    public static final int selected_floating_button = R.color.selected_floating_button;
    public static final int top_menu_title_color = R.color.top_menu_title_color;
    public static final int top_menu_item_text_color = R.color.top_menu_item_text_color;
    public static final int top_menu_popup_background_color = R.color.top_menu_popup_background_color;
    public static final int bottom_nav_active_tab_color = R.color.bottom_nav_active_tab_color;
    public static final int bottom_nav_inactive_tab_color = R.color.bottom_nav_inactive_tab_color;
    public static final int bottom_nav_background_color = R.color.bottom_nav_background_color;
    public static final int epaper_pdf_crop_back_button = R.color.epaper_pdf_crop_back_button;
    public static final int epaper_pdf_crop_cropping_corner = R.color.epaper_pdf_crop_cropping_corner;
    public static final int epaper_pdf_crop_download_button = R.color.epaper_pdf_crop_download_button;
    public static final int epaper_pdf_crop_share_button = R.color.epaper_pdf_crop_share_button;
    /**
     * A color resource is read at the time of each getColor call. Views that keep a resolved int
     * hold the old value after a configuration change until they resolve it again.
     */
    public static final int portal_loading_background_color = R.color.portal_loading_background_color;
    public static final int bottom_nav_icon_color = R.color.bottom_nav_icon_color;
    public static final int articlerow_base = R.color.articlerow_base;
    public static final int articlerow_selected = R.color.articlerow_selected;
    /**
     * Generated resource ids are never 0. A zero int therefore cannot stand for any of these
     * colors, and Resources.ID_NULL, which is 0, can mean no color.
     */
    public static final int n_article_page_background = R.color.n_article_page_background;
    public static final int issue_preview_html_background_color = R.color.issue_preview_html_background_color;
    public static final int administration_initial_background_color = R.color.administration_initial_background_color;
    public static final int issue_overview_initial_background_color = R.color.issue_overview_initial_background_color;
    public static final int overview_page_background_color = R.color.overview_page_background_color;

    public static final int status_bar_color = R.color.status_bar_color;

    /**
     * Follow the same pattern as the other fields: add the color resource first, then the
     * constant, since R only gains the field once the resource exists.
     */
    public static final int top_menu_background_color = R.color.top_menu_background_color;
}
