/*
 * A singleton zero-argument callback; invoking it performs no work at all.
 */
package sg.com.selsadex.platform.android.epaper.ui.component

internal object EPaperTopAppBarAction6 : () -> Unit {
    override fun invoke() {}
}
