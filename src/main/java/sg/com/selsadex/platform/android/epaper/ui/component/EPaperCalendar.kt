/*
 * Renders a calendar for picking an ePaper issue as a padded column with a weekday header row
 * above a grid of dates. The caller works only with java.util.Date: the available dates and the
 * selection are converted to Calendar before they reach the grid, and a date picked in the grid is
 * converted back to Date before onDateSelected is called. Text styles and colours are split into
 * one piece for the header and one for the grid through their getters. Analytics events from the
 * grid go straight to onEvent.
 */
package sg.com.selsadex.platform.android.epaper.ui.component

import sg.com.selsadex.platform.android.epaper.events.PaperBoyEvent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.calendar.style.CalendarTextStyles
import app.calendar.style.CalendarStyle
import app.datetime.toCalendar
import app.datetime.toDate
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import java.util.Calendar
import java.util.Date

/**
 * A composable function that displays an ePaper calendar with a grid of dates (layout according to [numOfRows]).
 * The calendar highlights the given [selectedDate] and shows which dates have available ePaper content
 * specified in [ePaperDates].
 *
 * @param ePaperDates The dates that have corresponding ePaper content. These will be shown as available, and the rest will be grayed out.
 * @param selectedDate The date currently selected by the user. It will be highlighted in the calendar.
 * @param modifier A modifier for styling and layout adjustments. Defaults to [Modifier].
 * @param numOfRows The number of rows in the date grid layout.
 * @param textStyles The text styles used for displaying dates and headers in the calendar.
 * Defaults to `CalendarStyle.textStyles()`.
 * @param colors The color configuration for date cells and headers, including background and border.
 * Defaults to `EPaperCalendarColors()`.
 * @param onDateSelected Lambda triggered when a date is selected from the list of [ePaperDates]. Defaults to a no-op function.
 * @param onEvent Lambda for handling analytics events (clicks, impressions, etc.). Defaults to a no-op function.
 */
@Composable
fun EPaperCalendar(
    ePaperDates: ImmutableList<Date>,
    selectedDate: Date,
    modifier: Modifier = Modifier,
    numOfRows: Int = 3,
    textStyles: CalendarTextStyles = CalendarStyle.textStyles(),
    colors: EPaperCalendarColors = EPaperCalendarColors(),
    onDateSelected: (Date) -> Unit = {},
    onEvent: (PaperBoyEvent) -> Unit = {},
) {
    // The caller's modifier comes first, so its size and background wrap the fixed 16dp padding,
    // and full width is applied inside that padding.
    Column(
        modifier = modifier
            .padding(16.dp)
            .fillMaxWidth(),
    ) {
        // The header gets a fresh Modifier instead of the caller's one, so caller modifiers shape
        // only the outer column.
        DayOfWeekHeaders(
            modifier = Modifier,
            style = textStyles.getDayOfWeekHeaderTextStyle(),
            colors = colors.dayOfWeekHeadersColors,
        )

        // numOfRows is passed on without checks. Both conversions run on every recomposition of
        // this function. The grid reports a Calendar, which is turned back into a Date here.
        Dates(
            numOfRows = numOfRows,
            ePaperData = ePaperDates.toCalendarDates(),
            selectedDate = selectedDate.toCalendar(),
            modifier = Modifier,
            datesTextStyle = textStyles.getDatesTextStyle(),
            colors = colors.datesColors,
            onDateSelected = { date -> onDateSelected(date.toDate()) },
            onEvent = onEvent,
        )
    }
}

/**
 * Maps each Date one to one, keeping order and duplicates, so an empty list gives an empty list.
 */
fun ImmutableList<Date>.toCalendarDates(): ImmutableList<Calendar> {
    return map { it.toCalendar() }.toImmutableList()
}
