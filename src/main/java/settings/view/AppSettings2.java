/*
 * Collects the reader app's display and feature settings into one object that the constructor
 * fills in a single pass. The sources are Android resources and the app's default shared
 * preferences. Most values come straight from boolean, integer, string, color, float, fraction or
 * dimension resources and live only in memory, so a setter call lasts only until the next instance
 * is built. Five values are first looked up in the preference store: issue limit, online-article
 * flag, text-to-speech service, interstitial service name and article view type. If none is
 * stored, each falls back to a resource or fixed default, and its setter writes it back, so a
 * stored value wins on every later construction. The base URL comes from the portal URL preference
 * unless that contains a marker text, in which case the resource URL is used with a trailing
 * slash.
 */
package settings.view;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import app.logging.AppLogger;
import app.subscription.PrefEntry;
import app.subscription.SharedPrefsStore;

import app.log.AppLog;

import com.valtalia.enews.util.Preferences;

import j9.ResourceBooleans;
import j9.ResourceColors;
import j9.ResourceDimens;
import j9.ResourceFractions;
import j9.ResourceIntegers;
import j9.ResourceStrings;

public class AppSettings2 {

    /**
     * Preference key for the chosen text-to-speech service. The constructor reads under this key
     * and setSelectedTtsService writes under it. Because the field is a non-final static, changing
     * it moves both sides to another key, and a choice saved under the old key is no longer found.
     */
    public static String ttsServiceKey = "selectedTTSServiceName";
    /**
     * Preference key for the interstitial service name, shared in the same way by the
     * constructor's read and setInterstitialServiceName's write.
     */
    public static String interstitialServiceKey = "selectedInterstitialServiceName";

    /**
     * Store over the default shared preferences. It is created first in the constructor because
     * five setters write through it while the constructor runs, and they would hit a null field
     * otherwise.
     */
    public SharedPrefsStore preferences;

    public boolean callingJsWithEvaluate;
    public int maxZoomScaleForPageZoom;
    public String baseUrl;
    /**
     * Loaded from the "issueLimit" preference when present, else from the issue_limit integer
     * resource; setIssueLimit keeps the two in step.
     */
    public int issueLimit;
    public boolean navigationFlag;
    public boolean inAppPurchaseEnabled;

    public boolean locationIndicatorEnabled;
    public boolean locationIndicatorAutoHide;
    /**
     * Color fields hold packed ARGB ints as returned by ContextCompat.getColor, not resource ids.
     */
    public int locationIndicatorBackgroundColor;
    public int locationIndicatorColor;
    public int articleRowBaseColor;
    public int issueOverviewInitialBackgroundColor;
    public int administrationInitialBackgroundColor;
    public int articleRowSelectedColor;
    /**
     * Plain integer from the location_indicator_timeout resource; no unit conversion is applied
     * here, so the unit is whatever the consuming code assumes.
     */
    public int locationIndicatorTimeout;

    public boolean scrubberEnabled;
    public boolean compactMode;
    public boolean bothOrientationsEnabled;
    public boolean spreadViewEnabled;
    public boolean singleRowOverviewScrubberEnabled;
    /**
     * Integer read as it is from min_location_percent_width; no check keeps it within 0 to 100.
     */
    public int minLocationPercentWidth;
    public boolean portalNavigationBarHidden;
    public boolean portalControlsReload;

    public boolean navigationHistoryEnabled;
    public boolean contentShareEnabled;
    public boolean articleShareEnabled;
    public String articleSharingType;
    public int scrubberSelectionColor;
    public int imageGalleryIndicatorDefaultColor;
    public int imageGalleryIndicatorSelectedColor;
    public boolean pullRefreshEnabled;
    public boolean portalPositionEventEnabled;
    public boolean hideSettingsMenu;
    public int issuePreviewHtmlBackgroundColor;
    public boolean hideTopMenuAppIcon;
    public boolean topMenuShowAtOpening;
    public boolean portalEnabled;
    public int issuePreviewLandscapeGutterWidth;
    public int shareImageContentWidth;
    public String shareContentLink;
    public boolean portalNavigatorEnabled;
    public boolean slideNavigationDrawerEnabled;
    public boolean bookmarkEnabledInPage;
    public boolean bookmarkEnabledInArticle;
    public boolean bookmarkEnabledInNativePortal;
    public boolean bookmarkInReaderViewBottomNav;
    public int sectionTabBackgroundColor;
    public int sectionTabSelectionColor;
    public int sectionTabTextColor;
    public int sectionTabIndicatorColor;
    public boolean sectionTabTextUppercase;
    public boolean showCustomHomeButton;
    public String sectionCustomFont;
    public String imageGalleryImageScaleType;
    public String downloadProgressNotificationType;
    public String progressCalculationMode;
    public String pageViewCustomTitle;
    /**
     * Integer taken unchanged from network_request_timeout_limit; nothing here clamps zero or
     * negative values.
     */
    public int networkRequestTimeoutLimit;

    public boolean issueAutoDeleteEnabled;
    /**
     * Days and issue count below are plain ints from resources; no check ties them to
     * issueAutoDeleteEnabled or to a positive range.
     */
    public int daysBeforeIssueAutoDelete;
    public int numberOfIssuesSavedBeforeAutoDelete;

    public boolean userSettingsEnabled;
    public boolean enableNativeAdministrationPage;
    public boolean hasSplashScreen;
    public boolean enableAutoMoveToOfflineDownloadedPage;

    public boolean enableAds;

    public boolean readoutLoudEnabled;
    public boolean readoutLoudOfflineEnabled;
    /**
     * Speech rate and the two second counts are raw floats read by readFloatResource, so their
     * resources must be stored as float items; no density or unit scaling is applied.
     */
    public float readoutLoudSpeechRate;
    public float readoutLoudPauseSeconds;
    public float readoutLoudPreviousSeconds;
    public String preferredReadoutLoudLanguage;

    public boolean enableCrop;
    /**
     * Fraction read with base 1, so a resource of 5% arrives here as 0.05.
     */
    public float cropInitialSelectionMarginPct;
    public float cropMaxZoom;
    public int cropSelectionBorderColor;
    public int cropSelectionOuterColor;
    /**
     * Whole pixels for the current screen density, as returned by getDimensionPixelSize.
     */
    public int cropSelectionBorderThickness;
    public boolean cropShouldDrawSelectionGridLines;
    public boolean cropShouldDrawCornerResizingArrows;

    public boolean disableActivityTransitionAnimation;
    public boolean showReaderBottomNavigation;
    public boolean shouldShowFutureIssue;

    public boolean accessControlEnabled;
    public String privacyUrl;
    public String termsUrl;
    public boolean shouldShowHistoryButton;
    public boolean showBackButtonInReader;
    public boolean shouldShowTitleInReader;

    public boolean enableOnlineArticle;

    public boolean enableFilterIssueByDate;
    public String searchPath;
    public String searchSortedBy;
    public boolean enableSearch;
    public String selectedTtsService;
    public String interstitialServiceName;
    public boolean showToggleFitWidthMenu;
    public boolean enableBackOnPortalTopBar;
    public boolean articleViewFontSizeGlobal;
    public boolean showDownloadFailedDialog;
    public boolean willRetryFailedDownload;
    /**
     * Starts as an empty array so the field is non-null before setResponseCodes runs; the
     * constructor then replaces it with the parsed resource string.
     */
    public int[] responseCodes = new int[0];
    public boolean doubleTapToOpenArticle;
    public boolean enableReaderNavigationInTopMenu;
    public boolean displayPageViewSectionBar;
    public boolean showPageCropPrintMenu;
    public boolean showPageCropEmailMenu;
    public boolean articlesEnabled;
    public String articleShareCustomEndpointName;
    public boolean scrubberShouldCloseOnOutsideTouch;
    /**
     * Persisted under "currentArticleViewType"; a stored value takes precedence over the resource
     * default on each construction.
     */
    public int currentArticleViewType;
    public boolean articleCutoutViewEnabled;
    public boolean fullScreenButtonAutoDisappear;
    public int widgetViewBackgroundColour;
    public boolean adViewEnabled;
    public boolean fitToWidth;
    public boolean linksEnabled;
    public boolean animated;

