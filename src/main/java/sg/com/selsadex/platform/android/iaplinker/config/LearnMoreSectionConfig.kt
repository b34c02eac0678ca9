package sg.com.selsadex.platform.android.iaplinker.config

import androidx.compose.ui.text.AnnotatedString

/**
 * App related configs for a LearnMoreSection, i.e title and content.
 *
 * @param title Title of this LearnMore Section.
 * @param content Content of the LearnMore section.
 */
data class LearnMoreSectionConfig(
    val title: AnnotatedString,
    val content: AnnotatedString
) {
    /**
     * Both title and content need non-whitespace text; only plain text is checked, not styling.
     */
    val isValid: Boolean
        get() = title.text.isNotBlank() && content.text.isNotBlank()
}
