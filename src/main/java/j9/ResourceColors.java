/*
 * Maps each color resource of the reader library to its id in the app package's R.color, under the
 * same name. Code in package j9 can then name these colors without importing the app's R class.
 * Each field is one lookup into R with no logic.
 */
package j9;

import com.ps.bt.R;

/**
 * Color resources of the reader library, by name (the library's resources live in the app package).
 */
public final class ResourceColors {
    /**
     * Each value is a resource id, not a color. Resolve it through Resources.getColor or
     * ContextCompat.getColor to get the ARGB value for the current theme and configuration.
     * Passing the id itself where a color int is expected paints an arbitrary color without any
     * error.
     */
    public static final int administration_initial_background_color = R.color.administration_initial_background_color;
    public static final int articlerow_base = R.color.articlerow_base;
    public static final int articlerow_selected = R.color.articlerow_selected;
    public static final int crop_selection_border_color = R.color.crop_selection_border_color;
    public static final int crop_selection_outer_color = R.color.crop_selection_outer_color;
    public static final int image_gallery_indicator_default_color = R.color.image_gallery_indicator_default_color;
    public static final int image_gallery_indicator_selected_color = R.color.image_gallery_indicator_selected_color;
    public static final int issue_overview_initial_background_color = R.color.issue_overview_initial_background_color;
    public static final int issue_preview_html_background_color = R.color.issue_preview_html_background_color;
    public static final int location_indicator_background_color = R.color.location_indicator_background_color;
    public static final int location_indicator_color = R.color.location_indicator_color;
    public static final int scrubber_selection_color = R.color.scrubber_selection_color;
    public static final int section_tab_background_color = R.color.section_tab_background_color;
    public static final int section_tab_indicator_color = R.color.section_tab_indicator_color;
    public static final int section_tab_selection_color = R.color.section_tab_selection_color;
    public static final int section_tab_text_color = R.color.section_tab_text_color;
    public static final int widget_view_background_colour = R.color.widget_view_background_colour;
}
