package sg.com.selsadex.platform.android.epaper.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import sg.com.selsadex.platform.android.epaper.events.EventData
import sg.com.selsadex.platform.android.epaper.events.PaperBoyEvent
import app.calendar.style.CalendarStyle
import app.datetime.formatCalendar
import app.datetime.isSameDay
import java.time.DayOfWeek
import java.util.Calendar
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import sg.com.selsadex.platform.android.commonutil.datetime.FormatPattern
import sg.com.selsadex.platform.android.epaper.events.ClickLabel
import sg.com.selsadex.platform.android.epaper.events.ContentCategory
import sg.com.selsadex.platform.android.epaper.events.ContentType
import sg.com.selsadex.platform.android.epaper.events.EventType
import sg.com.selsadex.platform.android.epaper.ui.theme.ColorsProvider
import sg.com.selsadex.platform.android.epaper.ui.theme.EPaperColors
import sg.com.selsadex.platform.android.epaper.utils.getOrientation

/** Render single [rowIndex] row within the calendar grid. */
@Composable
internal fun CalendarDay(
    rowIndex: Int,
    datesTextStyle: TextStyle,
    ePaperData: ImmutableList<Calendar>,
    selectedDateBackgroundColor: Color,
    datesWithDataColor: Color,
    datesWithoutDataColor: Color,
    selectedDateTextColor: Color,
    selectedDate: Calendar,
    calendarDays: ImmutableList<Calendar>,
    onDateSelected: ((Calendar) -> Unit),
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top,
    ) {
        // Only the count of seven is used here, not the DayOfWeek order. Column 0 is Sunday
        // because the grid starts on a Sunday.
        for (colIdx in DayOfWeek.entries.indices) {
            // The index is row-major: row 2, column 3 gives 2 * 7 + 3 = 17. calendarDays must hold
            // at least (rowIndex + 1) * 7 entries or this throws.
            val dayIndex = rowIndex * DayOfWeek.entries.size + colIdx
            val cellDate = calendarDays[dayIndex]

            // Selected dates with data get a highlighted background, other dates with data are clickable.
            val cellModifier = Modifier
                .weight(1f)
                .aspectRatio(1f)
                .padding(4.dp)
                .let { baseModifier ->
                    val hasData = ePaperData.any { ePaperDate -> cellDate.isSameDay(ePaperDate) }
                    // Dates without data get neither a background nor a click handler, even when
                    // they equal selectedDate.
                    if (hasData) {
                        val isSelectedDate = cellDate.isSameDay(selectedDate)
                        // The selected date is highlighted but not clickable, so tapping it again
                        // fires neither onDateSelected nor the analytics event.
                        if (isSelectedDate) {
                            baseModifier.background(color = selectedDateBackgroundColor, shape = CircleShape)
                        } else {
                            baseModifier.clickable { onDateSelected(cellDate) }
                        }
                    } else {
                        baseModifier
                    }
                }

            Box(
                modifier = cellModifier,
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = cellDate[Calendar.DAY_OF_MONTH].toString(),
                    modifier = Modifier,
                    color = getTextColorBasedOnDate(
                        date = cellDate,
                        selectedDate = selectedDate,
                        ePaperData = ePaperData,
                        noDataColor = datesWithoutDataColor,
                        dataColor = datesWithDataColor,
                        selectedTextColor = selectedDateTextColor,
                    ),
                    style = datesTextStyle,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/**
 * Displays a calendar grid of [numOfRows] weeks, the last row being the week that contains [today].
 *
 * Each row is rendered by [CalendarDay]. Dates with epaper data can be tapped, and the color of each
 * date number is determined by `getTextColorBasedOnDate`.
 *
 * @param numOfRows The number of week rows to display in the calendar view.
 * @param ePaperData List of dates on which epaper data is available
 * @param selectedDate The currently selected date.
 * @param modifier The [Modifier] to be applied to this calendar box.
 * @param today The date representing "today", passed to help calculate the visible range. Defaults to the current system time, with the time set to the beginning of the day (midnight).
 * @param datesTextStyle The [TextStyle] to apply to the day-of-month number text. Defaults to the dates style of [CalendarStyle].
 * @param colors Customizable colors to apply throughout the calendar box.
 * @param onDateSelected Callback triggered when a date is tapped.
 * @param onEvent Callback receiving the analytics event sent when a date is tapped.
 */
@Composable
internal fun Dates(
    numOfRows: Int,
    ePaperData: ImmutableList<Calendar>,
    selectedDate: Calendar,
    modifier: Modifier = Modifier,
    today: Calendar = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    },
    datesTextStyle: TextStyle = CalendarStyle.textStyles().getDatesTextStyle(),
    colors: EPaperDatesColors = EPaperDatesColors(),
    onDateSelected: (Calendar) -> Unit = {},
    onEvent: (PaperBoyEvent) -> Unit = {}
) {
    // The context is read during composition because the tap callback below runs outside it and
    // still needs the orientation.
    val context = LocalContext.current

    val calendarDays = buildCalendarDays(
        startCalendar = firstDayOfGrid(today, numOfRows),
        numOfRows = numOfRows,
    )

    Column(
        modifier = modifier.background(
            color = ColorsProvider.colors.backgroundColor(colors),
        ),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {

        // The same numOfRows built calendarDays, so every row index here has its seven cells.
        for (rowIndex in 0 until numOfRows) {
            // When a date is tapped, onDateSelected runs before the analytics event is built. The
            // click label is the CALENDAR_DATE_CLICKED prefix followed by the year-month-day date.
            CalendarDay(
                rowIndex = rowIndex,
                datesTextStyle = datesTextStyle,
                ePaperData = ePaperData,
                selectedDateBackgroundColor = ColorsProvider.colors.selectedDateBackgroundColor(colors),
                datesWithDataColor = ColorsProvider.colors.datesWithDataColor(colors),
                datesWithoutDataColor = ColorsProvider.colors.datesWithoutDataColor(colors),
                selectedDateTextColor = ColorsProvider.colors.selectedDateTextColor(colors),
                selectedDate = selectedDate,
                calendarDays = calendarDays,
                onDateSelected = { cellDate ->
                    onDateSelected(cellDate)
                    val formattedDate = cellDate.formatCalendar(FormatPattern.YearMonthDay)
                    val clickLabel = ClickLabel.CALENDAR_DATE_CLICKED.value + formattedDate
                    onEvent(
                        PaperBoyEvent(
                            type = EventType.CALENDAR_DATE_SELECTED,
                            payload = EventData(
                                contentDate = cellDate.formatCalendar(FormatPattern.YearMonthDay),
                                newspaper = ContentType.PDF_PORTAL.value,
                                contentType = ContentCategory.FREE.value,
                                orientation = context.getOrientation()?.value,
                                clickLabel = clickLabel,
                                modifyEventTime = "1",
                                modifyClickLabel = formattedDate
                            )
                        )
                    )
                },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * The delegated value is read once here, so callers receive a plain Color rather than the
 * delegate.
 */
internal fun EPaperColors.datesWithDataColor(colors: EPaperDatesColors): Color {
    val color by lazyColor(colors.datesWithDataColorLight, colors.datesWithDataColorDark)
    return color
}

internal fun EPaperColors.datesWithoutDataColor(colors: EPaperDatesColors): Color {
    val color by lazyColor(colors.datesWithoutDataColorLight, colors.datesWithoutDataColorDark)
    return color
}

internal fun EPaperColors.selectedDateBackgroundColor(colors: EPaperDatesColors): Color {
    val color by lazyColor(colors.selectedDateBackgroundColorLight, colors.selectedDateBackgroundColorDark)
    return color
}

internal fun EPaperColors.selectedDateTextColor(colors: EPaperDatesColors): Color {
    val color by lazyColor(colors.selectedDateTextLight, colors.selectedDateTextDark)
    return color
}

internal fun EPaperColors.backgroundColor(colors: EPaperDatesColors): Color {
    val color by lazyColor(colors.backgroundLight, colors.backgroundDark)
    return color
}

/**
 * Determines the appropriate [Color] for a date's number in the calendar.
 *
 * The logic follows this priority:
 * 1. If the `date` has no epaper data available, it returns [noDataColor].
 * 2. If the `date` is the same as the `selectedDate`, it returns [selectedTextColor].
 * 3. Otherwise, it returns the [dataColor].
 *
 * @param date The date of the cell being drawn.
 * @param selectedDate The date currently selected in the calendar.
 * @param ePaperData [List] of the dates on which epaper data is available.
 * @param noDataColor The color to use for dates with no epaper data available.
 * @param dataColor The color to use for dates with existing epaper data available.
 * @param selectedTextColor The color to use for the text of the selected date.
 * @return The calculated [Color] for the date's number.
 */
@Composable
private fun getTextColorBasedOnDate(
    date: Calendar,
    selectedDate: Calendar,
    ePaperData: ImmutableList<Calendar>,
    noDataColor: Color,
    dataColor: Color,
    selectedTextColor: Color,
): Color {
    val isDateAvailable = ePaperData.any { ePaperDate -> ePaperDate.isSameDay(date) }
    return when {
        // The no-data check comes first, so a selected date without data gets noDataColor. This
        // matches the cell modifier, which only highlights selected dates that have data.
        !isDateAvailable -> noDataColor
        date.isSameDay(selectedDate) -> selectedTextColor
        else -> dataColor
    }
}

/**
 * Builds a list of [Calendar] objects to fill the grid.
 *
 * This function generates a list of dates starting from a specific [startCalendar]
 * for a given number of rows. The list will contain exactly `7 * [numOfRows]`
 * calendar instances, which is the total number of cells in the calendar grid.
 *
 * @param startCalendar The date from which the calendar list begins.
 * @param numOfRows The number of rows of weeks to generate.
 * @return A list of [Calendar] instances corresponding to every cell in the grid.
 */
private fun buildCalendarDays(
    startCalendar: Calendar,
    numOfRows: Int,
): ImmutableList<Calendar> {
    val calendarDays = mutableListOf<Calendar>()
    // This copy keeps startCalendar unchanged while the loop advances day by day.
    val currentCalendar = startCalendar.clone() as Calendar

    // The grid size is rows times seven, so 5 rows give 35 cells. CalendarDay indexes into this
    // list, so its length must cover every row that is drawn.
    val totalCells = numOfRows * DayOfWeek.entries.size
    for (index in 0 until totalCells) {
        // Each cell gets its own clone because currentCalendar keeps being mutated. Adding the
        // same instance would leave every cell holding the final date.
        calendarDays.add(currentCalendar.clone() as Calendar)
        currentCalendar.add(Calendar.DAY_OF_MONTH, 1)
    }
    return calendarDays.toImmutableList()
}

/**
 * Finds the starting [Calendar] date for the first row of a calendar grid.
 *
 * This function works backwards from a given [startCalendar] (typically today's date) to determine where the calendar view should begin.
 *
 * The logic proceeds in two steps:
 * 1. It subtracts `(numOfRows - 1)` weeks from the given date. For instance, if `numOfRows` is 5, it calculates the date 4 weeks prior.
 * 2. It then moves the calculated date back to the nearest Sunday on or before it.
 *
 * This guarantees the returned date is a Sunday and marks the beginning of the first week displayed in the [Dates] grid.
 *
 * @param startCalendar The reference date the grid is calculated from.
 * @param numOfRows The number of rows in the calendar view. This determines how many weeks the grid shows.
 * @return A [Calendar] representing the Sunday that begins the first week of the calendar view.
 */
private fun firstDayOfGrid(
    startCalendar: Calendar,
    numOfRows: Int,
): Calendar {
    // This works on a copy so the caller's today is never shifted.
    val firstDayCalendar = startCalendar.clone() as Calendar
    // Going back whole weeks keeps the weekday unchanged. Calendar.add carries across month and
    // year boundaries. For a Wednesday with numOfRows 5, this lands 28 days earlier, still on a
    // Wednesday.
    firstDayCalendar.add(Calendar.DAY_OF_MONTH, -((numOfRows - 1) * DayOfWeek.entries.size)) // Go back (numOfRows - 1) weeks
    // This runs at most six times. In the Wednesday example it steps back three days to Sunday, so
    // the 35-cell grid ends on the Saturday of the week containing today.
    while (firstDayCalendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
        firstDayCalendar.add(Calendar.DAY_OF_MONTH, -1)
    }
    return firstDayCalendar
}
