package app.calendar.style

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import sg.com.selsadex.platform.android.epaper.ui.theme.montserratRegular
import sg.com.selsadex.platform.android.epaper.ui.theme.montserratSemibold

/** The e-paper calendar's default text styles. */
object CalendarStyle {
    fun textStyles(): CalendarTextStyles = CalendarTextStyles(
        dayOfWeekHeaderTextStyle = TextStyle(fontFamily = montserratSemibold, fontSize = 12.sp),
        datesTextStyle = TextStyle(fontFamily = montserratRegular, fontSize = 14.sp),
    )
}
