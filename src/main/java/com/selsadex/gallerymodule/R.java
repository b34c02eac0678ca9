package com.selsadex.gallerymodule;

public final class R {
    public static final class anim {
        public static final int slide_down=0x7f05000a;
        public static final int slide_up=0x7f05000b;
    }
    public static final class attr {
        public static final int dividerWidth=0x7f0100f4;
    }
    public static final class color {
        public static final int caption_bg_color=0x7f0a0014;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0b0043;
        public static final int activity_vertical_margin=0x7f0b0044;
    }
    public static final class drawable {
        public static final int dot_dot_dot=0x7f02009b;
        public static final int gallerymodule_back_icon=0x7f0200ac;
        public static final int gallerymodule_hl_placeholder=0x7f0200ad;
        public static final int gallerymodule_placeholder=0x7f0200ae;
        public static final int gallerymodule_share_icon=0x7f0200af;
        public static final int hl_bg=0x7f0200b8;
        public static final int hl_placeholder_layout=0x7f0200b9;
        public static final int ic_launcher=0x7f0200ef;
        public static final int placeholder_layout=0x7f020125;
        public static final int play_button=0x7f020126;
    }
    public static final class id {
        public static final int btn_back=0x7f0c008e;
        public static final int btn_play_video=0x7f0c019e;
        public static final int btn_share=0x7f0c00fc;
        public static final int caption=0x7f0c006a;
        public static final int cover_flow_img2=0x7f0c00fd;
        public static final int gallerymodule_actionbar_layout=0x7f0c0068;
        public static final int hl_thumbnail=0x7f0c00ff;
        public static final int hl_thumbnail_bg=0x7f0c00fe;
        public static final int hl_thumbnail_progressBar=0x7f0c0100;
        public static final int hlv=0x7f0c006b;
        public static final int photoView=0x7f0c019d;
        public static final int progressBar=0x7f0c019f;
        public static final int txt_paging=0x7f0c00fb;
        public static final int view_pager=0x7f0c0069;
    }
    public static final class layout {
        public static final int activity_fullscreen=0x7f04001d;
        public static final int activity_fullscreen_caption=0x7f04001e;
        public static final int activity_fullscreen_social=0x7f04001f;
        public static final int activity_fullscreen_thumbnail=0x7f040020;
        public static final int activity_fullscreen_thumbnail_social=0x7f040021;
        public static final int activity_main=0x7f040023;
        public static final int gallerymodule_actionbar=0x7f040049;
        public static final int gallerymodule_actionbar_share=0x7f04004a;
        public static final int gallerymodule_coverflow_item=0x7f04004b;
        public static final int h_list_item=0x7f04004c;
        public static final int photoview_caption_item=0x7f040094;
        public static final int photoview_item=0x7f040095;
    }
    public static final class string {
        public static final int action_settings=0x7f0f0016;
        public static final int app_name=0x7f0f001a;
        public static final int gallery_module_caption_maxline = 0x7f0f0048;
        public static final int hello_world=0x7f0f0049;
    }
    public static final class styleable {
        public static final int[] HorizontalListView = {
            0x010100e0, 0x01010129, 0x010103a5, 0x7f0100f4
        };
        public static final int HorizontalListView_android_divider = 1;
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_dividerWidth = 3;
    };
}
