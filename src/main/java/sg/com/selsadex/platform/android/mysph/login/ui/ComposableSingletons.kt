package sg.com.selsadex.platform.android.mysph.login.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.tooling.preview.datasource.LoremIpsum

// Sample content showing the alert dialog with placeholder texts.
internal val basicAlertDialogSample: @Composable () -> Unit = {
    BasicAlertDialog(
        title = AnnotatedString("Title"),
        description = AnnotatedString(LoremIpsum(30).values.first()),
        confirmButtonText = AnnotatedString("Okay"),
        dismissButtonText = AnnotatedString("Cancel"),
    )
}
