/*
 * Gives the reader library's drawables as plain int fields. Each field copies the
 * com.ps.bt.R.drawable value of the same name, so callers can use the drawables by these names.
 */
package res;

import com.ps.bt.R;

/**
 * Drawables of the reader library, by name (the library's resources live in the app package).
 */
public final class Drawables {
    /**
     * Names match the R names one to one, so renaming a drawable means renaming its field here as
     * well.
     */
    public static final int home_icon_with_tint = R.drawable.home_icon_with_tint;
    public static final int ic_plus = R.drawable.ic_plus;
    public static final int ic_closeplus = R.drawable.ic_closeplus;
    public static final int ic_play = R.drawable.ic_play;
    public static final int ic_stop_beta = R.drawable.ic_stop_beta;
    public static final int overlay_previous = R.drawable.overlay_previous;
    public static final int overlay_next = R.drawable.overlay_next;
    public static final int fullscreen_controller_expanding = R.drawable.fullscreen_controller_expanding;
    public static final int fullscreen_controller_closing = R.drawable.fullscreen_controller_closing;
    /**
     * The visible and invisible thumbnail borders are two separate drawables.
     */
    public static final int thumbnail_border = R.drawable.thumbnail_border;
    public static final int thumbnail_border_invisible = R.drawable.thumbnail_border_invisible;
    public static final int thumbnail_overlay = R.drawable.thumbnail_overlay;
    public static final int ic_tab_article_index_expanded = R.drawable.ic_tab_article_index_expanded;
    public static final int ic_tab_article_index_expandable = R.drawable.ic_tab_article_index_expandable;
}