    /**
     * Loads every setting in one pass. The setters called here can be overridden, and an override
     * in a subclass runs before that subclass's own fields are assigned, so it must not rely on
     * them.
     */
    public AppSettings2(Context context) {
        // Must run before the persisting setters below (setIssueLimit is the first of them), which
        // write through this store.
        preferences = new SharedPrefsStore(PreferenceManager.getDefaultSharedPreferences(context));

        // The portal URL preference is used exactly as returned, with no trailing slash added,
        // unless it contains the marker text; in that case the resource URL is taken instead.
        if (!Preferences.getPortalUrl(context).contains("<portal url preference not read>")) {
            setBaseUrl(Preferences.getPortalUrl(context));
        } else {
            // The string resource is the fallback base URL.
            String currentBaseUrl = context.getResources().getString(ResourceStrings.portal_url);

            // An empty resource stays empty rather than becoming "/". A non-empty one gets a
            // trailing slash when it lacks one, so "news" becomes "news/" and "news/" is kept as
            // it is.
            if (currentBaseUrl.length() > 0) {
                if (!currentBaseUrl.endsWith("/")) {
                    currentBaseUrl += "/";
                }
            }

            setBaseUrl(currentBaseUrl);
        }

        // A stored value wins over the resource: stored "12" gives 12. Because setIssueLimit
        // writes back, the resource default is saved on the first run, and later changes to the
        // resource are ignored while a stored value exists. Stored text that is not a whole number
        // makes Integer.parseInt throw NumberFormatException out of the constructor.
        setIssueLimit(preferences.read("issueLimit").getValue() != null ? Integer.parseInt(preferences.read("issueLimit").getValue()) : context.getResources().getInteger(ResourceIntegers.issue_limit));

        // From here, unless a line reads the preference store, values come straight from resources
        // and are held only in memory.
        setLocationIndicatorEnabled(context.getResources().getBoolean(ResourceBooleans.digital_location_indicator_enabled));
        // ContextCompat.getColor resolves the color resource, with the context's theme where
        // supported, into an ARGB int.
        setLocationIndicatorBackgroundColor(ContextCompat.getColor(context, ResourceColors.location_indicator_background_color));
        setLocationIndicatorColor(ContextCompat.getColor(context, ResourceColors.location_indicator_color));
        setLocationIndicatorAutoHide(context.getResources().getBoolean(ResourceBooleans.digital_location_auto_hide));
        setLocationIndicatorTimeout(context.getResources().getInteger(ResourceIntegers.location_indicator_timeout));

        setArticleRowBaseColor(ContextCompat.getColor(context, ResourceColors.articlerow_base));
        setArticleRowSelectedColor(ContextCompat.getColor(context, ResourceColors.articlerow_selected));
        setIssueOverviewInitialBackgroundColor(ContextCompat.getColor(context, ResourceColors.issue_overview_initial_background_color));
        setAdministrationInitialBackgroundColor(ContextCompat.getColor(context, ResourceColors.administration_initial_background_color));
        
        setScrubberEnabled(context.getResources().getBoolean(ResourceBooleans.scrubber_enabled));
        // These three flags are assigned directly because this class has no setters for them.
        compactMode = context.getResources().getBoolean(ResourceBooleans.compact_mode);
        bothOrientationsEnabled = context.getResources().getBoolean(ResourceBooleans.both_orientations_enabled);
        spreadViewEnabled = context.getResources().getBoolean(ResourceBooleans.spread_view_enabled);
        setSingleRowOverviewScrubberEnabled(context.getResources().getBoolean(ResourceBooleans.single_row_overview_scrubber_enabled));
        setMinLocationPercentWidth(context.getResources().getInteger(ResourceIntegers.min_location_percent_width));
        setPortalNavigationBarHidden(context.getResources().getBoolean(ResourceBooleans.portal_navigation_bar_hidden));
        setPortalControlsReload(context.getResources().getBoolean(ResourceBooleans.portal_controls_reload));
        setNavigationHistoryEnabled(context.getResources().getBoolean(ResourceBooleans.navigation_history_enabled));
        setContentShareEnabled(context.getResources().getBoolean(ResourceBooleans.content_share_enabled));
        setArticleShareEnabled(context.getResources().getBoolean(ResourceBooleans.article_share_enabled));
        // Kept as the raw resource string; this class does not check it against any set of allowed
        // values.
        setArticleSharingType(context.getResources().getString(ResourceStrings.article_sharing_type));
        setScrubberSelectionColor(ContextCompat.getColor(context, ResourceColors.scrubber_selection_color));
        setImageGalleryIndicatorDefaultColor(ContextCompat.getColor(context, ResourceColors.image_gallery_indicator_default_color));
        setImageGalleryIndicatorSelectedColor(ContextCompat.getColor(context, ResourceColors.image_gallery_indicator_selected_color));
        setPullRefreshEnabled(context.getResources().getBoolean(ResourceBooleans.pull_refresh_enabled));
        setPortalPositionEventEnabled(context.getResources().getBoolean(ResourceBooleans.portal_position_event_enabled));
        setHideSettingsMenu(context.getResources().getBoolean(ResourceBooleans.hide_settings_menu));
        setIssuePreviewHtmlBackgroundColor(ContextCompat.getColor(context, ResourceColors.issue_preview_html_background_color));
        setIssuePreviewLandscapeGutterWidth(context.getResources().getInteger(ResourceIntegers.issue_preview_landscape_gutter_width));

        setHideTopMenuAppIcon(context.getResources().getBoolean(ResourceBooleans.hide_top_menu_app_icon));
        setTopMenuShowAtOpening(context.getResources().getBoolean(ResourceBooleans.top_menu_show_at_opening));
        setShareImageContentWidth(context.getResources().getInteger(ResourceIntegers.share_image_content_width));
        setShareContentLink(context.getResources().getString(ResourceStrings.share_content_link));
        setPortalNavigatorEnabled(context.getResources().getBoolean(ResourceBooleans.portal_navigator_enabled));
        // Resource ids keep their own spelling here; renaming one requires the same change in the
        // resource definitions.
        setPageViewCustomTitle(context.getResources().getString(ResourceStrings.page_view_custome_title));
        setNetworkRequestTimeoutLimit(context.getResources().getInteger(ResourceIntegers.network_request_timeout_limit));
        setSlideNavigationDrawerEnabled(context.getResources().getBoolean(ResourceBooleans.slide_navigation_drawer_enabled));
        setBookmarkEnabledInPage(context.getResources().getBoolean(ResourceBooleans.bookmark_enabled_in_page));
        setBookmarkEnabledInArticle(context.getResources().getBoolean(ResourceBooleans.bookmark_enabled_in_article));
        setBookmarkEnabledInNativePortal(context.getResources().getBoolean(ResourceBooleans.bookmark_enable_in_native_portal));
        setBookmarkInReaderViewBottomNav(context.getResources().getBoolean(ResourceBooleans.bookmark_enable_in_reader_view_bottom_nav));

        setSectionTabBackgroundColor(ContextCompat.getColor(context, ResourceColors.section_tab_background_color));
        setSectionTabSelectionColor(ContextCompat.getColor(context, ResourceColors.section_tab_selection_color));
        setSectionTabTextColor(ContextCompat.getColor(context, ResourceColors.section_tab_text_color));
        setSectionTabIndicatorColor(ContextCompat.getColor(context, ResourceColors.section_tab_indicator_color));
        setSectionTabTextUppercase(context.getResources().getBoolean(ResourceBooleans.section_tab_text_uppercase));

        setShowCustomHomeButton(context.getResources().getBoolean(ResourceBooleans.show_custom_home_button));
        setSectionCustomFont(context.getResources().getString(ResourceStrings.section_tab_custom_font));
        setImageGalleryImageScaleType(context.getResources().getString(ResourceStrings.image_gallery_image_scale_type));

        setDownloadProgressNotificationType(context.getResources().getString(ResourceStrings.download_progress_notification_type));
        // There is no setter for this mode; getProgressCalculationMode returns this resource
        // string unchanged.
        progressCalculationMode = context.getResources().getString(ResourceStrings.progress_calculation_mode);

        // Auto delete
        setIssueAutoDeleteEnabled(context.getResources().getBoolean(ResourceBooleans.issue_auto_delete_enabled));
        // Both counts are taken from their resources regardless of whether auto delete is enabled
        // on the previous line.
        setDaysBeforeIssueAutoDelete(context.getResources().getInteger(ResourceIntegers.days_before_issue_auto_delete));
        setNumberOfIssuesSavedBeforeAutoDelete(context.getResources().getInteger(ResourceIntegers.number_of_issues_saved_before_auto_delete));

        setUserSettingsEnabled(context.getResources().getBoolean(ResourceBooleans.user_settings_enabled));
        setEnableNativeAdministrationPage(context.getResources().getBoolean(ResourceBooleans.enable_native_administration_page));
        setHasSplashScreen(context.getResources().getBoolean(ResourceBooleans.has_splash_screen));

        setEnableAutoMoveToOfflineDownloadedPage(context.getResources().getBoolean(ResourceBooleans.enable_auto_move_to_offline_downloaded_page));

        // Loaded from its boolean resource; the field is used only by code outside this class.
        setCallingJsWithEvaluate(context.getResources().getBoolean(ResourceBooleans.calling_js_with_evalute));

        // Integer zoom limit read unchanged from max_zoom_scale_for_page_zoom; no lower bound is
        // enforced.
        setMaxZoomScaleForPageZoom(context.getResources().getInteger(ResourceIntegers.max_zoom_scale_for_page_zoom));

        setEnableAds(context.getResources().getBoolean(ResourceBooleans.enable_ads));

        setReadoutLoudEnabled(context.getResources().getBoolean(ResourceBooleans.readout_loud_enabled));
        setReadoutLoudOfflineEnabled(context.getResources().getBoolean(ResourceBooleans.readout_loud_offline_enabled));
        // Speech rate and both second values go through readFloatResource, so each resource must
        // hold a float value rather than a dimension with a unit.
        setReadoutLoudSpeechRate(readFloatResource(context, ResourceDimens.readout_loud_speech_rate));
        setReadoutLoudPauseSeconds(readFloatResource(context, ResourceDimens.readout_loud_pause_seconds));
        setReadoutLoudPreviousSeconds(readFloatResource(context, ResourceDimens.readout_loud_previous_seconds));
        setPreferredReadoutLoudLanguage(context.getResources().getString(ResourceStrings.preferred_readout_loud_language));

        setEnableCrop(context.getResources().getBoolean(ResourceBooleans.enable_crop));
        // A resource of 10% yields 0.1 here, since readFractionResource uses base 1 for both plain
        // and parent-relative fractions.
        setCropInitialSelectionMarginPct(readFractionResource(context, ResourceFractions.crop_initial_selection_margin_pct));
        // Another raw float read through readFloatResource; no minimum zoom check is made.
        setCropMaxZoom(readFloatResource(context, ResourceDimens.crop_max_zoom));
        setCropSelectionBorderColor(ContextCompat.getColor(context, ResourceColors.crop_selection_border_color));
        setCropSelectionOuterColor(ContextCompat.getColor(context, ResourceColors.crop_selection_outer_color));
        // Converted to whole pixels for the screen density, e.g. 2dp on a density-2.0 screen gives
        // 4.
        setCropSelectionBorderThickness(readDimensionPixelSize(context, ResourceDimens.crop_selection_border_thickness));
        setCropShouldDrawSelectionGridLines(context.getResources().getBoolean(ResourceBooleans.crop_should_draw_selection_grid_lines));
        setCropShouldDrawCornerResizingArrows(context.getResources().getBoolean(ResourceBooleans.crop_should_draw_corner_resizing_arrows));

        setDisableActivityTransitionAnimation(context.getResources().getBoolean(ResourceBooleans.disable_activity_transition_animation));
        setShowReaderBottomNavigation(context.getResources().getBoolean(ResourceBooleans.show_reader_bottom_navigation));
        setShouldShowFutureIssue(context.getResources().getBoolean(ResourceBooleans.should_show_future_issue));

        setAccessControlEnabled(context.getResources().getBoolean(ResourceBooleans.access_control_enable));

        setPrivacyUrl(context.getResources().getString(ResourceStrings.privacy_url));
        setTermsUrl(context.getResources().getString(ResourceStrings.terms_n_condtions_url));
        setShouldShowHistoryButton(context.getResources().getBoolean(ResourceBooleans.should_show_history_button));
        setShowBackButtonInReader(context.getResources().getBoolean(ResourceBooleans.show_back_button_in_reader));
        setShouldShowTitleInReader(context.getResources().getBoolean(ResourceBooleans.should_show_title_in_reder));

        // Only stored text equal to "true", ignoring case, enables online articles. Any other
        // text, or no stored value (which falls back to "false"), gives false. The setter then
        // stores the result, so the key exists after the first run.
        setEnableOnlineArticle(Boolean.parseBoolean(preferences.read("enableOnlineArticle").getValue() != null ? preferences.read("enableOnlineArticle").getValue() : String.valueOf(false)));

        // Read from its resource on every construction; setInAppPurchaseEnabled does not persist.
        setInAppPurchaseEnabled(context.getResources().getBoolean(ResourceBooleans.in_app_purchase_enabled));

        setEnableFilterIssueByDate(context.getResources().getBoolean(ResourceBooleans.enable_filter_issue_by_date));
        setSearchPath(context.getResources().getString(ResourceStrings.search_path));
        setSearchSortedBy(context.getResources().getString(ResourceStrings.search_sorted_by));
        setEnableSearch(context.getResources().getBoolean(ResourceBooleans.enable_search));
        // The stored choice comes first, else the tts_service_selected resource. The setter writes
        // the name back at once, so from the first run on the resource default becomes the stored
        // choice and later resource changes are not seen.
        setSelectedTtsService(preferences.read(ttsServiceKey).getValue() != null ? preferences.read(ttsServiceKey).getValue() : context.getResources().getString(ResourceStrings.tts_service_selected));
        // Same stored-then-resource rule as the line above, with interstitial_default as the
        // fallback and persistence through setInterstitialServiceName.
        setInterstitialServiceName(preferences.read(interstitialServiceKey).getValue() != null ? preferences.read(interstitialServiceKey).getValue() : context.getResources().getString(ResourceStrings.interstitial_default));
        setShowToggleFitWidthMenu(context.getResources().getBoolean(ResourceBooleans.show_toogle_fit_width_menu));
        setEnableBackOnPortalTopBar(context.getResources().getBoolean(ResourceBooleans.enable_back_on_portal_top_bar));
        setArticleViewFontSizeGlobal(context.getResources().getBoolean(ResourceBooleans.article_view_font_size_is_global));
        setShowDownloadFailedDialog(context.getResources().getBoolean(ResourceBooleans.should_show_download_failed_dialog));
        setWillRetryFailedDownload(context.getResources().getBoolean(ResourceBooleans.will_retry_failed_download));
        // The comma-separated resource string becomes the int array returned by getResponseCodes;
        // setResponseCodes explains how malformed entries end up.
        setResponseCodes(context.getResources().getString(ResourceStrings.response_codes_for_authentication_retry));
        setDoubleTapToOpenArticle(context.getResources().getBoolean(ResourceBooleans.double_tap_to_open_article));
        setEnableReaderNavigationInTopMenu(context.getResources().getBoolean(ResourceBooleans.enable_reader_navigation_in_top_menu));
        setDisplayPageViewSectionBar(context.getResources().getBoolean(ResourceBooleans.display_page_view_section_bar));
        setShowPageCropPrintMenu(context.getResources().getBoolean(ResourceBooleans.show_page_crop_print_menu));
        setShowPageCropEmailMenu(context.getResources().getBoolean(ResourceBooleans.show_page_crop_email_menu));
        setArticlesEnabled(context.getResources().getBoolean(ResourceBooleans.articles_enabled));
        setArticleShareCustomEndpointName(context.getResources().getString(ResourceStrings.article_share_custom_endpoint_name));
        setScrubberShouldCloseOnOutsideTouch(context.getResources().getBoolean(ResourceBooleans.scrubber_should_close_on_outside_touch));
        // Same pattern as issueLimit: a stored number wins, otherwise the resource default is used
        // and then persisted by the setter. Non-numeric stored text throws from Integer.parseInt.
        setCurrentArticleViewType(preferences.read("currentArticleViewType").getValue() != null ? Integer.parseInt(preferences.read("currentArticleViewType").getValue()) : context.getResources().getInteger(ResourceIntegers.current_article_view_type));
        setArticleCutoutViewEnabled(context.getResources().getBoolean(ResourceBooleans.article_cutout_view_enabled));
        setFullScreenButtonAutoDisappear(context.getResources().getBoolean(ResourceBooleans.full_screen_button_auto_disappear));
        setWidgetViewBackgroundColour(ContextCompat.getColor(context, ResourceColors.widget_view_background_colour));
        setAdViewEnabled(context.getResources().getBoolean(ResourceBooleans.ad_view_enabled));
        // Also assigned directly, as with compactMode, because this class has no setters for these
        // three.
        fitToWidth = context.getResources().getBoolean(ResourceBooleans.fit_to_width);
        linksEnabled = context.getResources().getBoolean(ResourceBooleans.links_enabled);
        animated = context.getResources().getBoolean(ResourceBooleans.animated);

    }

