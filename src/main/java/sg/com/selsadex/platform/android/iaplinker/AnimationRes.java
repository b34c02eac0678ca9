/*
 * Holds one int set in a static block, so it is not a compile-time constant.
 */
package sg.com.selsadex.platform.android.iaplinker;

public abstract class AnimationRes {

    public static final int loading_animation;

    static {
        loading_animation = 2131951630;
    }
}
