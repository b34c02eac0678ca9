/*
 * Shows a Material 3 alert dialog that takes its colors from LocalCustomColors and styles all of
 * its text from one TextStyle supplied by the caller. The confirm button is always shown. The
 * title and the dismiss button appear only when their texts are non-null. A preview renders a
 * sample inside DefaultTheme.
 */
package sg.com.selsadex.platform.android.mysph.login.ui

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import unnamed.DefaultTheme
import unnamed.LocalCustomColors

/**
 * Each text slot copies style, so the caller's other settings are kept while the size is replaced.
 * Buttons use 18sp Medium in the button text color, the title uses 20sp and the description uses
 * 16sp.
 */
@Composable
fun BasicAlertDialog(
    description: AnnotatedString,
    confirmButtonText: AnnotatedString,
    modifier: Modifier = Modifier,
    title: AnnotatedString? = null,
    dismissButtonText: AnnotatedString? = null,
    style: TextStyle = TextStyle(),
    onConfirm: () -> Unit = { },
    onDismiss: () -> Unit = { },
) {
    val customColors = LocalCustomColors.current
    // Back presses and outside taps reach onDismiss through onDismissRequest, the same callback
    // the dismiss button uses. Neither callback hides the dialog, so the caller must stop
    // composing it.
    AlertDialog(modifier = modifier,
        containerColor = customColors.colorScheme.background,
        onDismissRequest = { onDismiss() },
        confirmButton = {
            TextButton(onClick = {
                onConfirm()
            }

            ) {
                Text(
                    text = confirmButtonText, style = style.copy(
                        color = customColors.colorScheme.button.textColor,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
            }
        },
        dismissButton = {
            if (dismissButtonText != null) {
                // When dismissButtonText is null this slot emits nothing, but onDismissRequest can
                // still call onDismiss.
                TextButton(onClick = {
                    onDismiss()
                }
                ) {
                    Text(
                        text = dismissButtonText, style = style.copy(
                            color = customColors.colorScheme.button.textColor,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Medium
                        )
                    )
                }
            }
        },
        icon = null,
        title = {
            if (title != null) Text(
                title,
                color = customColors.colorScheme.textColor,
                style = style.copy(fontSize = 20.sp)
            )
        },
        text = { Text(description, style = style.copy(fontSize = 16.sp), color = customColors.colorScheme.textColor) })
}

/**
 * dismissButtonText is left out, so only the confirm button shows, and both callbacks keep their
 * no-op defaults.
 */
@Preview(showSystemUi = false, showBackground = true)
@Composable
fun BasicAlertDialogPreview() {
    DefaultTheme {
        BasicAlertDialog(
            title = AnnotatedString("Title"),
            description = AnnotatedString("Description"),
            confirmButtonText = AnnotatedString("Confirm")
        )
    }
}
