/*
 * Lists fixed int IDs of views as constant fields in strictly ascending value order, covering
 * toolbar and bookmark actions, crop and rotate controls, download cards, bottom navigation,
 * onboarding views, page views and thumbnails.
 */
package sg.com.selsadex.platform.android.epaper;

/**
 * Contains known IDs of views defined in this application.
 * <p>It should be treated as an immutable static class.</p>
 */
@SuppressWarnings("unused")
public abstract class ViewIds {
    /**
     * These are view IDs, a separate set from LayoutIds: download_status_card here is 2131427644,
     * while the layout epaper_download_status_card is 2131624010, so the two are not
     * interchangeable.
     */
    public static final int actionbar_gesture_detector = 2131427420;
    public static final int addBookmark = 2131427430;
    public static final int app_bar = 2131427451;
    public static final int articleTopBar = 2131427464;
    public static final int backButton = 2131427479;
    public static final int bookmarkArticle = 2131427494;
    public static final int bookmark_label = 2131427495;
    public static final int bottom_nav_blocker = 2131427499;
    /**
     * cancel_crop_image and crop_image are separate entries from cropPageImage, each with its own
     * value, even though their names overlap.
     */
    public static final int cancel_crop_image = 2131427529;
    public static final int closeButtonLayout = 2131427574;
    public static final int closeButtonText = 2131427575;
    public static final int contentShare = 2131427592;
    public static final int cropPageImage = 2131427601;
    public static final int crop_image = 2131427603;
    /**
     * description and title, further down, have generic names with no prefix, so a search by
     * onboarding or card prefix will not find them.
     */
    public static final int description = 2131427623;
    /**
     * Each download card has its own dismiss control, download_status_dismiss_button and
     * success_card_dismiss_button, so code must look up each one by its own ID.
     */
    public static final int downloadCompleteItem = 2131427641;
    public static final int downloadProgressItem = 2131427642;
    public static final int download_progress_text = 2131427643;
    public static final int download_status_card = 2131427644;
    public static final int download_status_dismiss_button = 2131427645;
    public static final int download_success_card = 2131427646;
    public static final int dragView = 2131427656;
    public static final int full_screen_toggle_button = 2131427763;
    public static final int imageContainer = 2131427837;
    public static final int indicator = 2131427856;
    public static final int info_icon = 2131427859;
    public static final int item_layout = 2131427874;
    public static final int lottieView = 2131427913;
    public static final int main = 2131427917;
    /**
     * The navigation_* entries and reader_bottom_navigation are distinct IDs, and the StringIds
     * bottom_nav_* labels use yet another stem.
     */
    public static final int navigation_articles = 2131428006;
    public static final int navigation_bookmark = 2131428011;
    public static final int navigation_overview = 2131428014;
    public static final int navigation_pages = 2131428015;
    /**
     * Onboarding views come in groups of container, title, description and image or lottie view
     * per topic, except section_title, which has a _layout and no image; stems differ from
     * StringIds, as in onboarding_crop_to_share here against epaper_onboarding_crop_share_* there.
     */
    public static final int onboarding_browse_all_pages = 2131428036;
    public static final int onboarding_browse_all_pages_description = 2131428037;
    public static final int onboarding_browse_all_pages_image = 2131428038;
    public static final int onboarding_browse_all_pages_title = 2131428039;
    public static final int onboarding_crop_share_description = 2131428040;
    public static final int onboarding_crop_share_title = 2131428041;
    public static final int onboarding_crop_to_share = 2131428042;
    public static final int onboarding_crop_to_share_image = 2131428043;
    public static final int onboarding_section_title_description = 2131428044;
    public static final int onboarding_section_title_layout = 2131428045;
    public static final int onboarding_section_title_title = 2131428046;
    public static final int onboarding_swipe_left_right = 2131428047;
    public static final int onboarding_swipe_left_right_description = 2131428048;
    public static final int onboarding_swipe_left_right_lottie = 2131428049;
    public static final int onboarding_swipe_left_right_title = 2131428050;
    public static final int onboarding_switch_reading_description = 2131428051;
    public static final int onboarding_switch_reading_image = 2131428052;
    public static final int onboarding_switch_reading_title = 2131428053;
    public static final int onboarding_switch_reading_view = 2131428054;
    public static final int pageViewSectionTab = 2131428068;
    /**
     * page_image_email, page_image_print and page_image_share are separate action IDs, distinct
     * from shareArticle, printArticle, shareAd and printAd below.
     */
    public static final int page_image_email = 2131428069;
    public static final int page_image_print = 2131428070;
    public static final int page_image_share = 2131428071;
    public static final int pager = 2131428074;
    public static final int pageview_wrapper = 2131428075;
    public static final int printAd = 2131428098;
    public static final int printArticle = 2131428099;
    public static final int progress_menu_item = 2131428104;
    public static final int reader_bottom_navigation = 2131428110;
    public static final int reader_nav_host_fragment = 2131428111;
    public static final int reader_overlay = 2131428112;
    public static final int reader_toolbar = 2131428113;
    public static final int readerview_wrapper = 2131428114;
    public static final int readoutLoud = 2131428115;
    /**
     * Neighbouring values such as these two differ by one, but nothing in this class guarantees
     * that gap, so refer to each by name rather than by offset from another.
     */
    public static final int rotate_left_image = 2131428136;
    public static final int rotate_right_image = 2131428137;
    public static final int sectionTitleImageView = 2131428166;
    public static final int shareAd = 2131428177;
    public static final int shareArticle = 2131428178;
    public static final int slider_button_image = 2131428192;
    public static final int sliding_content = 2131428193;
    public static final int sliding_layout = 2131428194;
    public static final int success_card_dismiss_button = 2131428233;
    public static final int success_card_icon = 2131428234;
    public static final int success_card_text = 2131428235;
    public static final int success_icon_view = 2131428236;
    public static final int textSizeController = 2131428265;
    /**
     * camelCase and snake_case names appear side by side, as with thumbnailRecyclerView and
     * thumbnail_image, so use each name exactly as declared.
     */
    public static final int thumbnailRecyclerView = 2131428281;
    public static final int thumbnailViewSectionTab = 2131428282;
    public static final int thumbnail_image = 2131428283;
    public static final int thumbnail_loading_progress = 2131428284;
    public static final int thumbnail_section_item_layout = 2131428285;
    public static final int thumbnail_section_name = 2131428286;
    public static final int title = 2131428289;
    public static final int toggleFitToWidthMenu = 2131428293;
    public static final int toggleScrubber = 2131428294;
    /**
     * toolbar and reader_toolbar are separate IDs with different values, so a lookup by one will
     * not match a view that carries the other.
     */
    public static final int toolbar = 2131428296;
}
