package com.google.android.gms.appindexing;

public final class R {

    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;

        public static final int[] AdsAttrs = {
                0x7f010023, 0x7f010024, 0x7f010025
        };
        public static final int[] LoadingImageView = {
                0x7f0100f8, 0x7f0100f9, 0x7f0100fa
        };
        public static final int[] MapAttrs = {
                0x7f0100fb, 0x7f0100fc, 0x7f0100fd, 0x7f0100fe, 0x7f0100ff, 0x7f010100,
                0x7f010101, 0x7f010102, 0x7f010103, 0x7f010104, 0x7f010105, 0x7f010106,
                0x7f010107, 0x7f010108, 0x7f010109, 0x7f01010a
        };
    }

    public static final class style {
        public static final int Theme_IAPTheme = 0x7f10011d;
    }

    public static final class string {
        public static final int accept = 0x7f0f0014;
        public static final int common_android_wear_notification_needs_update_text = 0x7f0f001e;
        public static final int common_android_wear_update_text = 0x7f0f001f;
        public static final int common_android_wear_update_title = 0x7f0f0020;
        public static final int common_google_play_services_enable_button = 0x7f0f0021;
        public static final int common_google_play_services_enable_text = 0x7f0f0022;
        public static final int common_google_play_services_enable_title = 0x7f0f0023;
        public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f0f0024;
        public static final int common_google_play_services_install_button = 0x7f0f0025;
        public static final int common_google_play_services_install_text_phone = 0x7f0f0026;
        public static final int common_google_play_services_install_text_tablet = 0x7f0f0027;
        public static final int common_google_play_services_install_title = 0x7f0f0028;
        public static final int common_google_play_services_invalid_account_text = 0x7f0f0029;
        public static final int common_google_play_services_invalid_account_title = 0x7f0f002a;
        public static final int common_google_play_services_needs_enabling_title = 0x7f0f002b;
        public static final int common_google_play_services_network_error_text = 0x7f0f002c;
        public static final int common_google_play_services_network_error_title = 0x7f0f002d;
        public static final int common_google_play_services_notification_needs_installation_title = 0x7f0f002e;
        public static final int common_google_play_services_notification_needs_update_title = 0x7f0f002f;
        public static final int common_google_play_services_notification_ticker = 0x7f0f0030;
        public static final int common_google_play_services_sign_in_failed_text = 0x7f0f0031;
        public static final int common_google_play_services_sign_in_failed_title = 0x7f0f0032;
        public static final int common_google_play_services_unknown_issue = 0x7f0f0033;
        public static final int common_google_play_services_unsupported_text = 0x7f0f0034;
        public static final int common_google_play_services_unsupported_title = 0x7f0f0035;
        public static final int common_google_play_services_update_button = 0x7f0f0036;
        public static final int common_google_play_services_update_text = 0x7f0f0037;
        public static final int common_google_play_services_update_title = 0x7f0f0038;
        public static final int common_open_on_phone = 0x7f0f0039;
        public static final int common_signin_button_text = 0x7f0f003a;
        public static final int common_signin_button_text_long = 0x7f0f003b;
        public static final int commono_google_play_services_api_unavailable_text = 0x7f0f003c;
        public static final int create_calendar_message = 0x7f0f003e;
        public static final int create_calendar_title = 0x7f0f003f;
        public static final int decline = 0x7f0f0040;
        public static final int store_picture_message = 0x7f0f00d3;
        public static final int store_picture_title = 0x7f0f00d4;
    }

    public static final class raw {
        public static final int gtm_analytics = 0x7f070012;
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f0d0004;
    }

    public static final class id {
        public static final int adjust_height = 0x7f0c0026;
        public static final int adjust_width = 0x7f0c0027;
        public static final int hybrid = 0x7f0c0028;
        public static final int none = 0x7f0c0011;
        public static final int normal = 0x7f0c000d;
        public static final int satellite = 0x7f0c0029;
        public static final int terrain = 0x7f0c002a;
        public static final int wrap_content = 0x7f0c0016;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f02007f;
        public static final int common_ic_googleplayservices = 0x7f020080;
        public static final int common_signin_btn_icon_dark = 0x7f020081;
        public static final int common_signin_btn_icon_disabled_dark = 0x7f020082;
        public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f020083;
        public static final int common_signin_btn_icon_disabled_focus_light = 0x7f020084;
        public static final int common_signin_btn_icon_disabled_light = 0x7f020085;
        public static final int common_signin_btn_icon_focus_dark = 0x7f020086;
        public static final int common_signin_btn_icon_focus_light = 0x7f020087;
        public static final int common_signin_btn_icon_light = 0x7f020088;
        public static final int common_signin_btn_icon_normal_dark = 0x7f020089;
        public static final int common_signin_btn_icon_normal_light = 0x7f02008a;
        public static final int common_signin_btn_icon_pressed_dark = 0x7f02008b;
        public static final int common_signin_btn_icon_pressed_light = 0x7f02008c;
        public static final int common_signin_btn_text_dark = 0x7f02008d;
        public static final int common_signin_btn_text_disabled_dark = 0x7f02008e;
        public static final int common_signin_btn_text_disabled_focus_dark = 0x7f02008f;
        public static final int common_signin_btn_text_disabled_focus_light = 0x7f020090;
        public static final int common_signin_btn_text_disabled_light = 0x7f020091;
        public static final int common_signin_btn_text_focus_dark = 0x7f020092;
        public static final int common_signin_btn_text_focus_light = 0x7f020093;
        public static final int common_signin_btn_text_light = 0x7f020094;
        public static final int common_signin_btn_text_normal_dark = 0x7f020095;
        public static final int common_signin_btn_text_normal_light = 0x7f020096;
        public static final int common_signin_btn_text_pressed_dark = 0x7f020097;
        public static final int common_signin_btn_text_pressed_light = 0x7f020098;
        public static final int ic_plusone_medium_off_client = 0x7f0200f9;
        public static final int ic_plusone_small_off_client = 0x7f0200fa;
        public static final int ic_plusone_standard_off_client = 0x7f0200fb;
        public static final int ic_plusone_tall_off_client = 0x7f0200fc;
        public static final int powered_by_google_dark = 0x7f020127;
        public static final int powered_by_google_light = 0x7f020128;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 0x7f0a0016;
        public static final int common_signin_btn_dark_text_default = 0x7f0a0017;
        public static final int common_signin_btn_dark_text_disabled = 0x7f0a0018;
        public static final int common_signin_btn_dark_text_focused = 0x7f0a0019;
        public static final int common_signin_btn_dark_text_pressed = 0x7f0a001a;
        public static final int common_signin_btn_default_background = 0x7f0a001b;
        public static final int common_signin_btn_light_text_default = 0x7f0a001c;
        public static final int common_signin_btn_light_text_disabled = 0x7f0a001d;
        public static final int common_signin_btn_light_text_focused = 0x7f0a001e;
        public static final int common_signin_btn_light_text_pressed = 0x7f0a001f;
        public static final int common_signin_btn_text_dark = 0x7f0a009e;
        public static final int common_signin_btn_text_light = 0x7f0a009f;
    }

    public static final class attr {
        public static final int adSize = 0x7f010023;
        public static final int adSizes = 0x7f010024;
        public static final int adUnitId = 0x7f010025;
        public static final int cameraBearing = 0x7f0100fc;
        public static final int cameraTargetLat = 0x7f0100fd;
        public static final int cameraTargetLng = 0x7f0100fe;
        public static final int cameraTilt = 0x7f0100ff;
        public static final int cameraZoom = 0x7f010100;
        public static final int circleCrop = 0x7f0100fa;
        public static final int imageAspectRatio = 0x7f0100f9;
        public static final int imageAspectRatioAdjust = 0x7f0100f8;
        public static final int liteMode = 0x7f010101;
        public static final int mapType = 0x7f0100fb;
        public static final int uiCompass = 0x7f010102;
        public static final int uiMapToolbar = 0x7f01010a;
        public static final int uiRotateGestures = 0x7f010103;
        public static final int uiScrollGestures = 0x7f010104;
        public static final int uiTiltGestures = 0x7f010105;
        public static final int uiZoomControls = 0x7f010106;
        public static final int uiZoomGestures = 0x7f010107;
        public static final int useViewLifecycle = 0x7f010108;
        public static final int zOrderOnTop = 0x7f010109;
    }
}
