package sg.com.selsadex.platform.android.solririo;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int fcm_colorAccent = 0x7f0600c4;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_fcm_notification = 0x7f08013e;

        private drawable() {
        }
    }

    public static final class string {
        public static final int fcm_default_notification_channel_id = 0x7f1401f9;

        private string() {
        }
    }
}
