/*
 * Maps layout names to fixed int ids, one public static final field each, with no methods or
 * state, so other code can refer to a layout by name instead of by number. Every value is
 * distinct: the names appear in ASCII order and the values strictly rise down the list. The values
 * have gaps, so neither adjacency nor a fixed offset between neighbours can be relied on.
 */
package com.valtalia.bookmark;

/**
 * Abstract with no abstract members, so it can't be instantiated directly and only holds fields
 * read as LayoutIds.name. Each field is a static final int set from a literal, which makes it a
 * compile-time constant. The compiler copies the number into every class that reads it, so a
 * changed value reaches those callers only when they are recompiled, and the fields can serve as
 * switch case labels.
 */
public abstract class LayoutIds {
    /**
     * The first 28 fields, abc_action_bar_title_item through abc_tooltip, hold consecutive values
     * from 2131623936 up to 2131623963.
     */
    public static final int abc_action_bar_title_item = 2131623936;
    public static final int abc_action_bar_up_container = 2131623937;
    public static final int abc_action_menu_item_layout = 2131623938;
    public static final int abc_action_menu_layout = 2131623939;
    public static final int abc_action_mode_bar = 2131623940;
    public static final int abc_action_mode_close_item_material = 2131623941;
    public static final int abc_activity_chooser_view = 2131623942;
    public static final int abc_activity_chooser_view_list_item = 2131623943;
    public static final int abc_alert_dialog_button_bar_material = 2131623944;
    public static final int abc_alert_dialog_material = 2131623945;
    public static final int abc_alert_dialog_title_material = 2131623946;
    public static final int abc_cascading_menu_item_layout = 2131623947;
    public static final int abc_dialog_title_material = 2131623948;
    public static final int abc_expanded_menu_layout = 2131623949;
    public static final int abc_list_menu_item_checkbox = 2131623950;
    public static final int abc_list_menu_item_icon = 2131623951;
    public static final int abc_list_menu_item_layout = 2131623952;
    public static final int abc_list_menu_item_radio = 2131623953;
    public static final int abc_popup_menu_header_item_layout = 2131623954;
    public static final int abc_popup_menu_item_layout = 2131623955;
    public static final int abc_screen_content_include = 2131623956;
    public static final int abc_screen_simple = 2131623957;
    public static final int abc_screen_simple_overlay_action_mode = 2131623958;
    public static final int abc_screen_toolbar = 2131623959;
    public static final int abc_search_dropdown_item_icons_2line = 2131623960;
    public static final int abc_search_view = 2131623961;
    public static final int abc_select_dialog_material = 2131623962;
    public static final int abc_tooltip = 2131623963;
    /**
     * First gap: abc_tooltip is 2131623963 and custom_dialog is 2131623994, 31 higher, so an id
     * can't be found by adding one to its neighbour. From here through
     * design_text_input_start_icon, 16 fields run consecutively to 2131624009.
     */
    public static final int custom_dialog = 2131623994;
    public static final int design_bottom_navigation_item = 2131623995;
    public static final int design_bottom_sheet_dialog = 2131623996;
    public static final int design_layout_snackbar = 2131623997;
    public static final int design_layout_snackbar_include = 2131623998;
    public static final int design_layout_tab_icon = 2131623999;
    public static final int design_layout_tab_text = 2131624000;
    public static final int design_menu_item_action_area = 2131624001;
    public static final int design_navigation_item = 2131624002;
    public static final int design_navigation_item_header = 2131624003;
    public static final int design_navigation_item_separator = 2131624004;
    public static final int design_navigation_item_subheader = 2131624005;
    public static final int design_navigation_menu = 2131624006;
    public static final int design_navigation_menu_item = 2131624007;
    public static final int design_text_input_end_icon = 2131624008;
    public static final int design_text_input_start_icon = 2131624009;
    /**
     * fragment_bookmark stands alone, 22 above the 2131624009 before it and 11 below
     * item_bookmark.
     */
    public static final int fragment_bookmark = 2131624031;
    /**
     * item_bookmark, item_header, item_publication_header and
     * layout_bookmark_bottom_selection_view take the four consecutive values 2131624042 to
     * 2131624045.
     */
    public static final int item_bookmark = 2131624042;
    public static final int item_header = 2131624043;
    public static final int item_publication_header = 2131624044;
    public static final int layout_bookmark_bottom_selection_view = 2131624045;
    /**
     * After a gap of 9, the 14 material_ fields run consecutively from 2131624054 to 2131624067.
     */
    public static final int material_chip_input_combo = 2131624054;
    public static final int material_clock_display = 2131624055;
    public static final int material_clock_display_divider = 2131624056;
    public static final int material_clock_period_toggle = 2131624057;
    public static final int material_clock_period_toggle_land = 2131624058;
    public static final int material_clockface_textview = 2131624059;
    public static final int material_clockface_view = 2131624060;
    public static final int material_radial_view_group = 2131624061;
    public static final int material_textinput_timepicker = 2131624062;
    public static final int material_time_chip = 2131624063;
    public static final int material_time_input = 2131624064;
    public static final int material_timepicker = 2131624065;
    public static final int material_timepicker_dialog = 2131624066;
    public static final int material_timepicker_textinput_display = 2131624067;
    /**
     * The widest gap, 92, lies between material_timepicker_textinput_display at 2131624067 and
     * mtrl_alert_dialog at 2131624159; the 29 mtrl_ fields then run consecutively to 2131624187.
     */
    public static final int mtrl_alert_dialog = 2131624159;
    public static final int mtrl_alert_dialog_actions = 2131624160;
    public static final int mtrl_alert_dialog_title = 2131624161;
    public static final int mtrl_alert_select_dialog_item = 2131624162;
    public static final int mtrl_alert_select_dialog_multichoice = 2131624163;
    public static final int mtrl_alert_select_dialog_singlechoice = 2131624164;
    public static final int mtrl_calendar_day = 2131624165;
    public static final int mtrl_calendar_day_of_week = 2131624166;
    public static final int mtrl_calendar_days_of_week = 2131624167;
    public static final int mtrl_calendar_horizontal = 2131624168;
    public static final int mtrl_calendar_month = 2131624169;
    public static final int mtrl_calendar_month_labeled = 2131624170;
    public static final int mtrl_calendar_month_navigation = 2131624171;
    public static final int mtrl_calendar_months = 2131624172;
    public static final int mtrl_calendar_vertical = 2131624173;
    public static final int mtrl_calendar_year = 2131624174;
    public static final int mtrl_layout_snackbar = 2131624175;
    public static final int mtrl_layout_snackbar_include = 2131624176;
    public static final int mtrl_navigation_rail_item = 2131624177;
    public static final int mtrl_picker_actions = 2131624178;
    public static final int mtrl_picker_dialog = 2131624179;
    public static final int mtrl_picker_fullscreen = 2131624180;
    public static final int mtrl_picker_header_dialog = 2131624181;
    public static final int mtrl_picker_header_fullscreen = 2131624182;
    public static final int mtrl_picker_header_selection_text = 2131624183;
    public static final int mtrl_picker_header_title_text = 2131624184;
    public static final int mtrl_picker_header_toggle = 2131624185;
    public static final int mtrl_picker_text_input_date = 2131624186;
    public static final int mtrl_picker_text_input_date_range = 2131624187;
    /**
     * From here on values come in short consecutive runs split by gaps; this pair at 2131624200
     * and 2131624201 sits 13 above the last mtrl_ value.
     */
    public static final int notification_action = 2131624200;
    public static final int notification_action_tombstone = 2131624201;
    /**
     * The next pair, 2131624208 and 2131624209, comes 7 above the previous one.
     */
    public static final int notification_template_custom_big = 2131624208;
    public static final int notification_template_icon_group = 2131624209;
    /**
     * Another pair, 2131624213 and 2131624214, follows after a gap of 4.
     */
    public static final int notification_template_part_chronometer = 2131624213;
    public static final int notification_template_part_time = 2131624214;
    /**
     * The three select_dialog_ fields take 2131624241 to 2131624243, 27 past the last notification
     * value.
     */
    public static final int select_dialog_item_material = 2131624241;
    public static final int select_dialog_multichoice_material = 2131624242;
    public static final int select_dialog_singlechoice_material = 2131624243;
    /**
     * The final 16 fields, support_simple_spinner_dropdown_item through
     * text_view_without_line_height, run consecutively from 2131624246 to 2131624261, the largest
     * value in the class.
     */
    public static final int support_simple_spinner_dropdown_item = 2131624246;
    public static final int test_action_chip = 2131624247;
    public static final int test_chip_zero_corner_radius = 2131624248;
    public static final int test_design_checkbox = 2131624249;
    public static final int test_design_radiobutton = 2131624250;
    public static final int test_navigation_bar_item_layout = 2131624251;
    public static final int test_reflow_chipgroup = 2131624252;
    public static final int test_toolbar = 2131624253;
    public static final int test_toolbar_custom_background = 2131624254;
    public static final int test_toolbar_elevation = 2131624255;
    public static final int test_toolbar_surface = 2131624256;
    public static final int text_view_with_line_height_from_appearance = 2131624257;
    public static final int text_view_with_line_height_from_layout = 2131624258;
    public static final int text_view_with_line_height_from_style = 2131624259;
    public static final int text_view_with_theme_line_height = 2131624260;
    public static final int text_view_without_line_height = 2131624261;
}
