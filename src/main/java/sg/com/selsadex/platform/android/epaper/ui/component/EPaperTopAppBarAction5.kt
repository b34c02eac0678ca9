/*
 * A singleton no-argument function object whose invoke returns without any effect.
 */
package sg.com.selsadex.platform.android.epaper.ui.component

internal object EPaperTopAppBarAction5 : () -> Unit {
    override fun invoke() {}
}
