package com.selsadex.admobmodule;

public final class R {
    public static final class attr {
        public static final int adSize = 2130772003;
        public static final int adSizes = 2130772004;
        public static final int adUnitId = 2130772005;
        public static final int circleCrop = 2130772218;
        public static final int imageAspectRatio = 2130772217;
        public static final int imageAspectRatioAdjust = 2130772216;
    }
    public static final class color {
        public static final int common_action_bar_splitter = 2131361814;
        public static final int common_signin_btn_dark_text_default = 2131361815;
        public static final int common_signin_btn_dark_text_disabled = 2131361816;
        public static final int common_signin_btn_dark_text_focused = 2131361817;
        public static final int common_signin_btn_dark_text_pressed = 2131361818;
        public static final int common_signin_btn_default_background = 2131361819;
        public static final int common_signin_btn_light_text_default = 2131361820;
        public static final int common_signin_btn_light_text_disabled = 2131361821;
        public static final int common_signin_btn_light_text_focused = 2131361822;
        public static final int common_signin_btn_light_text_pressed = 2131361823;
        public static final int common_signin_btn_text_dark = 2131361950;
        public static final int common_signin_btn_text_light = 2131361951;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837631;
        public static final int common_ic_googleplayservices = 2130837632;
        public static final int common_signin_btn_icon_dark = 2130837633;
        public static final int common_signin_btn_icon_disabled_dark = 2130837634;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837635;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837636;
        public static final int common_signin_btn_icon_disabled_light = 2130837637;
        public static final int common_signin_btn_icon_focus_dark = 2130837638;
        public static final int common_signin_btn_icon_focus_light = 2130837639;
        public static final int common_signin_btn_icon_light = 2130837640;
        public static final int common_signin_btn_icon_normal_dark = 2130837641;
        public static final int common_signin_btn_icon_normal_light = 2130837642;
        public static final int common_signin_btn_icon_pressed_dark = 2130837643;
        public static final int common_signin_btn_icon_pressed_light = 2130837644;
        public static final int common_signin_btn_text_dark = 2130837645;
        public static final int common_signin_btn_text_disabled_dark = 2130837646;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837647;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837648;
        public static final int common_signin_btn_text_disabled_light = 2130837649;
        public static final int common_signin_btn_text_focus_dark = 2130837650;
        public static final int common_signin_btn_text_focus_light = 2130837651;
        public static final int common_signin_btn_text_light = 2130837652;
        public static final int common_signin_btn_text_normal_dark = 2130837653;
        public static final int common_signin_btn_text_normal_light = 2130837654;
        public static final int common_signin_btn_text_pressed_dark = 2130837655;
        public static final int common_signin_btn_text_pressed_light = 2130837656;
        public static final int ic_launcher = 2130837743;
        public static final int ic_plusone_medium_off_client = 2130837753;
        public static final int ic_plusone_small_off_client = 2130837754;
        public static final int ic_plusone_standard_off_client = 2130837755;
        public static final int ic_plusone_tall_off_client = 2130837756;
    }
    public static final class id {
        public static final int adjust_height = 2131492902;
        public static final int adjust_width = 2131492903;
        public static final int none = 2131492881;
    }
    public static final class integer {
        public static final int google_play_services_version = 2131558404;
    }
    public static final class raw {
        public static final int gtm_analytics = 2131165202;
    }
    public static final class string {
        public static final int accept = 2131689492;
        public static final int ad_did_not_load = 2131689495;
        public static final int app_context_not_set = 2131689497;
        public static final int app_name = 2131689498;
        public static final int common_android_wear_notification_needs_update_text = 2131689502;
        public static final int common_android_wear_update_text = 2131689503;
        public static final int common_android_wear_update_title = 2131689504;
        public static final int common_google_play_services_enable_button = 2131689505;
        public static final int common_google_play_services_enable_text = 2131689506;
        public static final int common_google_play_services_enable_title = 2131689507;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131689508;
        public static final int common_google_play_services_install_button = 2131689509;
        public static final int common_google_play_services_install_text_phone = 2131689510;
        public static final int common_google_play_services_install_text_tablet = 2131689511;
        public static final int common_google_play_services_install_title = 2131689512;
        public static final int common_google_play_services_invalid_account_text = 2131689513;
        public static final int common_google_play_services_invalid_account_title = 2131689514;
        public static final int common_google_play_services_needs_enabling_title = 2131689515;
        public static final int common_google_play_services_network_error_text = 2131689516;
        public static final int common_google_play_services_network_error_title = 2131689517;
        public static final int common_google_play_services_notification_needs_installation_title = 2131689518;
        public static final int common_google_play_services_notification_needs_update_title = 2131689519;
        public static final int common_google_play_services_notification_ticker = 2131689520;
        public static final int common_google_play_services_sign_in_failed_text = 2131689521;
        public static final int common_google_play_services_sign_in_failed_title = 2131689522;
        public static final int common_google_play_services_unknown_issue = 2131689523;
        public static final int common_google_play_services_unsupported_text = 2131689524;
        public static final int common_google_play_services_unsupported_title = 2131689525;
        public static final int common_google_play_services_update_button = 2131689526;
        public static final int common_google_play_services_update_text = 2131689527;
        public static final int common_google_play_services_update_title = 2131689528;
        public static final int common_open_on_phone = 2131689529;
        public static final int common_signin_button_text = 2131689530;
        public static final int common_signin_button_text_long = 2131689531;
        public static final int commono_google_play_services_api_unavailable_text = 2131689532;
        public static final int create_calendar_message = 2131689534;
        public static final int create_calendar_title = 2131689535;
        public static final int decline = 2131689536;
        public static final int invalid_count_for_showing_interstial_ad = 2131689648;
        public static final int show_ad = 2131689681;
        public static final int store_picture_message = 2131689683;
        public static final int store_picture_title = 2131689684;
        public static final int the_interstitial_is_loaded = 2131689686;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131755014;
        public static final int AppTheme = 2131755015;
        public static final int Theme_IAPTheme = 2131755293;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = { 2130772003, 2130772004, 2130772005 };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = { 2130772216, 2130772217, 2130772218 };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    }
}
