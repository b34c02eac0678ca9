package com.selsadex.module.helpscreen;

public final class R {
    public static final class attr {
        public static final int hscentered = 0x7f010002;
        public static final int hsfillColor = 0x7f01015c;
        public static final int hspageColor = 0x7f01015d;
        public static final int hsradius = 0x7f01015e;
        public static final int hssnap = 0x7f01015f;
        public static final int hsstrokeColor = 0x7f010160;
        public static final int hsstrokeWidth = 0x7f010004;
        public static final int hsvpiCirclePageIndicatorStyle = 0x7f01015b;
        public static final int hsselectedColor = 0x7f010003;
        public static final int hsunselectedColor = 0x7f010005;
    }
    public static final class bool {
        public static final int hsdefault_circle_indicator_centered = 0x7f090008;
        public static final int hsdefault_circle_indicator_snap = 0x7f090009;
    }
    public static final class color {
        public static final int hsdefault_circle_indicator_fill_color = 0x7f0a0067;
        public static final int hsdefault_circle_indicator_page_color = 0x7f0a0068;
        public static final int hsdefault_circle_indicator_stroke_color = 0x7f0a0069;
        public static final int hsvpi__background_holo_dark = 0x7f0a006a;
        public static final int hsvpi__background_holo_light = 0x7f0a006b;
        public static final int hsvpi__bright_foreground_disabled_holo_dark = 0x7f0a006c;
        public static final int hsvpi__bright_foreground_disabled_holo_light = 0x7f0a006d;
        public static final int hsvpi__bright_foreground_holo_dark = 0x7f0a006e;
        public static final int hsvpi__bright_foreground_holo_light = 0x7f0a006f;
        public static final int hsvpi__bright_foreground_inverse_holo_dark = 0x7f0a0070;
        public static final int hsvpi__bright_foreground_inverse_holo_light = 0x7f0a0071;
        public static final int helpscreen_skip_color=0x7f0a0026;
        public static final int vpi__dark_theme = 0x7f0a00a2;
        public static final int vpi__light_theme = 0x7f0a00a3;
    }
    public static final class dimen {
        public static final int hsdefault_circle_indicator_radius = 0x7f0b0069;
        public static final int hsdefault_circle_indicator_stroke_width = 0x7f0b006a;
    }
    public static final class drawable {
        public static final int get_started = 0x7f0200b0;
        public static final int ic_launcher = 0x7f0200ef;
        public static final int round_button_background=0x7f02012c;
        public static final int vpi__tab_indicator = 0x7f02013b;
        public static final int vpi__tab_selected_focused_holo = 0x7f02013c;
        public static final int vpi__tab_selected_holo = 0x7f02013d;
        public static final int vpi__tab_selected_pressed_holo = 0x7f02013e;
        public static final int vpi__tab_unselected_focused_holo = 0x7f02013f;
        public static final int vpi__tab_unselected_holo = 0x7f020140;
        public static final int vpi__tab_unselected_pressed_holo = 0x7f020141;
    }
    public static final class id {
        public static final int btn_exit = 0x7f0c0145;
        public static final int circleIndicator = 0x7f0c0085;
        public static final int content = 0x7f0c00f6;
        public static final int get_started=0x7f0c0147;
        public static final int imageView = 0x7f0c0144;
        public static final int pager = 0x7f0c0066;
        public static final int sign_in_layout = 0x7f0c0146;
        public static final int tvHelpText = 0x7f0c00f7;
    }
    public static final class layout {
        public static final int activity_screen_slide = 0x7f040028;
        public static final int fragment_screen_slide_page = 0x7f040047;
        public static final int image_detail_fragment = 0x7f040073;
        public static final int image_detail_pager = 0x7f040074;
    }
    public static final class string {
        public static final int already_have_acc = 0x7f0f0018;
        public static final int app_name = 0x7f0f001a;
        public static final int drawablearray = 0x7f0f0042;
        public static final int helptext = 0x7f0f004a;
        public static final int helptextArray = 0x7f0f004b;
        public static final int helptextarray = 0x7f0f004c;
        public static final int imageview_description = 0x7f0f00af;
        public static final int log_in = 0x7f0f00b3;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f100006;
        public static final int Theme_Helpscreen = 0x7f10011c;
        public static final int Theme_Transparent = 0x7f10011e;
    }
    public static final class styleable {
        public static final int[] hsCirclePageIndicator = {
            0x010100c4, 0x010100d4, 0x7f010002, 0x7f010004,
                0x7f01015c, 0x7f01015d, 0x7f01015e, 0x7f01015f,
                0x7f010160
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#orientation}
         * attribute's value can be found in the {@link #hsCirclePageIndicator} array.
         * @attr name android:orientation
         */
        public static final int hsCirclePageIndicator_android_orientation = 0;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#background}
         * attribute's value can be found in the {@link #hsCirclePageIndicator} array.
         * @attr name android:background
         */
        public static final int hsCirclePageIndicator_android_background = 1;
        /**
         * <p>This symbol is the offset where the {@link com.selsadex.module.helpscreen.R.attr#hscentered}
         * attribute's value can be found in the {@link #hsCirclePageIndicator} array.
         */
        public static final int hsCirclePageIndicator_hscentered = 2;
        /**
         * <p>This symbol is the offset where the {@link com.selsadex.module.helpscreen.R.attr#hsstrokeWidth}
         * attribute's value can be found in the {@link #hsCirclePageIndicator} array.
         */
        public static final int hsCirclePageIndicator_hsstrokeWidth = 3;
        /**
         * <p>This symbol is the offset where the {@link com.selsadex.module.helpscreen.R.attr#hsfillColor}
         * attribute's value can be found in the {@link #hsCirclePageIndicator} array.
         */
        public static final int hsCirclePageIndicator_hsfillColor = 4;
        /**
         * <p>This symbol is the offset where the {@link com.selsadex.module.helpscreen.R.attr#hspageColor}
         * attribute's value can be found in the {@link #hsCirclePageIndicator} array.
         */
        public static final int hsCirclePageIndicator_hspageColor = 5;
        /**
         * <p>This symbol is the offset where the {@link com.selsadex.module.helpscreen.R.attr#hsradius}
         * attribute's value can be found in the {@link #hsCirclePageIndicator} array.
         */
        public static final int hsCirclePageIndicator_hsradius = 6;
        /**
         * <p>This symbol is the offset where the {@link com.selsadex.module.helpscreen.R.attr#hssnap}
         * attribute's value can be found in the {@link #hsCirclePageIndicator} array.
         */
        public static final int hsCirclePageIndicator_hssnap = 7;
        /**
         * <p>This symbol is the offset where the {@link com.selsadex.module.helpscreen.R.attr#hsstrokeColor}
         * attribute's value can be found in the {@link #hsCirclePageIndicator} array.
         */
        public static final int hsCirclePageIndicator_hsstrokeColor = 8;

        public static final int[] ViewPagerIndicator = {
            0x7f01015b
        };

        /**
         * <p>This symbol is the offset where the {@link com.selsadex.module.helpscreen.R.attr#hsvpiCirclePageIndicatorStyle}
         * attribute's value can be found in the {@link #ViewPagerIndicator} array.
         */
        public static final int ViewPagerIndicator_hsvpiCirclePageIndicatorStyle = 0;
    }

    public static final class integer {
        public static final int hsdefault_circle_indicator_orientation = 0x7f0d0007;
    }
}