    /**
     * Returns whichever URL the constructor picked: the preference as returned, or the resource
     * URL with a trailing slash added. A later setBaseUrl call replaces it.
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Like most setters here, this changes only this instance; a new instance reloads the resource
     * value.
     */
    public void setAccessControlEnabled(boolean accessControlEnabled) {
        this.accessControlEnabled = accessControlEnabled;
    }

    /**
     * LayoutSettings overrides the matching getter with the issue's gutter width, so on that
     * subclass a value set here is never returned.
     */
    public void setIssuePreviewLandscapeGutterWidth(int issuePreviewLandscapeGutterWidth) {
        this.issuePreviewLandscapeGutterWidth = issuePreviewLandscapeGutterWidth;
    }

    /**
     * Expects an ARGB int; the constructor supplies it through ContextCompat.getColor.
     */
    public void setWidgetViewBackgroundColour(int widgetViewBackgroundColour) {
        this.widgetViewBackgroundColour = widgetViewBackgroundColour;
    }

    /**
     * Returns the privacy_url string resource as read, which may be empty; no URL format check is
     * made.
     */
    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setAdViewEnabled(boolean adViewEnabled) {
        this.adViewEnabled = adViewEnabled;
    }

    /**
     * Expects an ARGB int; the constructor resolves the location indicator background color
     * resource.
     */
    public void setLocationIndicatorBackgroundColor(int locationIndicatorBackgroundColor) {
        this.locationIndicatorBackgroundColor = locationIndicatorBackgroundColor;
    }

