package sg.com.selsadex.platform.android.mysph.login.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString

/** The parts of the quota-exceeded screen; description gets the device count, contactUsLabel the link tag. */
data class QuotaExceededScreenConfig(
    val image: @Composable () -> Unit,
    val title: @Composable () -> AnnotatedString,
    val description: @Composable (String) -> AnnotatedString,
    val cancelButtonLabel: @Composable () -> AnnotatedString,
    val continueButtonLabel: @Composable () -> AnnotatedString,
    val deviceSelectionConfig: DeviceSelectionConfig,
    val contactUsLabel: @Composable (String) -> AnnotatedString,
    val purgeUserDialogConfig: PurgeUserDialogConfig,
)

/** The confirmation before the chosen sessions are logged out; description gets the device names. */
data class PurgeUserDialogConfig(
    val title: @Composable () -> AnnotatedString,
    val description: @Composable (String) -> AnnotatedString,
    val yesButtonLabel: @Composable () -> AnnotatedString,
    val noButtonLabel: @Composable () -> AnnotatedString,
)
