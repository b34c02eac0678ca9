/*
 * Pairs the Compose colors used for selection handles and the selection background.
 */
package ui.selection

import androidx.compose.ui.graphics.Color

data class SelectionColors(
    val selectionHandleColor: Color,
    val selectionBackgroundColor: Color
)
