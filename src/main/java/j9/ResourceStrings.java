/*
 * Maps each string resource of the reader library to its id in the app package's R.string, under
 * the same name. Package j9 then names texts, URLs and setting values without the app's R. The
 * fields are plain copies of the ids, and all lookup of the actual text happens wherever a Context
 * resolves them.
 */
package j9;

import com.ps.bt.R;

/**
 * String resources of the reader library, by name (the library's resources live in the app package).
 */
public final class ResourceStrings {
    /**
     * Each field holds an id. Context.getString resolves it in that context's locale, so the same
     * id can give different text per language. To get a string in a chosen language instead of the
     * system's, resolve it on a context from locale.localizedContext, as provider.coverButtonData
     * does for its labels.
     */
    public static final int play_this_button_text_play = R.string.play_this_button_text_play;
    public static final int play_this_button_text_stop = R.string.play_this_button_text_stop;
    public static final int article_share_custom_endpoint_name = R.string.article_share_custom_endpoint_name;
    public static final int article_sharing_type = R.string.article_sharing_type;
    public static final int download_progress_notification_type = R.string.download_progress_notification_type;
    public static final int image_gallery_image_scale_type = R.string.image_gallery_image_scale_type;
    public static final int interstitial_default = R.string.interstitial_default;
    /**
     * Several of these resources hold configuration rather than display text, such as the URLs and
     * the sort and mode values. Overriding them in the app's resources changes behaviour without
     * touching code, and a translation that alters them changes behaviour in that locale too.
     */
    public static final int key_pref_portal_url = R.string.key_pref_portal_url;
    public static final int page_view_custome_title = R.string.page_view_custome_title;
    public static final int portal_url = R.string.portal_url;
    public static final int preferred_readout_loud_language = R.string.preferred_readout_loud_language;
    public static final int privacy_url = R.string.privacy_url;
    public static final int progress_calculation_mode = R.string.progress_calculation_mode;
    /**
     * This resource is a single string, so any list it carries must be split by the code that
     * reads it. Changing its format means changing that parsing as well.
     */
    public static final int response_codes_for_authentication_retry = R.string.response_codes_for_authentication_retry;
    public static final int search_path = R.string.search_path;
    public static final int search_sorted_by = R.string.search_sorted_by;
    public static final int section_tab_custom_font = R.string.section_tab_custom_font;
    public static final int share_content_link = R.string.share_content_link;
    public static final int share_article_text = R.string.share_article_text;
    /**
     * The fields from here on hold user-facing messages, dialog texts and content descriptions,
     * looked up the same way as those above.
     */
    public static final int not_able_to_share = R.string.not_able_to_share;
    public static final int not_able_to_print = R.string.not_able_to_print;
    public static final int not_able_to_email = R.string.not_able_to_email;
    public static final int sharing_type_online = R.string.sharing_type_online;
    public static final int send_email = R.string.send_email;
    public static final int no_email_client = R.string.no_email_client;
    public static final int no_facebook_client = R.string.no_facebook_client;
    public static final int unknown_social_media = R.string.unknown_social_media;
    public static final int terms_n_condtions_url = R.string.terms_n_condtions_url;
    public static final int tts_service_selected = R.string.tts_service_selected;
    public static final int download_failed_ok = R.string.download_failed_ok;
    public static final int download_failed_title = R.string.download_failed_title;
    public static final int downloading_cancel = R.string.downloading_cancel;
    public static final int download = R.string.download;
    public static final int download_confirmation_message = R.string.download_confirmation_message;
    public static final int cancel = R.string.cancel;
    public static final int downloading_initial_title = R.string.downloading_initial_title;
    public static final int downloading_message = R.string.downloading_message;
    public static final int downloading_title = R.string.downloading_title;
    public static final int opening_message = R.string.opening_message;
    public static final int opening_title = R.string.opening_title;
    public static final int floating_button_collapsed = R.string.floating_button_collapsed;
    public static final int floating_button_open = R.string.floating_button_open;
    public static final int text_bookmark_added = R.string.text_bookmark_added;
    public static final int text_bookmark_removed = R.string.text_bookmark_removed;
    public static final int text_undo = R.string.text_undo;
    public static final int text_delete = R.string.text_delete;
    /**
     * These ids serve as accessibility texts. Screen readers announce them, so they need
     * translation like any visible label.
     */
    public static final int article_image_left_arrow_content_description = R.string.article_image_left_arrow_content_description;
    public static final int article_image_right_arrow_content_description = R.string.article_image_right_arrow_content_description;
    public static final int accessibility_article_webview_tag = R.string.accessibility_article_webview_tag;
    public static final int accessibility_str_scrubber_item = R.string.accessibility_str_scrubber_item;
    public static final int error_showing_pdf = R.string.error_showing_pdf;
    public static final int talback_ad = R.string.talback_ad;
}
