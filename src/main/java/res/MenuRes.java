package res;

import com.ps.bt.R;

/**
 * Menus of the reader library, by name (the library's resources live in the app package).
 */
public final class MenuRes {
    public static final int crop_menu = R.menu.crop_menu;
    public static final int showpageview = R.menu.showpageview;
    public static final int navigationlisttoggle = R.menu.navigationlisttoggle;
}
