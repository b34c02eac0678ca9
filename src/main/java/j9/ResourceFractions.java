package j9;

import com.ps.bt.R;

/**
 * Fraction resources of the reader library, by name (the library's resources live in the app package).
 */
public final class ResourceFractions {
    public static final int crop_initial_selection_margin_pct = R.fraction.crop_initial_selection_margin_pct;
}
