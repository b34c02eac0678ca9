package com.selsadex.pdf;

public final class R {
    public static final class array {
        public static final int views_arrays=2131230720;
    }
    public static final class attr {
        public static final int adjustPositionMultiplier = 2130772161;
        public static final int adjustPositionThreshold = 2130772160;
        public static final int alignAnimationTime = 2130772170;
        public static final int circlePathRadius = 2130772164;
        public static final int circlePathRadiusInMatrixSpace = 2130772165;
        public static final int coverHeight = 2130772156;
        public static final int coverWidth = 2130772155;
        public static final int deviceSpecificPixelSize = 2130772124;
        public static final int maxRotationAngle = 2130772162;
        public static final int maxScaleFactor = 2130772163;
        public static final int gridMode = 2130772123;
        public static final int reflectionBackroundColor = 2130772173;
        public static final int reflectionGap = 2130772167;
        public static final int reflectionHeight = 2130772166;
        public static final int reflectionOpacity = 2130772168;
        public static final int tunningWidgetSize = 2130772169;
        public static final int verticalPaddingBottom = 2130772172;
        public static final int verticalPaddingTop = 2130772171;
        public static final int rotationThreshold = 2130772158;
        public static final int scalingThreshold = 2130772159;
        public static final int spacing = 2130772157;
        public static final int shouldRepeat = 2130772154;
    }
    public static final class color {
        public static final int clr_back=2131361813;
        /**  Default background color for PDF Thumbnails 
         */
        public static final int pdf_thumbnail_default_bg_color=2131361918;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=2131427395;
        public static final int activity_vertical_margin=2131427396;
    }
    public static final class drawable {
        public static final int bar_back=2130837591;
        public static final int border=2130837598;
        public static final int btn_annot_ellipse=2130837606;
        public static final int btn_annot_ink=2130837607;
        public static final int btn_annot_line=2130837608;
        public static final int btn_annot_note=2130837609;
        public static final int btn_annot_rect=2130837610;
        public static final int btn_back=2130837611;
        public static final int btn_cancel=2130837612;
        public static final int btn_delete=2130837614;
        public static final int btn_done=2130837615;
        public static final int btn_ink=2130837616;
        public static final int btn_left=2130837617;
        public static final int btn_perform=2130837618;
        public static final int btn_remove=2130837621;
        public static final int btn_right=2130837622;
        public static final int btn_search=2130837623;
        public static final int btn_select=2130837624;
        public static final int btn_view=2130837625;
        public static final int btn_view_dual=2130837626;
        public static final int btn_view_single=2130837627;
        public static final int btn_view_vert=2130837628;
        public static final int file03=2130837670;
        public static final int folder=2130837671;
        public static final int folder0=2130837672;
        public static final int folder1=2130837673;
        public static final int folder2=2130837674;
        public static final int greenprogress=2130837681;
        public static final int ic_launcher=2130837743;
        public static final int ico_delete_asset=2130837763;
        public static final int icon=2130837764;
        public static final int menu_back=2130837786;
        public static final int pdf_custom_stamp=2130837794;
        public static final int pdf_icon=2130837795;
        public static final int pt_end=2130837801;
        public static final int pt_start=2130837802;
        /**  image object to display while image is loading 
         */
        public static final int loading_image=2130837775;
        /**  Image Object to display while cover thumbnail is loading 
         */
        public static final int loading_thumbnail=2130837776;
        /**  Image to display if PDF thumbnail is not available 
         */
        public static final int pdf_thumbnail_default_image=2130837796;
    }
    public static final class id {
        public static final int PDFThumb=2131493205;
        public static final int PDFView=2131493200;
        public static final int action_settings=2131493315;
        public static final int annot_combo=2131493280;
        public static final int annot_text=2131493281;
        public static final int back=2131493273;
        public static final int backButton=2131493261;
        public static final int bar_act=2131493255;
        public static final int bar_cmd=2131493206;
        public static final int bar_find=2131493201;
        public static final int btn_act=2131493210;
        public static final int btn_annot=2131493018;
        public static final int btn_annot_ink=2131493014;
        public static final int btn_annot_line=2131493011;
        public static final int btn_annot_note=2131493015;
        public static final int btn_annot_oval=2131493013;
        public static final int btn_annot_rect=2131493010;
        public static final int btn_annot_stamp=2131493012;
        public static final int btn_back=2131493006;
        public static final int btn_cancel=2131493254;
        public static final int btn_close=2131493212;
        public static final int btn_edit=2131493007;
        public static final int btn_end=2131493209;
        public static final int btn_find=2131493017;
        public static final int btn_ink=2131493207;
        public static final int btn_left=2131493021;
        public static final int btn_line=2131493252;
        public static final int btn_next=2131493203;
        public static final int btn_note=2131493251;
        public static final int btn_oval=2131493250;
        public static final int btn_perform=2131493008;
        public static final int btn_prev=2131493202;
        public static final int btn_rect=2131493208;
        public static final int btn_remove=2131493009;
        public static final int btn_right=2131493020;
        public static final int btn_save=2131493211;
        public static final int btn_saveas=2131493204;
        public static final int btn_sel=2131493256;
        public static final int btn_select=2131493019;
        public static final int btn_stamp=2131493253;
        public static final int btn_view=2131493016;
        public static final int btnlayout=2131493271;
        public static final int change_view=2131493288;
        public static final int chk_show=2131493082;
        public static final int component_list=2131493265;
        public static final int cover=2131493214;
        public static final int cover_Titlebar=2131493034;
        public static final int coverDate=2131493033;
        public static final int coverImageMessage=2131493031;
        public static final int coverPager=2131493039;
        public static final int coverimage=2131493032;
        public static final int curl_view=2131493248;
        public static final int datelayout=2131493267;
        public static final int deleteButton=2131493307;
        public static final int dlg_input=2131493080;
        public static final int dlg_show_note=2131493075;
        public static final int dynamic=2131492887;
        public static final int fixed=2131492888;
        public static final int imageView1=2131493072;
        public static final int imageView2=2131493284;
        public static final int imageView3=2131493286;
        public static final int imageview1=2131493106;
        public static final int lab_content=2131493078;
        public static final int lab_page=2131493024;
        public static final int lab_subj=2131493076;
        public static final int pdf_back_button=2131492992;
        public static final int pdf_nav=2131493258;
        public static final int pdf_titlebar=2131492991;
        public static final int pdf_view=2131493249;
        public static final int pdfreader=2131492990;
        public static final int pdfview=2131492989;
        public static final int rad_copy=2131493084;
        public static final int rad_group=2131493083;
        public static final int rad_highlight=2131493085;
        public static final int rad_squiggly=2131493088;
        public static final int rad_strikeout=2131493087;
        public static final int rad_underline=2131493086;
        public static final int root=2131493213;
        public static final int seek_page=2131493023;
        public static final int size=2131493270;
        public static final int sizelayout=2131493269;
        public static final int text=2131493107;
        public static final int textDate=2131493305;
        public static final int textSize=2131493306;
        public static final int thumbIndicator=2131493308;
        public static final int thumbNailContainer=2131493275;
        public static final int thumbnailList=2131493276;
        public static final int thumbs=2131493289;
        public static final int title=2131492921;
        public static final int txt_content=2131493079;
        public static final int txt_find=2131493022;
        public static final int txt_password=2131493081;
        public static final int txt_path=2131493257;
        public static final int txt_subj=2131493077;
        public static final int view=2131492994;
        public static final int view_dual=2131493285;
        public static final int view_single=2131493283;
        public static final int view_vert=2131493282;
        public static final int CoverLayout=2131493259;
        public static final int progressbarValue=2131493260;
        public static final int coverBackButton=2131493262;
        public static final int CoverFlow=2131493264;
        public static final int btnDelete=2131493272;
        public static final int positive_button=2131493266;
        public static final int pdfViewPager=2131493274;
        public static final int date=2131493268;
        public static final int loadingIndicator=2131493030;
        public static final int textView1=2131493037;
        public static final int progressBar1=2131493036;
        public static final int image=2131492917;
        public static final int cover_Title=2131493069;
        public static final int cover_Image=2131493068;
        public static final int coverMessage=2131493067;
        public static final int coverloadingIndicator=2131493070;
        public static final int pdfDetails=2131492995;
        public static final int pdfloadingIndicator=2131492993;
    }
    public static final class layout {
        public static final int activity_main=2130968611;
        public static final int activity_pdf_url=2130968613;
        public static final int bar_act=2130968621;
        public static final int bar_annot=2130968622;
        public static final int bar_cmd=2130968623;
        public static final int bar_find=2130968624;
        public static final int bar_seek=2130968625;
        public static final int cover_fragment=2130968630;
        public static final int cover_pager=2130968631;
        public static final int coverpage_item=2130968632;
        public static final int dlg_note=2130968634;
        public static final int dlg_password=2130968635;
        public static final int dlg_pswd=2130968636;
        public static final int dlg_text=2130968637;
        public static final int fragment_image=2130968643;
        public static final int fragment_pager_list=2130968646;
        public static final int main=2130968698;
        public static final int mf=2130968699;
        public static final int pdf_curl=2130968712;
        public static final int pdf_fragment=2130968713;
        public static final int pdf_fragment2=2130968714;
        public static final int pdf_layout=2130968715;
        public static final int pdf_nav=2130968716;
        public static final int pdfmodule_cover_titlebar=2130968718;
        public static final int pdfmodule_coverflow_layout=2130968719;
        public static final int pdfmodule_delete_dialog=2130968720;
        public static final int pdfmodule_delete_dialog_list_item=2130968721;
        public static final int pdfmodule_pdf_titlebar=2130968722;
        public static final int pdfview_pager=2130968723;
        public static final int pop_combo=2130968726;
        public static final int pop_edit=2130968727;
        public static final int pop_view=2130968728;
        public static final int reader=2130968731;
        public static final int show_pdf_bydate=2130968745;
        public static final int thumbnail_item=2130968747;
        public static final int viewitem=2130968748;
    }
    public static final class menu {
        public static final int main=2131820555;
        public static final int menu_pdfglview=2131820558;
    }
    public static final class raw {
        public static final int arial=2131165184;
        public static final int arialbd=2131165185;
        public static final int arialbi=2131165186;
        public static final int ariali=2131165187;
        public static final int arimo=2131165188;
        public static final int arimob=2131165189;
        public static final int arimobi=2131165190;
        public static final int arimoi=2131165191;
        public static final int cmaps=2131165192;
        public static final int cmyk_rgb=2131165193;
        public static final int cousine=2131165194;
        public static final int cousineb=2131165195;
        public static final int cousinebi=2131165196;
        public static final int cousinei=2131165197;
        public static final int cpsr45w=2131165198;
        public static final int cpsr46w=2131165199;
        public static final int cpsr65w=2131165200;
        public static final int cpsr66w=2131165201;
        public static final int helr45w=2131165203;
        public static final int helr46w=2131165204;
        public static final int helr65w=2131165205;
        public static final int helr66w=2131165206;
        public static final int rdf008=2131165207;
        public static final int rdf013=2131165208;
        public static final int times=2131165209;
        public static final int timesbd=2131165210;
        public static final int timesbi=2131165211;
        public static final int timesi=2131165212;
        public static final int timr45w=2131165213;
        public static final int timr46w=2131165214;
        public static final int timr65w=2131165215;
        public static final int timr66w=2131165216;
        public static final int tinos=2131165217;
        public static final int tinosb=2131165218;
        public static final int tinosbi=2131165219;
        public static final int tinosi=2131165220;
        public static final int umaps=2131165221;
    }
    public static final class string {
        public static final int Alert_Dialog=2131689472;
        public static final int action_settings=2131689494;
        public static final int app_name=2131689498;
        public static final int authentication_error=2131689499;
        public static final int cover_not_found=2131689533;
        public static final int error_network=2131689541;
        public static final int feed_error=2131689542;
        public static final int file_not_Found=2131689543;
        public static final int hello_world=2131689545;
        public static final int pagermargin=2131689697;
        public static final int pdf_not_found=2131689661;
        public static final int s_act=2131689664;
        public static final int s_edit=2131689665;
        public static final int s_end=2131689666;
        public static final int s_find=2131689667;
        public static final int s_ink=2131689668;
        public static final int s_next=2131689669;
        public static final int s_prev=2131689670;
        public static final int s_rect=2131689671;
        public static final int s_remove=2131689672;
        public static final int s_save=2131689673;
        public static final int s_saveas=2131689674;
        public static final int views=2131689696;
    }
    public static final class style {
        public static final int AppBaseTheme=2131755014;
        public static final int AppTheme=2131755015;
    }
    public static final class styleable {
        public static final int[] BasicContentBand = {
            2130772123, 2130772124
        };
        public static final int BasicContentBand_deviceSpecificPixelSize = 1;
        public static final int BasicContentBand_gridMode = 0;
        public static final int[] EndlessLoopAdapterContainer = {
            2130772154
        };
        public static final int EndlessLoopAdapterContainer_shouldRepeat = 0;
        public static final int[] FeatureCoverFlow = {
            2130772155, 2130772156, 2130772157, 2130772158,
            2130772159, 2130772160, 2130772161, 2130772162,
            2130772163, 2130772164, 2130772165, 2130772166,
            2130772167, 2130772168, 2130772169, 2130772170,
            2130772171, 2130772172, 2130772173
        };
        public static final int FeatureCoverFlow_adjustPositionMultiplier = 6;
        public static final int FeatureCoverFlow_adjustPositionThreshold = 5;
        public static final int FeatureCoverFlow_alignAnimationTime = 15;
        public static final int FeatureCoverFlow_circlePathRadius = 9;
        public static final int FeatureCoverFlow_circlePathRadiusInMatrixSpace = 10;
        public static final int FeatureCoverFlow_coverHeight = 1;
        public static final int FeatureCoverFlow_coverWidth = 0;
        public static final int FeatureCoverFlow_maxRotationAngle = 7;
        public static final int FeatureCoverFlow_maxScaleFactor = 8;
        public static final int FeatureCoverFlow_reflectionBackroundColor = 18;
        public static final int FeatureCoverFlow_reflectionGap = 12;
        public static final int FeatureCoverFlow_reflectionHeight = 11;
        public static final int FeatureCoverFlow_reflectionOpacity = 13;
        public static final int FeatureCoverFlow_rotationThreshold = 3;
        public static final int FeatureCoverFlow_scalingThreshold = 4;
        public static final int FeatureCoverFlow_spacing = 2;
        public static final int FeatureCoverFlow_tunningWidgetSize = 14;
        public static final int FeatureCoverFlow_verticalPaddingBottom = 17;
        public static final int FeatureCoverFlow_verticalPaddingTop = 16;
    }
}
