/*
 * Maps each dimen resource of the reader library to its id in the app package's R.dimen, under the
 * same name, so package j9 reads them without the app's R.
 */
package j9;

import com.ps.bt.R;

/**
 * Dimen resources of the reader library, by name (the library's resources live in the app package).
 */
public final class ResourceDimens {
    /**
     * Values are ids. Read them with Resources.getDimension, or getDimensionPixelSize when whole
     * pixels are needed.
     */
    public static final int crop_max_zoom = R.dimen.crop_max_zoom;
    public static final int crop_selection_border_thickness = R.dimen.crop_selection_border_thickness;
    public static final int readout_loud_pause_seconds = R.dimen.readout_loud_pause_seconds;
    public static final int readout_loud_previous_seconds = R.dimen.readout_loud_previous_seconds;
    public static final int readout_loud_speech_rate = R.dimen.readout_loud_speech_rate;
    public static final int article_image_arrow_margin = R.dimen.article_image_arrow_margin;
    public static final int article_caption_webview_margin_bottom = R.dimen.article_caption_webview_margin_bottom;
    public static final int media_full_screen_icon_size = R.dimen.media_full_screen_icon_size;
}
