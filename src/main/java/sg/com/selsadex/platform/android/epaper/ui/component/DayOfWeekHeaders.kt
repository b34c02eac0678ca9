/*
 * Draws a row of seven one-letter weekday labels, Sunday first, over a background color. Both the
 * background and label colors come from EPaperColors extensions applied to ColorsProvider.colors.
 */
package sg.com.selsadex.platform.android.epaper.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.calendar.style.CalendarStyle
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import sg.com.selsadex.platform.android.epaper.ui.theme.EPaperColors
import sg.com.selsadex.platform.android.epaper.ui.theme.ColorsProvider

/**
 * The default style comes from CalendarStyle.textStyles(), and each label's color replaces any
 * color that style carries.
 */
@Composable
fun DayOfWeekHeaders(
    modifier: Modifier = Modifier,
    style: TextStyle = CalendarStyle.textStyles().getDayOfWeekHeaderTextStyle(),
    colors: EPaperDayOfWeekHeadersColors = EPaperDayOfWeekHeadersColors(),
) {
    // The formatter uses a fixed English locale, so the labels read S, M, T, W, T, F, S whatever
    // the device locale is. A new instance is built each time this function runs.
    val dayOfWeekFormatter: DateFormat = SimpleDateFormat("EEE", Locale.ENGLISH)
    val colorsValue = ColorsProvider.colors
    // The loop runs from Calendar.SUNDAY (1) to Calendar.SATURDAY (7) inclusive. Each label gets
    // weight 1f, so the seven share the row width equally.
    Row(
        modifier.background(colorsValue.getHeaderColor(colors)),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        (Calendar.SUNDAY until Calendar.SATURDAY + 1).forEach { day ->
            Text(
                modifier = Modifier
                    .weight(1f)
                    .padding(4.dp),
                text = Calendar.getInstance().apply {
                    set(Calendar.DAY_OF_WEEK, day)
                }.let {
                    // Takes the current date, moves it to the given day within the same week and
                    // formats its short name, such as Sun. Only the first character is kept,
                    // giving S.
                    dayOfWeekFormatter.format(it.time)
                }.first().toString(),
                textAlign = TextAlign.Center,
                style = style.copy(color = ColorsProvider.colors.getDayColor(colors)),
            )
        }
    }
}

/**
 * Background for the header row, chosen by lazyColor from the base and variant pair.
 */
fun EPaperColors.getHeaderColor(colors: EPaperDayOfWeekHeadersColors): Color =
    lazyColor(colors.dayOfWeekHeaderBackgroundColorLight, colors.dayOfWeekHeaderBackgroundColorDark).value

/**
 * Text color for each label, picked by lazyColor from the pair of label colors in the same way
 * getHeaderColor picks the background.
 */
fun EPaperColors.getDayColor(colors: EPaperDayOfWeekHeadersColors): Color =
    lazyColor(colors.dayOfWeekHeaderColorLight, colors.dayOfWeekHeaderColorDark).value
