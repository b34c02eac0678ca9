/*
 * A singleton no-argument function whose invoke does nothing when called.
 */
package sg.com.selsadex.platform.android.epaper.ui.component

internal object LeftAlignedIconAction1 : () -> Unit {
    override fun invoke() {}
}
