/*
 * Holds integer literals rather than values copied from R like the sibling classes, so nothing
 * here follows a change made elsewhere and each value must be updated by hand.
 */
package sg.com.selsadex.platform.android.epaper.ui;

public abstract class MiscResIds {

    public static final int archive = 2131951616;
    public static final int crop = 2131951620;
    public static final int epaper = 2131951621;
    public static final int extended_article = 2131951622;
    public static final int tile = 2131951634;

    public static final int menu = 2131951631;

    public static final int loader_without_cancel = 2131951629;
    public static final int loader_determinate = 2131951628;
    public static final int html = 2131951626;

    public static final int success = 2131951632;
    public static final int failed = 2131951623;
    public static final int tileview_success = 2131951636;
    public static final int tileview_downloading = 2131951635;
}
