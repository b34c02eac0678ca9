package sg.com.selsadex.platform.android.epaper.events

/** The e-paper analytics events; [value] is the name sent to the app's analytics. */
enum class EventType(val value: String) {
    ARTICLE("article"),
    ARTICLE_CLICKED("article_clicked"),
    ARTICLE_CLOSED("article_closed"),
    ARTICLE_LIST_CELL_CLICKED("article_list_cell_clicked"),
    ARTICLE_LIST_SCREENVIEW("article_list_screenview"),
    ARTICLE_SHARE_BUTTON_CLICKED("article_share_button_clicked"),
    ARTICLE_TEXT_SIZE_CHANGE("article_text_size_change"),
    BOTTOM_MENU_ARTICLE_LIST_CLICKED("bottom_menu_article_list_clicked"),
    BOTTOM_MENU_OVERVIEW_CLICKED("bottom_menu_overview_clicked"),
    BOTTOM_MENU_PAGE_VIEW_CLICKED("bottom_menu_page_view_clicked"),
    CALENDAR_BUTTON_CLICKED("calendar_button_clicked"),
    CALENDAR_DATE_SELECTED("calendar_date_selected"),
    COVER_BUTTON_CLICKED("cover_button_clicked"),
    CROP_BACK_BUTTON_CLICKED("crop_back_button_clicked"),
    CROP_COMPLETE("crop_complete"),
    CROP_SHARE_BUTTON_CLICKED("crop_share_button_clicked"),
    DOWNLOAD("download"),
    EPAPER_COVER_CLICKED("epaper_cover_clicked"),
    FULLSCREEN_MODE_OFF_BUTTON_CLICKED("fullscreen_mode_off_button_clicked"),
    FULLSCREEN_MODE_ON_BUTTON_CLICKED("fullscreen_mode_on_button_clicked"),
    HAS_EXECUTED("has_executed"),
    HAS_NOT_EXECUTED("has_not_executed"),
    INTERSTITIAL_PAGE_VIEW("interstitial_page_view"),
    ISSUE("issue"),
    MANUAL_DOWNLOAD_DURATION("manual_download_duration"),
    OVERVIEW_PAGE_CLICKED("overview_page_clicked"),
    PAGE("page"),
    PAGE_CROP_BUTTON_CLICKED("page_crop_button_clicked"),
    PAGE_SCRUBBER_BUTTON_CLICKED("page_scrubber_button_clicked"),
    PAGE_SWIPE("page_swipe"),
    PROGRESSIVE_DOWNLOAD_DURATION("progressive_download_duration"),
    SCRUBBER_VIEW_PAGE_CLICKED("scrubber_view_page_clicked"),
    SECTION("section"),
    SECTION_NAVIGATION("section_navigation"),
    TILE_VIEW_BUTTON_CLICKED("tile_view_button_clicked"),
    UNKNOWN("unknown");
}

/** The kind of content an event is about. */
enum class ContentType(val value: String) {
    LISTING("listing"),
    PDF_ARTICLE("pdf_article"),
    PDF_LISTING("pdf_listing"),
    PDF_PORTAL("pdf_portal");
}

/** Whether the content is free or for subscribers. */
enum class ContentCategory(val value: String) {
    FREE("free"),
    PREMIUM("premium");
}

/** The label of the control an event reports a click on. */
enum class ClickLabel(val value: String) {
    ARTICLE_CHANGE_FONT_SIZE_BUTTON_CLICK("article_change_font_size_button_click"),
    ARTICLE_CLICKED("article_clicked"),
    ARTICLE_LIST_CELL_CLICKED("article_list_cell_clicked"),
    ARTICLE_LIST_SECTION_NAVIGATION("article_list_section_navigation"),
    ARTICLE_SHARE_BUTTON_CLICK("article_share_button_click"),
    BOTTOM_MENU_ARTICLE_LIST_CLICKED("bottom_menu_article_list_clicked"),
    BOTTOM_MENU_OVERVIEW_CLICKED("bottom_menu_overview_clicked"),
    BOTTOM_MENU_PAGE_VIEW_CLICKED("bottom_menu_page_view_clicked"),
    CALENDAR_BUTTON_CLICKED("calendar_button_clicked"),
    CALENDAR_DATE_CLICKED("calendar_date_clicked"),
    CANCEL("cancel"),
    CONTINUE("continue"),
    CROP_BACK_BUTTON_CLICKED("crop_back_button_clicked"),
    CROP_BUTTON_CLICKED("crop_button_clicked"),
    CROP_COMPLETE("crop_complete"),
    CUSTOMER_SERVICE("customer_service"),
    FULLSCREEN_OFF_CLICKED("fullscreen_off_clicked"),
    FULLSCREEN_ON_CLICKED("fullscreen_on_clicked"),
    OVERVIEW_PAGE_CLICKED("overview_page_clicked"),
    PAGES_SCRUBBER_BUTTON_CLICK("pages_scrubber_button_click"),
    QUOTA_EXCEEDED("quota_exceeded"),
    SECTION_NAVIGATION("section_navigation"),
    TILE_VIEW_BUTTON_CLICKED("tile_view_button_clicked"),
    TOAST_MESSAGE("toast_message");
}

/** The reader view an event happened in. */
enum class ViewContext(val value: String) {
    ARTICLE_LIST_VIEW("article_list_view"),
    ARTICLE_VIEW("article_view"),
    PAGE_VIEW("page_view");
}