    public void setCallingJsWithEvaluate(boolean callingJsWithEvaluate) {
        this.callingJsWithEvaluate = callingJsWithEvaluate;
    }

    /**
     * Loaded from its own resource, separately from readoutLoudEnabled; nothing in this class
     * makes one depend on the other.
     */
    public boolean getReadoutLoudOfflineEnabled() {
        return readoutLoudOfflineEnabled;
    }

    /**
     * The value only lives in this instance; the resource is read again when a new instance is
     * built.
     */
    public void setAdministrationInitialBackgroundColor(int administrationInitialBackgroundColor) {
        this.administrationInitialBackgroundColor = administrationInitialBackgroundColor;
    }

    public void setLocationIndicatorColor(int locationIndicatorColor) {
        this.locationIndicatorColor = locationIndicatorColor;
    }

    public void setBookmarkEnabledInArticle(boolean bookmarkEnabledInArticle) {
        this.bookmarkEnabledInArticle = bookmarkEnabledInArticle;
    }

    /**
     * Raw float from the readout_loud_pause_seconds resource, read by readFloatResource with no
     * unit conversion.
     */
    public float getReadoutLoudPauseSeconds() {
        return readoutLoudPauseSeconds;
    }

    /**
     * Final, so a subclass cannot replace what the constructor's call stores.
     */
    public final void setArticleCutoutViewEnabled(boolean articleCutoutViewEnabled) {
        this.articleCutoutViewEnabled = articleCutoutViewEnabled;
    }

    /**
     * Integer stored as given; no minimum is enforced, so zero or negative values pass through.
     */
    public void setLocationIndicatorTimeout(int locationIndicatorTimeout) {
        this.locationIndicatorTimeout = locationIndicatorTimeout;
    }

    public void setBookmarkEnabledInNativePortal(boolean bookmarkEnabledInNativePortal) {
        this.bookmarkEnabledInNativePortal = bookmarkEnabledInNativePortal;
    }

    /**
     * Returns the preferred_readout_loud_language string resource as read, or the last value set;
     * it is not persisted.
     */
    public String getPreferredReadoutLoudLanguage() {
        return preferredReadoutLoudLanguage;
    }

    public void setArticleRowBaseColor(int articleRowBaseColor) {
        this.articleRowBaseColor = articleRowBaseColor;
    }

    /**
     * The value only lives in this instance and is not written to preferences.
     */
    public void setMaxZoomScaleForPageZoom(int maxZoomScaleForPageZoom) {
        this.maxZoomScaleForPageZoom = maxZoomScaleForPageZoom;
    }

    /**
     * Memory-only; a new instance rereads the bookmark_enable_in_reader_view_bottom_nav resource.
     */
    public void setBookmarkInReaderViewBottomNav(boolean bookmarkInReaderViewBottomNav) {
        this.bookmarkInReaderViewBottomNav = bookmarkInReaderViewBottomNav;
    }

    /**
     * Raw float from readout_loud_speech_rate; readFloatResource applies no scaling.
     */
    public float getReadoutLoudSpeechRate() {
        return readoutLoudSpeechRate;
    }

    public void setArticleRowSelectedColor(int articleRowSelectedColor) {
        this.articleRowSelectedColor = articleRowSelectedColor;
    }

    /**
     * Stores the integer unchanged; no range is checked.
     */
    public void setMinLocationPercentWidth(int minLocationPercentWidth) {
        this.minLocationPercentWidth = minLocationPercentWidth;
    }

    /**
     * Loaded from should_show_download_failed_dialog on each construction.
     */
    public boolean getShowDownloadFailedDialog() {
        return showDownloadFailedDialog;
    }

    /**
     * Raw float from readout_loud_previous_seconds, read by readFloatResource.
     */
    public float getReadoutLoudPreviousSeconds() {
        return readoutLoudPreviousSeconds;
    }

    /**
     * Holds the article_share_custom_endpoint_name resource string until changed; not persisted.
     */
    public void setArticleShareCustomEndpointName(String articleShareCustomEndpointName) {
        this.articleShareCustomEndpointName = articleShareCustomEndpointName;
    }

