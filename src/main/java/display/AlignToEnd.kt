package display

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.valtalia.enews.util.TabletUtilsKt

/** On a tablet-wide display, content pointing at the top bar's end icons is aligned to the end. */
@Composable
fun shouldAlignToEnd(): Boolean = TabletUtilsKt.isTablet(LocalContext.current)
