package sg.com.selsadex.platform.android.iaplinker.config

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString

/**
 * App related configs for the LearnMore Details screen.
 *
 * @param buttonLabel Label for the Learn More button. E.g "Learn More".
 * @param title Title of the Learn More Details screen.
 * @param sections List of Learn More Details sections.
 * @param sectionIconColor Color of the section icon.
 * @param dismissIcon Optional icon.
 * @param customClickAction Optional custom click action.
 */
data class LearnMoreConfig(
    val buttonLabel: AnnotatedString,
    val title: AnnotatedString,
    val sections: List<LearnMoreSectionConfig>,
    val sectionIconColor: Color,
    val dismissIcon: (@Composable () -> Unit)? = null,
    val customClickAction: (() -> Unit)? = null,
) {

    /**
     * Valid only with a non-blank button label and at least one section, every one valid. The
     * title, icon colour and optional fields are not checked.
     */
    val isValid: Boolean
        get() = buttonLabel.text.isNotBlank()
                && sections.isNotEmpty()
                && sections.all { it.isValid }
}
