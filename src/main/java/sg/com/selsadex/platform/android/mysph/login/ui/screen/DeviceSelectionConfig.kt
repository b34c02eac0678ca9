package sg.com.selsadex.platform.android.mysph.login.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Dp

/**
 * One row per session: the device name on the left and the right-hand text (its last-active
 * time), each built from the session's value.
 */
data class DeviceSelectionConfig(
    val deviceName: @Composable (String) -> AnnotatedString,
    val rightContent: @Composable (String) -> AnnotatedString,
    val topMargin: Dp,
    val shape: Shape,
)
