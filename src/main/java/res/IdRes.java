/*
 * Gives the reader library's view and menu item ids as int fields, each copying the com.ps.bt.R.id
 * value of the same name, so callers can refer to them by these names.
 */
package res;

import com.ps.bt.R;

/**
 * View and menu item ids of the reader library, by name (the library's resources live in the app package).
 */
public final class IdRes {
    /**
     * Each field names its R entry directly, so a renamed id in a layout or menu needs the same
     * rename here.
     */
    public static final int status_bar_bg = R.id.status_bar_bg;
    /**
     * The crop_ ids sit beside crop_activity in LayoutRes and crop_menu in MenuRes.
     */
    public static final int crop_toolbar = R.id.crop_toolbar;
    public static final int crop_image_view = R.id.crop_image_view;
    public static final int result_image_view = R.id.result_image_view;
    public static final int rotate_left_image = R.id.rotate_left_image;
    public static final int rotate_right_image = R.id.rotate_right_image;
    public static final int crop_image = R.id.crop_image;
    public static final int page_image_print = R.id.page_image_print;
    public static final int page_image_email = R.id.page_image_email;
    public static final int page_image_share = R.id.page_image_share;
    public static final int cancel_crop_image = R.id.cancel_crop_image;
    /**
     * pager and pageview_wrapper carry the names of the views BaseReaderActivity holds as
     * viewPager and pageViewWrapper.
     */
    public static final int pager = R.id.pager;
    public static final int page_loading_progress = R.id.page_loading_progress;
    public static final int page_preview_image_view = R.id.page_preview_image_view;
    public static final int pageview_wrapper = R.id.pageview_wrapper;
    public static final int indicator = R.id.indicator;
    public static final int pageViewSectionTab = R.id.pageViewSectionTab;
    /**
     * Several of these ids share names with BaseReaderActivity's public actions: addBookmark,
     * cropPageImage, showArticleView, openArchive and toggleThumbnails.
     */
    public static final int toggleScrubber = R.id.toggleScrubber;
    /**
     * addBookmark is also the id BaseReaderActivity looks up in its options menu, though that
     * lookup goes through the app's own R class rather than this one.
     */
    public static final int addBookmark = R.id.addBookmark;
    public static final int toggleFitToWidthMenu = R.id.toggleFitToWidthMenu;
    public static final int contentShare = R.id.contentShare;
    public static final int cropPageImage = R.id.cropPageImage;
    public static final int backButton = R.id.backButton;
    /**
     * actionbar_gesture_detector has the name of the view BaseReaderActivity keeps as
     * actionBarGestureDetector.
     */
    public static final int actionbar_gesture_detector = R.id.actionbar_gesture_detector;
    public static final int slider_button_image = R.id.slider_button_image;
    public static final int showArticleView = R.id.showArticleView;
    public static final int openArchive = R.id.openArchive;
    public static final int toggleThumbnails = R.id.toggleThumbnails;
    public static final int floating_root_button = R.id.floating_root_button;
    public static final int floating_thumbnail_scrubber = R.id.floating_thumbnail_scrubber;
    public static final int floating_article_list = R.id.floating_article_list;
    public static final int floating_thumbnail = R.id.floating_thumbnail;
    public static final int floating_page_view = R.id.floating_page_view;
    /**
     * home is the library's own id, not the platform's android.R.id.home, and the two hold
     * different values.
     */
    public static final int home = R.id.home;
    public static final int showPageView = R.id.showPageView;
    public static final int showPageViewMenuFragment = R.id.showPageViewMenuFragment;
    public static final int articleListFragment = R.id.articleListFragment;
    public static final int articlePageFragment = R.id.articlePageFragment;
    public static final int articleList = R.id.articleList;
    public static final int articleHeader = R.id.articleHeader;
    public static final int buttonPreviousPage = R.id.buttonPreviousPage;
    public static final int buttonNextPage = R.id.buttonNextPage;
    public static final int navigationListToggle = R.id.navigationListToggle;
    public static final int header = R.id.header;
    public static final int description = R.id.description;
    public static final int image = R.id.image;
    /**
     * descriptionStub and imageStub are ids of their own, distinct from description and image.
     */
    public static final int descriptionStub = R.id.descriptionStub;
    public static final int imageStub = R.id.imageStub;
    public static final int textView = R.id.textView;
    public static final int imageExpand = R.id.imageExpand;
    public static final int article_image_progress = R.id.article_image_progress;
    public static final int article_image_container = R.id.article_image_container;
    public static final int article_linear_layout = R.id.article_linear_layout;
    public static final int left_media_arrow = R.id.left_media_arrow;
    public static final int right_media_arrow = R.id.right_media_arrow;
    public static final int article_caption_webview_container = R.id.article_caption_webview_container;
    public static final int article_caption_webview = R.id.article_caption_webview;
    public static final int thumbnail_wrapper = R.id.thumbnail_wrapper;
    /**
     * leftImageView, rightImageView and imageView are three distinct ids.
     */
    public static final int leftImageView = R.id.leftImageView;
    public static final int rightImageView = R.id.rightImageView;
    public static final int imageView = R.id.imageView;
}
