package sg.com.selsadex.platform.android.epaper.ui.default_

import androidx.compose.runtime.Composable
import sg.com.selsadex.platform.android.epaper.ui.component.NoInternetConnectionAlert

/**
 * Shared composable lambdas of the default cover screen.
 */
internal object `ComposableSingletons$EPaperDefaultCoverScreenKt` {
    // Empty content.
    val `lambda-1`: @Composable () -> Unit = {
    }

    // No-connection alert with all default arguments.
    val `lambda-2`: @Composable () -> Unit = {
        NoInternetConnectionAlert()
    }
}