    public void setNavigationHistoryEnabled(boolean navigationHistoryEnabled) {
        this.navigationHistoryEnabled = navigationHistoryEnabled;
    }

    /**
     * Loaded from navigation_history_enabled at construction.
     */
    public boolean getNavigationHistoryEnabled() {
        return navigationHistoryEnabled;
    }

    /**
     * Returns the field itself, not a copy, so a caller that edits the array changes the codes
     * every other caller sees.
     */
    public int[] getResponseCodes() {
        return responseCodes;
    }

    public void setArticleShareEnabled(boolean articleShareEnabled) {
        this.articleShareEnabled = articleShareEnabled;
    }

    /**
     * Stores the integer unchanged; zero or negative values are not rejected.
     */
    public void setNetworkRequestTimeoutLimit(int networkRequestTimeoutLimit) {
        this.networkRequestTimeoutLimit = networkRequestTimeoutLimit;
    }

    /**
     * ARGB color resolved from scrubber_selection_color at construction.
     */
    public int getScrubberSelectionColor() {
        return scrubberSelectionColor;
    }

    /**
     * Stores the sharing type string as given; the constructor passes the article_sharing_type
     * resource unchanged.
     */
    public void setArticleSharingType(String articleSharingType) {
        this.articleSharingType = articleSharingType;
    }

    /**
     * Stores the count as given; it is not compared with daysBeforeIssueAutoDelete.
     */
    public void setNumberOfIssuesSavedBeforeAutoDelete(int numberOfIssuesSavedBeforeAutoDelete) {
        this.numberOfIssuesSavedBeforeAutoDelete = numberOfIssuesSavedBeforeAutoDelete;
    }

    /**
     * Returns the section_tab_custom_font resource string as read, which may be empty.
     */
    public String getSectionCustomFont() {
        return sectionCustomFont;
    }

    public void setArticleViewFontSizeGlobal(boolean articleViewFontSizeGlobal) {
        this.articleViewFontSizeGlobal = articleViewFontSizeGlobal;
    }

    /**
     * This flag is not read from resources or preferences; it holds whatever was last set, or
     * false initially.
     */
    public void setNavigationFlag(boolean navigationFlag) {
        this.navigationFlag = navigationFlag;
    }

    /**
     * Returns the stored choice or resource default picked in the constructor, or the last value
     * passed to setSelectedTtsService.
     */
    public String getSelectedTtsService() {
        return selectedTtsService;
    }

    public void setArticlesEnabled(boolean articlesEnabled) {
        this.articlesEnabled = articlesEnabled;
    }

    public void setPortalControlsReload(boolean portalControlsReload) {
        this.portalControlsReload = portalControlsReload;
    }

    /**
     * Returns the share_content_link resource string unchanged; no URL check is made.
     */
    public String getShareContentLink() {
        return shareContentLink;
    }

    public void setContentShareEnabled(boolean contentShareEnabled) {
        this.contentShareEnabled = contentShareEnabled;
    }

    public void setPortalNavigationBarHidden(boolean portalNavigationBarHidden) {
        this.portalNavigationBarHidden = portalNavigationBarHidden;
    }

    /**
     * Integer read unchanged from share_image_content_width; no unit conversion is applied.
     */
    public int getShareImageContentWidth() {
        return shareImageContentWidth;
    }

    /**
     * Expects the base-1 fraction form produced by readFractionResource, e.g. 0.05 for 5%.
     */
    public void setCropInitialSelectionMarginPct(float cropInitialSelectionMarginPct) {
        this.cropInitialSelectionMarginPct = cropInitialSelectionMarginPct;
    }

    public void setPortalPositionEventEnabled(boolean portalPositionEventEnabled) {
        this.portalPositionEventEnabled = portalPositionEventEnabled;
    }

    /**
     * Returns the terms_n_condtions_url resource string or the last value given to setTermsUrl.
     */
    public String getTermsUrl() {
        return termsUrl;
    }

    /**
     * Expects the raw float read by readFloatResource; no bound is checked.
     */
    public void setCropMaxZoom(float cropMaxZoom) {
        this.cropMaxZoom = cropMaxZoom;
    }

    /**
     * Not written to any store; the constructor works the URL out again for each new instance.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * ARGB color resolved from widget_view_background_colour at construction.
     */
    public int getWidgetViewBackgroundColour() {
        return widgetViewBackgroundColour;
    }

