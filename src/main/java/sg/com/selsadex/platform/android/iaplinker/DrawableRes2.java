/*
 * Groups int constants; close is initialized inline and the other four in the static block, so
 * only close is a compile-time constant usable in switch labels.
 */
package sg.com.selsadex.platform.android.iaplinker;

public abstract class DrawableRes2 {

    public static final int close = 2131230847;

    public static final int outline_account_circle_24;

    public static final int outline_expand_less_24;

    public static final int outline_expand_more_24;

    public static final int outline_logo_dev_24;

    static {
        outline_account_circle_24 = 2131231197;
        outline_expand_less_24 = 2131231198;
        outline_expand_more_24 = 2131231199;
        outline_logo_dev_24 = 2131231200;
    }
}
