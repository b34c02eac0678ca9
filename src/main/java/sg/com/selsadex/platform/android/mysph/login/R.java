package sg.com.selsadex.platform.android.mysph.login;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int no_anim = 0x7f01002f;
        public static final int slide_down = 0x7f010032;
        public static final int slide_up = 0x7f010039;

        private anim() {
        }
    }

    public static final class drawable {
        public static final int ic_close_button = 0x7f080176;
        public static final int ic_quota_exceeded = 0x7f080175;

        private drawable() {
        }
    }

    public static final class font {
        public static final int roboto = 0x7f090010;

        private font() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f14005a;
        public static final int authentication_error = 0x7f14007a;
        public static final int authentication_failed = 0x7f14007b;
        public static final int authentication_user_cancel = 0x7f14007c;
        public static final int biometric_auth_error_message = 0x7f14007d;
        public static final int biometric_auth_error_title = 0x7f14007e;
        public static final int biometric_disable = 0x7f14007f;
        public static final int biometric_disabled_msg = 0x7f140080;
        public static final int biometric_disabled_title = 0x7f140081;
        public static final int biometric_enable = 0x7f140082;
        public static final int biometric_enabled_msg = 0x7f140083;
        public static final int biometric_enabled_title = 0x7f140084;
        public static final int biometric_lock_screen_disabled = 0x7f140089;
        public static final int biometric_negative_cancel_button = 0x7f14008a;
        public static final int biometric_no_registered_fp_msg = 0x7f14008b;
        public static final int biometric_no_registered_fp_ok = 0x7f14008c;
        public static final int biometric_no_registered_fp_title = 0x7f14008d;
        public static final int biometric_not_allowed = 0x7f14008e;
        public static final int biometric_not_supported = 0x7f14008f;
        public static final int biometric_ok = 0x7f140090;
        public static final int biometric_subtitle = 0x7f140091;
        public static final int biometric_title = 0x7f140092;
        public static final int biometric_use_password_button = 0x7f140093;
        public static final int button_forgot_password = 0x7f1400a3;
        public static final int button_login = 0x7f1400a4;
        public static final int button_subscribe = 0x7f1400a5;
        public static final int cancel_button_text = 0x7f1400ae;
        public static final int cipher_error_message = 0x7f1400d2;
        public static final int email_data = 0x7f14012e;
        public static final int email_message = 0x7f14012f;
        public static final int email_no_apps_available = 0x7f140130;
        public static final int enable_touch_id = 0x7f140154;
        public static final int error_connected_devices = 0x7f1401ac;
        public static final int error_logout = 0x7f1401b1;
        public static final int error_missing_jwt = 0x7f1401b2;
        public static final int error_no_suitable_browsers_found = 0x7f1401b3;
        public static final int face_id_denied_description = 0x7f1401f3;
        public static final int face_id_denied_header = 0x7f1401f4;
        public static final int face_id_denied_ok = 0x7f1401f5;
        public static final int fingerprint_description = 0x7f1401fb;
        public static final int fingerprint_dialog_title = 0x7f1401fc;
        public static final int login_error_dismiss_button = 0x7f14025f;
        public static final int login_error_title = 0x7f140260;
        public static final int login_subscribe_header = 0x7f140266;
        public static final int login_subscription_description = 0x7f140267;
        public static final int mysph_qe_dialog_confirmation_description = 0x7f1402fc;
        public static final int mysph_qe_dialog_confirmation_title = 0x7f1402fd;
        public static final int mysph_qe_image_description = 0x7f1402fe;
        public static final int mysph_quota_exceeded_button_cancel = 0x7f1402ff;
        public static final int mysph_quota_exceeded_button_no = 0x7f140300;
        public static final int mysph_quota_exceeded_button_yes = 0x7f140301;
        public static final int mysph_quota_exceeded_contact_description = 0x7f140302;
        public static final int mysph_quota_exceeded_contact_keyword = 0x7f140303;
        public static final int mysph_quota_exceeded_description = 0x7f140304;
        public static final int mysph_quota_exceeded_last_active = 0x7f140305;
        public static final int mysph_quota_exceeded_title = 0x7f140306;
        public static final int mysph_qupta_exceeded_button_continue = 0x7f140307;
        public static final int pub_app_name = 0x7f14035a;
        public static final int sph_marketing_user_token_key = 0x7f140387;
        public static final int token_expired_description = 0x7f1403b2;
        public static final int token_expired_title = 0x7f1403b3;
        public static final int touch_id_allowed_description = 0x7f1403b6;
        public static final int touch_id_allowed_header = 0x7f1403b7;
        public static final int touch_id_allowed_ok = 0x7f1403b8;
        public static final int touch_id_denied_description = 0x7f1403b9;
        public static final int touch_id_denied_header = 0x7f1403ba;
        public static final int touch_id_denied_ok = 0x7f1403bb;
        public static final int touch_id_enable_description = 0x7f1403bc;
        public static final int touch_id_enable_headline = 0x7f1403bd;
        public static final int touch_id_enable_st_description = 0x7f1403be;
        public static final int touch_id_msg = 0x7f1403bf;
        public static final int touch_id_msg1 = 0x7f1403c0;
        public static final int touch_sensor_label = 0x7f1403c1;
        public static final int use_password_button_text = 0x7f1403c6;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_Transparent = 0x7f150276;

        private style() {
        }
    }
}
