/*
 * Maps style names to fixed int resource IDs, listed in strictly ascending value order, covering
 * themes, crop dialog and onboarding text, overview labels and snackbar text.
 */
package sg.com.selsadex.platform.android.epaper;

/**
 * Contains known IDs of styles defined in this application.
 * <p>It should be treated as an immutable static class.</p>
 */
@SuppressWarnings("unused")
public abstract class StyleIds {
    /**
     * The three CCIAppTheme_* entries each have their own value, and none is derived from another
     * here.
     */
    public static final int CCIAppTheme_AppBarOverlay = 2132082924;
    public static final int CCIAppTheme_AppCompat = 2132082925;
    public static final int CCIAppTheme_FitSystemWindows = 2132082930;
    public static final int CropDialogButtonText = 2132082937;
    public static final int CropDialogDescriptionText = 2132082938;
    public static final int CropDialogTitleText = 2132082939;
    public static final int OnboardingDescription = 2132083044;
    public static final int OnboardingTitle = 2132083045;
    public static final int OverviewPageNumberLabel = 2132083046;
    public static final int OverviewPageSectionHeader = 2132083047;
    public static final int PageSelectorAlertDialog = 2132083048;
    /**
     * The two snackbar text styles are separate values, so changing one leaves the other
     * untouched.
     */
    public static final int ProgressSnackBarTextView = 2132083094;
    public static final int SuccessSnackBarTextView = 2132083134;
}