    public void setCropSelectionBorderColor(int cropSelectionBorderColor) {
        this.cropSelectionBorderColor = cropSelectionBorderColor;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public boolean getAccessControlEnabled() {
        return accessControlEnabled;
    }

    /**
     * Expects a whole pixel count, as produced by readDimensionPixelSize.
     */
    public void setCropSelectionBorderThickness(int cropSelectionBorderThickness) {
        this.cropSelectionBorderThickness = cropSelectionBorderThickness;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    /**
     * Loaded from ad_view_enabled, separately from getEnableAds' flag; neither affects the other
     * here.
     */
    public boolean getAdViewEnabled() {
        return adViewEnabled;
    }

    /** Pages open fitted to the width (else whole). */
    public boolean getFitToWidth() {
        return fitToWidth;
    }

    /** Links in pages (articles, web) react to taps. */
    public boolean getLinksEnabled() {
        return linksEnabled;
    }

    /** Page moves the reader makes itself are animated. */
    public boolean isAnimated() {
        return animated;
    }

    /**
     * Loaded from article_cutout_view_enabled on each construction.
     */
    public boolean getArticleCutoutViewEnabled() {
        return articleCutoutViewEnabled;
    }

    public void setCropSelectionOuterColor(int cropSelectionOuterColor) {
        this.cropSelectionOuterColor = cropSelectionOuterColor;
    }

    public void setReadoutLoudEnabled(boolean readoutLoudEnabled) {
        this.readoutLoudEnabled = readoutLoudEnabled;
    }

    /**
     * Loaded from crop_should_draw_corner_resizing_arrows; a change through the setter lasts only
     * for this instance.
     */
    public boolean getCropShouldDrawCornerResizingArrows() {
        return cropShouldDrawCornerResizingArrows;
    }

    public void setCropShouldDrawCornerResizingArrows(boolean cropShouldDrawCornerResizingArrows) {
        this.cropShouldDrawCornerResizingArrows = cropShouldDrawCornerResizingArrows;
    }

    public void setReadoutLoudOfflineEnabled(boolean readoutLoudOfflineEnabled) {
        this.readoutLoudOfflineEnabled = readoutLoudOfflineEnabled;
    }

    /**
     * Loaded from article_view_font_size_is_global on each construction.
     */
    public boolean getArticleViewFontSizeGlobal() {
        return articleViewFontSizeGlobal;
    }

    public void setCropShouldDrawSelectionGridLines(boolean cropShouldDrawSelectionGridLines) {
        this.cropShouldDrawSelectionGridLines = cropShouldDrawSelectionGridLines;
    }

    /**
     * Expects a value in the same raw float form that readFloatResource returns.
     */
    public void setReadoutLoudPauseSeconds(float readoutLoudPauseSeconds) {
        this.readoutLoudPauseSeconds = readoutLoudPauseSeconds;
    }

    /**
     * Loaded from the articles_enabled resource; it is not persisted.
     */
    public boolean getArticlesEnabled() {
        return articlesEnabled;
    }

    /**
     * Loaded from bookmark_enabled_in_page; each bookmark placement has its own separate flag.
     */
    public boolean getBookmarkEnabledInPage() {
        return bookmarkEnabledInPage;
    }

    public boolean getBookmarkEnabledInArticle() {
        return bookmarkEnabledInArticle;
    }

    public boolean getBookmarkInReaderViewBottomNav() {
        return bookmarkInReaderViewBottomNav;
    }

    /**
     * Updates the field and writes the number as decimal text under "currentArticleViewType", the
     * key the constructor parses, so the choice survives a restart; e.g. 2 is stored as "2".
     */
    public void setCurrentArticleViewType(int currentArticleViewType) {
        this.currentArticleViewType = currentArticleViewType;
        // Written on every call, including the constructor's, so the resource default is persisted
        // the first time no value is stored.
        preferences.write(new PrefEntry("currentArticleViewType", Integer.toString(currentArticleViewType)));
    }

    /**
     * The value only lives in this instance; a new instance rereads the language resource.
     */
    public void setPreferredReadoutLoudLanguage(String preferredReadoutLoudLanguage) {
        this.preferredReadoutLoudLanguage = preferredReadoutLoudLanguage;
    }

    public void setReadoutLoudSpeechRate(float readoutLoudSpeechRate) {
        this.readoutLoudSpeechRate = readoutLoudSpeechRate;
    }

    /**
     * Stores the page_view_custome_title string as given; it is not persisted.
     */
    public void setPageViewCustomTitle(String pageViewCustomTitle) {
        this.pageViewCustomTitle = pageViewCustomTitle;
    }

    /**
     * Stores the day count as given; no check for zero or negative.
     */
    public void setDaysBeforeIssueAutoDelete(int daysBeforeIssueAutoDelete) {
        this.daysBeforeIssueAutoDelete = daysBeforeIssueAutoDelete;
    }

    public void setReadoutLoudPreviousSeconds(float readoutLoudPreviousSeconds) {
        this.readoutLoudPreviousSeconds = readoutLoudPreviousSeconds;
    }

    public void setLocationIndicatorAutoHide(boolean locationIndicatorAutoHide) {
        this.locationIndicatorAutoHide = locationIndicatorAutoHide;
    }

    /**
     * Splits on commas and parses each piece with Integer.parseInt, which does not trim spaces.
     * "401,403" gives [401, 403]. At the first bad piece the loop stops and logs, leaving earlier
     * entries parsed and the rest 0, so "401, 403" gives [401, 0]. An empty string yields one
     * empty piece and therefore [0]. A trailing comma is dropped by split, so "401," gives [401].
     */
    public void setResponseCodes(String codes) {
        String[] split = codes.split(",");
        // The array is sized before parsing, so a failure leaves zeros in the unparsed slots
        // rather than producing a shorter array.
        this.responseCodes = new int[split.length];

        // The try wraps the whole loop, so one bad entry also ends parsing for all entries after
        // it.
        try {
            for (int i = 0; i < split.length; i++) {
                this.responseCodes[i] = Integer.parseInt(split[i]);
            }
        } catch (NumberFormatException e) {
            // Logs the full input string; the exception is swallowed, so callers, including the
            // constructor, continue normally.
            AppLog.log(
                    AppLogger.appendLog("Unable to parse response codes " + codes));
        }
    }

    /**
     * Loaded from content_share_enabled, separately from the article share flag.
     */
    public boolean getContentShareEnabled() {
        return contentShareEnabled;
    }

    public void setLocationIndicatorEnabled(boolean locationIndicatorEnabled) {
        this.locationIndicatorEnabled = locationIndicatorEnabled;
    }

    public void setWillRetryFailedDownload(boolean willRetryFailedDownload) {
        this.willRetryFailedDownload = willRetryFailedDownload;
    }

    /**
     * Loaded from digital_location_auto_hide at construction.
     */
    public boolean getLocationIndicatorAutoHide() {
        return locationIndicatorAutoHide;
    }

    public void setDisableActivityTransitionAnimation(boolean disableActivityTransitionAnimation) {
        this.disableActivityTransitionAnimation = disableActivityTransitionAnimation;
    }

    public void setScrubberEnabled(boolean scrubberEnabled) {
        this.scrubberEnabled = scrubberEnabled;
    }

    /**
     * Loaded from digital_location_indicator_enabled at construction.
     */
    public boolean getLocationIndicatorEnabled() {
        return locationIndicatorEnabled;
    }

    public void setDisplayPageViewSectionBar(boolean displayPageViewSectionBar) {
        this.displayPageViewSectionBar = displayPageViewSectionBar;
    }

    public void setScrubberSelectionColor(int scrubberSelectionColor) {
        this.scrubberSelectionColor = scrubberSelectionColor;
    }

    /**
     * ARGB color resolved from the articlerow_base resource.
     */
    public int getArticleRowBaseColor() {
        return articleRowBaseColor;
    }

    /**
     * Loaded from display_page_view_section_bar on each construction.
     */
    public boolean getDisplayPageViewSectionBar() {
        return displayPageViewSectionBar;
    }

    public void setDoubleTapToOpenArticle(boolean doubleTapToOpenArticle) {
        this.doubleTapToOpenArticle = doubleTapToOpenArticle;
    }

    /**
     * Final, so the value the constructor stores cannot be changed by a subclass override.
     */
    public final void setScrubberShouldCloseOnOutsideTouch(boolean scrubberShouldCloseOnOutsideTouch) {
        this.scrubberShouldCloseOnOutsideTouch = scrubberShouldCloseOnOutsideTouch;
    }

    /**
     * ARGB color resolved from the articlerow_selected resource.
     */
    public int getArticleRowSelectedColor() {
        return articleRowSelectedColor;
    }

    /**
     * Loaded from double_tap_to_open_article; it is not persisted.
     */
    public boolean getDoubleTapToOpenArticle() {
        return doubleTapToOpenArticle;
    }

    /**
     * Stores the type string as given; no check against known types.
     */
    public void setDownloadProgressNotificationType(String downloadProgressNotificationType) {
        this.downloadProgressNotificationType = downloadProgressNotificationType;
    }

    public void setSearchPath(String searchPath) {
        this.searchPath = searchPath;
    }

    /**
     * Returns the resource string or the last value set.
     */
    public String getArticleShareCustomEndpointName() {
        return articleShareCustomEndpointName;
    }

    /**
     * Loaded from the enable_ads resource, separately from adViewEnabled.
     */
    public boolean getEnableAds() {
        return enableAds;
    }

    public void setEnableAds(boolean enableAds) {
        this.enableAds = enableAds;
    }

    public void setSearchSortedBy(String searchSortedBy) {
        this.searchSortedBy = searchSortedBy;
    }

    public boolean getArticleShareEnabled() {
        return articleShareEnabled;
    }

    /**
     * Loaded from enable_crop; the other crop settings are loaded whether or not this is true.
     */
    public boolean getEnableCrop() {
        return enableCrop;
    }

    public void setEnableAutoMoveToOfflineDownloadedPage(boolean enableAutoMoveToOfflineDownloadedPage) {
        this.enableAutoMoveToOfflineDownloadedPage = enableAutoMoveToOfflineDownloadedPage;
    }

    /**
     * Expects an ARGB int, as the constructor supplies.
     */
    public void setSectionTabBackgroundColor(int sectionTabBackgroundColor) {
        this.sectionTabBackgroundColor = sectionTabBackgroundColor;
    }

    /**
     * Returns the article_sharing_type resource string or the last value set.
     */
    public String getArticleSharingType() {
        return articleSharingType;
    }

    /**
     * Reflects the persisted value loaded at construction, or the last setEnableOnlineArticle
     * call.
     */
    public boolean getEnableOnlineArticle() {
        return enableOnlineArticle;
    }

    public void setEnableBackOnPortalTopBar(boolean enableBackOnPortalTopBar) {
        this.enableBackOnPortalTopBar = enableBackOnPortalTopBar;
    }

    public void setSectionCustomFont(String sectionCustomFont) {
        this.sectionCustomFont = sectionCustomFont;
    }

    /**
     * Base-1 fraction, e.g. 0.05 for a 5% resource.
     */
    public float getCropInitialSelectionMarginPct() {
        return cropInitialSelectionMarginPct;
    }

    /**
     * Loaded from enable_reader_navigation_in_top_menu at construction.
     */
    public boolean getEnableReaderNavigationInTopMenu() {
        return enableReaderNavigationInTopMenu;
    }

    public void setEnableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
    }

    public void setSectionTabIndicatorColor(int sectionTabIndicatorColor) {
        this.sectionTabIndicatorColor = sectionTabIndicatorColor;
    }

    /**
     * Raw float read from crop_max_zoom with no scaling.
     */
    public float getCropMaxZoom() {
        return cropMaxZoom;
    }

    /**
     * Loaded from full_screen_button_auto_disappear on each construction.
     */
    public boolean getFullScreenButtonAutoDisappear() {
        return fullScreenButtonAutoDisappear;
    }

    public void setEnableFilterIssueByDate(boolean enableFilterIssueByDate) {
        this.enableFilterIssueByDate = enableFilterIssueByDate;
    }

    /**
     * Unlike the usual setters, this one returns the value it stored; the constructor ignores the
     * result.
     */
    public int setSectionTabSelectionColor(int sectionTabSelectionColor) {
        this.sectionTabSelectionColor = sectionTabSelectionColor;
        return sectionTabSelectionColor;
    }

    /**
     * ARGB color resolved from crop_selection_border_color.
     */
    public int getCropSelectionBorderColor() {
        return cropSelectionBorderColor;
    }

    public boolean getHideTopMenuAppIcon() {
        return hideTopMenuAppIcon;
    }

    /**
     * Memory-only; the constructor rereads in_app_purchase_enabled for each new instance.
     */
    public void setInAppPurchaseEnabled(boolean enableInAppPurchase) {
        this.inAppPurchaseEnabled = enableInAppPurchase;
    }

    public void setSectionTabTextColor(int sectionTabTextColor) {
        this.sectionTabTextColor = sectionTabTextColor;
    }

    /**
     * Whole pixels for the device density, as converted by readDimensionPixelSize.
     */
    public int getCropSelectionBorderThickness() {
        return cropSelectionBorderThickness;
    }

    /**
     * Loaded from issue_auto_delete_enabled at construction.
     */
    public boolean getIssueAutoDeleteEnabled() {
        return issueAutoDeleteEnabled;
    }

    public void setEnableNativeAdministrationPage(boolean enableNativeAdministrationPage) {
        this.enableNativeAdministrationPage = enableNativeAdministrationPage;
    }

    public void setSectionTabTextUppercase(boolean sectionTabTextUppercase) {
        this.sectionTabTextUppercase = sectionTabTextUppercase;
    }

    /**
     * Writes "true" or "false" under "enableOnlineArticle", which the constructor reads back with
     * Boolean.parseBoolean.
     */
    public void setEnableOnlineArticle(boolean enableOnlineArticle) {
        this.enableOnlineArticle = enableOnlineArticle;
        preferences.write(new PrefEntry("enableOnlineArticle", String.valueOf(enableOnlineArticle)));
    }

    /**
     * Stores the name in memory and under interstitialServiceKey; at construction the name comes
     * from the stored preference or the interstitial_default resource.
     */
    public void setInterstitialServiceName(String serviceName) {
        interstitialServiceName = serviceName;
        preferences.write(new PrefEntry(interstitialServiceKey, serviceName));
    }

    /**
     * ARGB color resolved from crop_selection_outer_color.
     */
    public int getCropSelectionOuterColor() {
        return cropSelectionOuterColor;
    }

    public boolean getNavigationFlag() {
        return navigationFlag;
    }

    public void setEnableReaderNavigationInTopMenu(boolean enableReaderNavigationInTopMenu) {
        this.enableReaderNavigationInTopMenu = enableReaderNavigationInTopMenu;
    }

    /**
     * Stores the name in memory and under ttsServiceKey, so the next constructor reads it back
     * instead of the tts_service_selected resource.
     */
    public void setSelectedTtsService(String selectedTtsService) {
        this.selectedTtsService = selectedTtsService;
        preferences.write(new PrefEntry(ttsServiceKey, selectedTtsService));
    }

    /**
     * Loaded from crop_should_draw_selection_grid_lines.
     */
    public boolean getCropShouldDrawSelectionGridLines() {
        return cropShouldDrawSelectionGridLines;
    }

    /**
     * Loaded from readout_loud_enabled; the offline flag is a separate value.
     */
    public boolean getReadoutLoudEnabled() {
        return readoutLoudEnabled;
    }

    public void setEnableSearch(boolean enableSearch) {
        this.enableSearch = enableSearch;
    }

    public void setShareContentLink(String shareContentLink) {
        this.shareContentLink = shareContentLink;
    }

    /**
     * The stored value, parsed at construction, or the last value given to
     * setCurrentArticleViewType, which also persists it.
     */
    public int getCurrentArticleViewType() {
        return currentArticleViewType;
    }

    /** The smaller thumbnail panel. */
    public boolean isCompactMode() {
        return compactMode;
    }

    /** The page view turns with the device (else the lighter page view opens). */
    public boolean isBothOrientationsEnabled() {
        return bothOrientationsEnabled;
    }

    /** The page indicator under the pages, with two pages side by side in landscape. */
    public boolean isSpreadViewEnabled() {
        return spreadViewEnabled;
    }

    /**
     * Loaded from scrubber_enabled at construction.
     */
    public boolean getScrubberEnabled() {
        return scrubberEnabled;
    }

    public void setFullScreenButtonAutoDisappear(boolean fullScreenButtonAutoDisappear) {
        this.fullScreenButtonAutoDisappear = fullScreenButtonAutoDisappear;
    }

    public void setShareImageContentWidth(int shareImageContentWidth) {
        this.shareImageContentWidth = shareImageContentWidth;
    }

    /**
     * Returns the page_view_custome_title resource string or the last value set.
     */
    public String getPageViewCustomTitle() {
        return pageViewCustomTitle;
    }

    /**
     * Loaded from scrubber_should_close_on_outside_touch on each construction.
     */
    public boolean getScrubberShouldCloseOnOutsideTouch() {
        return scrubberShouldCloseOnOutsideTouch;
    }

    public void setHasSplashScreen(boolean hasSplashScreen) {
        this.hasSplashScreen = hasSplashScreen;
    }

    public void setShouldShowFutureIssue(boolean shouldShowFutureIssue) {
        this.shouldShowFutureIssue = shouldShowFutureIssue;
    }

    /**
     * Integer from days_before_issue_auto_delete, returned without a range check.
     */
    public int getDaysBeforeIssueAutoDelete() {
        return daysBeforeIssueAutoDelete;
    }

    /**
     * Loaded from should_show_title_in_reder at construction.
     */
    public boolean getShouldShowTitleInReader() {
        return shouldShowTitleInReader;
    }

    public void setHideSettingsMenu(boolean hideSettingsMenu) {
        this.hideSettingsMenu = hideSettingsMenu;
    }

    public void setShouldShowHistoryButton(boolean shouldShowHistoryButton) {
        this.shouldShowHistoryButton = shouldShowHistoryButton;
    }

    /**
     * Returns the download_progress_notification_type resource string or the last value set.
     */
    public String getDownloadProgressNotificationType() {
        return downloadProgressNotificationType;
    }

    /**
     * Loaded from show_back_button_in_reader.
     */
    public boolean getShowBackButtonInReader() {
        return showBackButtonInReader;
    }

    public void setHideTopMenuAppIcon(boolean hideTopMenuAppIcon) {
        this.hideTopMenuAppIcon = hideTopMenuAppIcon;
    }

    public void setShouldShowTitleInReader(boolean shouldShowTitleInReader) {
        this.shouldShowTitleInReader = shouldShowTitleInReader;
    }

    /**
     * Returns the image_gallery_image_scale_type resource string unchanged; this class does not
     * map it to any scale type.
     */
    public String getImageGalleryImageScaleType() {
        return imageGalleryImageScaleType;
    }

    /**
     * Loaded from show_reader_bottom_navigation on each construction.
     */
    public boolean getShowReaderBottomNavigation() {
        return showReaderBottomNavigation;
    }

    public void setImageGalleryImageScaleType(String imageGalleryImageScaleType) {
        this.imageGalleryImageScaleType = imageGalleryImageScaleType;
    }

    public void setShowBackButtonInReader(boolean showBackButtonInReader) {
        this.showBackButtonInReader = showBackButtonInReader;
    }

    /**
     * LayoutSettings overrides this to return the issue's background color, so this field is
     * returned only for plain AppSettings2 instances.
     */
    public int getIssuePreviewHtmlBackgroundColor() {
        return issuePreviewHtmlBackgroundColor;
    }

    /**
     * Loaded from show_custom_home_button.
     */
    public boolean getShowCustomHomeButton() {
        return showCustomHomeButton;
    }

    public void setImageGalleryIndicatorDefaultColor(int imageGalleryIndicatorDefaultColor) {
        this.imageGalleryIndicatorDefaultColor = imageGalleryIndicatorDefaultColor;
    }

    public void setShowReaderBottomNavigation(boolean showReaderBottomNavigation) {
        this.showReaderBottomNavigation = showReaderBottomNavigation;
    }

    /**
     * Overridden in LayoutSettings to return the issue's gutter width instead of this integer
     * resource.
     */
    public int getIssuePreviewLandscapeGutterWidth() {
        return issuePreviewLandscapeGutterWidth;
    }

    /**
     * Loaded from show_page_crop_email_menu.
     */
    public boolean getShowPageCropEmailMenu() {
        return showPageCropEmailMenu;
    }

    public void setImageGalleryIndicatorSelectedColor(int imageGalleryIndicatorSelectedColor) {
        this.imageGalleryIndicatorSelectedColor = imageGalleryIndicatorSelectedColor;
    }

    public void setShowCustomHomeButton(boolean showCustomHomeButton) {
        this.showCustomHomeButton = showCustomHomeButton;
    }

    /**
     * ARGB color resolved from location_indicator_background_color.
     */
    public int getLocationIndicatorBackgroundColor() {
        return locationIndicatorBackgroundColor;
    }

    /**
     * Loaded from show_page_crop_print_menu.
     */
    public boolean getShowPageCropPrintMenu() {
        return showPageCropPrintMenu;
    }

    public void setBookmarkEnabledInPage(boolean bookmarkEnabledInPage) {
        this.bookmarkEnabledInPage = bookmarkEnabledInPage;
    }

    public void setShowDownloadFailedDialog(boolean showDownloadFailedDialog) {
        this.showDownloadFailedDialog = showDownloadFailedDialog;
    }

    /**
     * ARGB color resolved from location_indicator_color.
     */
    public int getLocationIndicatorColor() {
        return locationIndicatorColor;
    }

    /**
     * Loaded from show_toogle_fit_width_menu; the fit-to-width state itself is the separate
     * fitToWidth field.
     */
    public boolean getShowToggleFitWidthMenu() {
        return showToggleFitWidthMenu;
    }

    public void setSlideNavigationDrawerEnabled(boolean slideNavigationDrawerEnabled) {
        this.slideNavigationDrawerEnabled = slideNavigationDrawerEnabled;
    }

    public void setShowPageCropEmailMenu(boolean showPageCropEmailMenu) {
        this.showPageCropEmailMenu = showPageCropEmailMenu;
    }

    /**
     * Integer from location_indicator_timeout, returned without conversion.
     */
    public int getLocationIndicatorTimeout() {
        return locationIndicatorTimeout;
    }

    public boolean getPortalEnabled() {
        return portalEnabled;
    }

    public void setPortalNavigatorEnabled(boolean portalNavigatorEnabled) {
        this.portalNavigatorEnabled = portalNavigatorEnabled;
    }

    public void setShowPageCropPrintMenu(boolean showPageCropPrintMenu) {
        this.showPageCropPrintMenu = showPageCropPrintMenu;
    }

    /**
     * Integer from max_zoom_scale_for_page_zoom.
     */
    public int getMaxZoomScaleForPageZoom() {
        return maxZoomScaleForPageZoom;
    }

    /**
     * Loaded from single_row_overview_scrubber_enabled.
     */
    public boolean getSingleRowOverviewScrubberEnabled() {
        return singleRowOverviewScrubberEnabled;
    }

    public void setIssueAutoDeleteEnabled(boolean issueAutoDeleteEnabled) {
        this.issueAutoDeleteEnabled = issueAutoDeleteEnabled;
    }

    public void setShowToggleFitWidthMenu(boolean showToggleFitWidthMenu) {
        this.showToggleFitWidthMenu = showToggleFitWidthMenu;
    }

    /**
     * Integer from min_location_percent_width, unchecked.
     */
    public int getMinLocationPercentWidth() {
        return minLocationPercentWidth;
    }

    /**
     * Converts a dimension resource to whole pixels for the current display metrics.
     * getDimensionPixelSize rounds, and keeps any non-zero size at least 1 pixel.
     */
    public final int readDimensionPixelSize(Context context, int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    /**
     * Persists the limit as decimal text under "issueLimit", the key the constructor parses. The
     * constructor calls this too, so the first run stores the resource default.
     */
    public void setIssueLimit(int issueLimit) {
        this.issueLimit = issueLimit;
        preferences.write(new PrefEntry("issueLimit", Integer.toString(issueLimit)));
    }

    public void setSingleRowOverviewScrubberEnabled(boolean singleRowOverviewScrubberEnabled) {
        this.singleRowOverviewScrubberEnabled = singleRowOverviewScrubberEnabled;
    }

    /**
     * Integer from network_request_timeout_limit.
     */
    public int getNetworkRequestTimeoutLimit() {
        return networkRequestTimeoutLimit;
    }

    /**
     * Resolves references and returns TypedValue.getFloat, which reads the raw data as a float.
     * The resource must therefore be stored as a float item, and no unit or density scaling is
     * applied.
     */
    public final float readFloatResource(Context context, int id) {
        final TypedValue value = new TypedValue();
        context.getResources().getValue(id, value, true);
        return value.getFloat();
    }

    public void setIssueOverviewInitialBackgroundColor(int issueOverviewInitialBackgroundColor) {
        this.issueOverviewInitialBackgroundColor = issueOverviewInitialBackgroundColor;
    }

    /**
     * Returns the value it stored, like setSectionTabSelectionColor; the constructor ignores the
     * result.
     */
    public String setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
        return termsUrl;
    }

    /**
     * Integer from number_of_issues_saved_before_auto_delete.
     */
    public int getNumberOfIssuesSavedBeforeAutoDelete() {
        return numberOfIssuesSavedBeforeAutoDelete;
    }

    /**
     * Base and parent base are both 1, so "25%" and "25%p" both give 0.25.
     */
    public final float readFractionResource(Context context, int id) {
        return context.getResources().getFraction(id, 1, 1);
    }

    /**
     * Has no effect on what LayoutSettings reports, since that subclass's getter reads the issue's
     * view configuration.
     */
    public void setIssuePreviewHtmlBackgroundColor(int issuePreviewHtmlBackgroundColor) {
        this.issuePreviewHtmlBackgroundColor = issuePreviewHtmlBackgroundColor;
    }

    public void setUserSettingsEnabled(boolean userSettingsEnabled) {
        this.userSettingsEnabled = userSettingsEnabled;
    }

    public void setTopMenuShowAtOpening(boolean topMenuShowAtOpening) {
        this.topMenuShowAtOpening = topMenuShowAtOpening;
    }

    /**
     * "Files" counts downloaded files for an issue's progress; anything else counts bytes.
     */
    public String getProgressCalculationMode() {
        return progressCalculationMode;
    }
}
