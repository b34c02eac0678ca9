package j9;

import com.ps.bt.R;

/**
 * Dimen resources of the reader library, by name (the library's resources live in the app package).
 */
public final class ResourceDimens {
    public static final int crop_max_zoom = R.dimen.crop_max_zoom;
    public static final int crop_selection_border_thickness = R.dimen.crop_selection_border_thickness;
    public static final int readout_loud_pause_seconds = R.dimen.readout_loud_pause_seconds;
    public static final int readout_loud_previous_seconds = R.dimen.readout_loud_previous_seconds;
    public static final int readout_loud_speech_rate = R.dimen.readout_loud_speech_rate;
}
