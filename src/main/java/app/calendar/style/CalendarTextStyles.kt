/*
 * Holds the text styles for a calendar's day-of-week header and its dates, exposed only through
 * getter methods.
 */
package app.calendar.style

import androidx.compose.ui.text.TextStyle

class CalendarTextStyles(
    private val dayOfWeekHeaderTextStyle: TextStyle,
    private val datesTextStyle: TextStyle,
) {
    fun getDatesTextStyle()=datesTextStyle
    fun getDayOfWeekHeaderTextStyle()=dayOfWeekHeaderTextStyle
}
