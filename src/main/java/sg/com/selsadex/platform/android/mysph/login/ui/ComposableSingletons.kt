package sg.com.selsadex.platform.android.mysph.login.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import rp.AlertStrings

// Sample content showing the alert dialog with placeholder texts.
internal val basicAlertDialogSample: @Composable () -> Unit = {
    BasicAlertDialog(
        title = AnnotatedString("Title"),
        message = AnnotatedString(AlertStrings.message()),
        positiveButtonText = AnnotatedString("Okay"),
        negativeButtonText = AnnotatedString("Cancel"),
    )
}
