package res;

import com.ps.bt.R;

/**
 * Colours of the reader library, by name (the library's resources live in the app package).
 */
public final class ColorRes {
    public static final int snackbar_action_text_color = R.color.snackbar_action_text_color;
    public static final int article_list_row_selection_color = R.color.article_list_row_selection_color;
}
