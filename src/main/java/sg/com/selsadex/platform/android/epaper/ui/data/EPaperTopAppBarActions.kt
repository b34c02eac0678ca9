/*
 * Bundles the top app bar's click callbacks into one value that can be passed as a single
 * argument.
 */
package sg.com.selsadex.platform.android.epaper.ui.data

/**
 * Every callback defaults to a no-op lambda, so callers set only the handlers they need.
 */
data class EPaperTopAppBarActions(
    val onTileViewClicked: () -> Unit = {},
    val onTileViewBackClicked: () -> Unit = {},
    val onCalendarClicked: () -> Unit = {},
    val onDownloadsClicked: () -> Unit = {},
    val onDownloadsBackClicked: () -> Unit = {},
    val onSelectAllClicked: () -> Unit = {},
    val onAppBarBackButtonClicked: () -> Unit = {},
    val onAdditionalButtonClicked: () -> Unit = {},
)
