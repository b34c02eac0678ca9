package com.selsadex.download;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0b0043;
        public static final int activity_vertical_margin=0x7f0b0044;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0200ef;
    }
    public static final class id {
    }
    public static final class layout {
        public static final int activity_main=0x7f040023;
    }
    public static final class menu {
        public static final int main=0x7f11000b;
    }
    public static final class string {
        public static final int action_settings=0x7f0f0016;
        public static final int hello_world=0x7f0f0049;
        public static final int app_name=0x7f0f001a;
    }
}
