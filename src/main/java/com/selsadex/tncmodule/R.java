package com.selsadex.tncmodule;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=2131427395;
        public static final int activity_vertical_margin=2131427396;
    }
    public static final class drawable {
        public static final int ic_launcher=2130837743;
        public static final int roundcorner=2130837805;
    }
    public static final class id {
        public static final int action_settings=2131493315;
        public static final int btnAccept=2131493002;
        public static final int btnReject=2131493001;
        public static final int mLlayoutBottomButtons=2131492999;
        public static final int webview=2131493000;
    }
    public static final class layout {
        public static final int activity_tnc=2130968618;
    }
    public static final class menu {
        public static final int tnc=2131820559;
    }
    public static final class string {
        public static final int accept=2131689492;
        public static final int action_settings=2131689494;
        public static final int app_name=2131689498;
        public static final int hello_world=2131689545;
        public static final int loading_please_wait_=2131689650;
        public static final int no_network_connection=2131689660;
        public static final int reject=2131689663;
        public static final int t_c_are_not_accepted=2131689685;
        public static final int tnc_loading_error=2131689692;
    }
    public static final class style {
        public static final int AppBaseTheme=2131755014;
        public static final int AppTheme=2131755015;
    }
}
