/*
 * Maps each integer resource of the reader library to its id in the app package's R.integer, under
 * the same name. Code in j9 can then refer to these settings by name alone.
 */
package j9;

import com.ps.bt.R;

/**
 * Integer resources of the reader library, by name (the library's resources live in the app package).
 */
public final class ResourceIntegers {
    /**
     * Each value is an id, not the setting. Resources.getInteger turns it into the number
     * configured for the current resource qualifiers, so the same field can yield different
     * numbers on different devices or orientations.
     */
    public static final int current_article_view_type = R.integer.current_article_view_type;
    public static final int days_before_issue_auto_delete = R.integer.days_before_issue_auto_delete;
    public static final int issue_limit = R.integer.issue_limit;
    public static final int issue_preview_landscape_gutter_width = R.integer.issue_preview_landscape_gutter_width;
    public static final int location_indicator_timeout = R.integer.location_indicator_timeout;
    public static final int max_zoom_scale_for_page_zoom = R.integer.max_zoom_scale_for_page_zoom;
    public static final int min_location_percent_width = R.integer.min_location_percent_width;
    public static final int network_request_timeout_limit = R.integer.network_request_timeout_limit;
    public static final int number_of_issues_saved_before_auto_delete = R.integer.number_of_issues_saved_before_auto_delete;
    public static final int share_image_content_width = R.integer.share_image_content_width;
}
