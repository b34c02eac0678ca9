/*
 * Bundles the date and day-of-week header colour sets for a calendar, each defaulting to its own
 * no-argument instance.
 */
package sg.com.selsadex.platform.android.epaper.ui.component

data class EPaperCalendarColors(
    val datesColors: EPaperDatesColors = EPaperDatesColors(),
    val dayOfWeekHeadersColors: EPaperDayOfWeekHeadersColors = EPaperDayOfWeekHeadersColors()
)
