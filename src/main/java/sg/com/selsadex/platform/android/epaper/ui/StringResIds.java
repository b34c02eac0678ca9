/*
 * Exposes string resource ids as public int constants, each copied from the R.string field with
 * the same name. The ids are grouped: descriptions for controls, toolbar and header text, error
 * messages, offline notices, delete confirmation, share dialog, bottom button and onboarding. The
 * class is abstract with only static fields, so callers read the ids directly. Renaming a string
 * means renaming its field here too.
 */
package sg.com.selsadex.platform.android.epaper.ui;

public abstract class StringResIds {

    /**
     * Content description strings for the share, additional, close, back, delete and calendar
     * buttons and icons.
     */
    public static final int epaper_share_button_description = R.string.epaper_share_button_description;
    public static final int epaper_additional_button_content_description = R.string.epaper_additional_button_content_description;
    public static final int epaper_top_app_bar_close_content_description = R.string.epaper_top_app_bar_close_content_description;
    public static final int epaper_back_button_content_description = R.string.epaper_back_button_content_description;
    public static final int epaper_delete_button_content_description = R.string.epaper_delete_button_content_description;
    public static final int epaper_calendar_icon_content_description = R.string.epaper_calendar_icon_content_description;

    /**
     * Default header, toolbar and downloads toolbar text, the cover loading label and the tile
     * view icon description.
     */
    public static final int epaper_header_text_default = R.string.epaper_header_text_default;
    public static final int epaper_screen_toolbar_text = R.string.epaper_screen_toolbar_text;
    public static final int epaper_screen_toolbar_downloads_text = R.string.epaper_screen_toolbar_downloads_text;
    public static final int epaper_cover_loading = R.string.epaper_cover_loading;
    public static final int epaper_tile_view_icon_content_description = R.string.epaper_tile_view_icon_content_description;

    /**
     * Error messages for a failed image download, a failed image share and a missing internet
     * connection; the last is named as an exception message.
     */
    public static final int epaper_download_image_error_message = R.string.epaper_download_image_error_message;
    public static final int epaper_share_image_error_message = R.string.epaper_share_image_error_message;
    public static final int epaper_no_internet_connection_exception_message = R.string.epaper_no_internet_connection_exception_message;

    /**
     * Title and description pair for the no-internet state.
     */
    public static final int epaper_no_internet_title = R.string.epaper_no_internet_title;
    public static final int epaper_no_internet_description = R.string.epaper_no_internet_description;

    /**
     * Offline tile view texts: title, description and a content description.
     */
    public static final int epaper_tile_view_offline_title = R.string.epaper_tile_view_offline_title;
    public static final int epaper_tile_view_offline_description = R.string.epaper_tile_view_offline_description;
    public static final int epaper_tile_view_offline_content_description = R.string.epaper_tile_view_offline_content_description;

    /**
     * Delete confirmation texts, listed as button text, description, then title.
     */
    public static final int epaper_delete_confirmation_cta_button_text = R.string.epaper_delete_confirmation_cta_button_text;
    public static final int epaper_delete_confirmation_description = R.string.epaper_delete_confirmation_description;
    public static final int epaper_delete_confirmation_title = R.string.epaper_delete_confirmation_title;

    /**
     * The delete call to action on the downloads screen, then the button and body text of the
     * missing share content dialog.
     */
    public static final int epaper_downloads_screen_delete_cta = R.string.epaper_downloads_screen_delete_cta;
    public static final int epaper_missing_share_content_dialog_button_text = R.string.epaper_missing_share_content_dialog_button_text;
    public static final int epaper_missing_share_content_dialog_text = R.string.epaper_missing_share_content_dialog_text;

    /**
     * Default label and default continue-reading label for the bottom button.
     */
    public static final int bottom_button_default_text = R.string.bottom_button_default_text;
    public static final int bottom_button_continue_reading_default_text = R.string.bottom_button_continue_reading_default_text;

    /**
     * Onboarding intro texts: title, description, learn-more and skip labels, and the icon's
     * content description; the field names repeat onboarding twice, matching the resource names.
     */
    public static final int epaper_onboarding_onboarding_title = R.string.epaper_onboarding_onboarding_title;
    public static final int epaper_onboarding_onboarding_description = R.string.epaper_onboarding_onboarding_description;
    public static final int epaper_onboarding_learn_more_text = R.string.epaper_onboarding_learn_more_text;
    public static final int epaper_onboarding_skip_text = R.string.epaper_onboarding_skip_text;
    public static final int epaper_onboarding_icon_content_description = R.string.epaper_onboarding_icon_content_description;
    /**
     * Tutorial steps, each a title id followed by its description id: first, an updated first,
     * second, a readwhiledownload step, then third to fifth.
     */
    public static final int epaper_onboarding_tutorial_first_title = R.string.epaper_onboarding_tutorial_first_title;
    public static final int epaper_onboarding_tutorial_first_description = R.string.epaper_onboarding_tutorial_first_description;
    public static final int epaper_onboarding_tutorial_first_updated_title =  R.string.epaper_onboarding_tutorial_first_updated_title;
    public static final int epaper_onboarding_tutorial_first_updated_description = R.string.epaper_onboarding_tutorial_first_updated_description;
    public static final int epaper_onboarding_tutorial_second_title = R.string.epaper_onboarding_tutorial_second_title;
    public static final int epaper_onboarding_tutorial_second_description = R.string.epaper_onboarding_tutorial_second_description;
    public static final int epaper_onboarding_tutorial_readwhiledownload_title = R.string.epaper_onboarding_tutorial_readwhiledownload_title;
    public static final int epaper_onboarding_tutorial_readwhiledownload_description = R.string.epaper_onboarding_tutorial_readwhiledownload_description;
    public static final int epaper_onboarding_tutorial_third_title = R.string.epaper_onboarding_tutorial_third_title;
    public static final int epaper_onboarding_tutorial_third_description = R.string.epaper_onboarding_tutorial_third_description;
    public static final int epaper_onboarding_tutorial_fourth_title = R.string.epaper_onboarding_tutorial_fourth_title;
    public static final int epaper_onboarding_tutorial_fourth_description = R.string.epaper_onboarding_tutorial_fourth_description;
    public static final int epaper_onboarding_tutorial_fifth_title = R.string.epaper_onboarding_tutorial_fifth_title;
    public static final int epaper_onboarding_tutorial_fifth_description = R.string.epaper_onboarding_tutorial_fifth_description;
    /**
     * Labels for the tutorial's next button and its start-reading button.
     */
    public static final int epaper_onboarding_tutorial_next_button_text = R.string.epaper_onboarding_tutorial_next_button_text;
    public static final int epaper_onboarding_tutorial_start_reading_button_text = R.string.epaper_onboarding_tutorial_start_reading_button_text;
}
