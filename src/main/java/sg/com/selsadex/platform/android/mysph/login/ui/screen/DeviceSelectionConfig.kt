package sg.com.selsadex.platform.android.mysph.login.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

/**
 * Both slots receive a Modifier from the caller, which controls their placement.
 */
data class DeviceSelectionConfig(
    val deviceName: @Composable (Modifier) -> Unit,
    val lastActiveTimestamp: @Composable (Modifier) -> Unit,
    val borderWidth: Dp,
    val borderCorner: Shape,
)
