/*
 * Singleton no-op click callback: calling it does nothing and returns Unit.
 */
package sg.com.selsadex.platform.android.epaper.ui.component

internal object RightAlignedIconsClickAction2 : () -> Unit {
    override fun invoke() {}
}
