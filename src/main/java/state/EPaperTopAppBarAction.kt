package state

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** One icon of the e-paper top bar: shown when [isVisible], [onClick] on a tap. */
data class EPaperTopAppBarAction(
    val isVisible: Boolean,
    @DrawableRes val iconRes: Int,
    @StringRes val contentDescriptionRes: Int,
    val onClick: () -> Unit,
)
