/*
 * Builds the default text and visuals for a device quota-exceeded flow: a main screen, its device
 * list and a purge-confirmation dialog. Each builder returns a config of lambdas rather than
 * finished strings, so string and image resources are resolved only when the screen invokes those
 * lambdas inside composition, because stringResource and painterResource are composable calls.
 * defaultQuotaExceededScreenConfig nests the results of defaultDeviceSelectionConfig and
 * defaultPurgeUserDialogConfig, so changing either of those defaults also changes the full screen.
 * Values passed to the lambdas, such as a device count, timestamp or click tag, are formatted into
 * string resources or used to place spans within them.
 */
package sg.com.selsadex.platform.android.mysph.login.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import sg.com.selsadex.platform.android.mysph.login.R
import sg.com.selsadex.platform.android.mysph.login.ui.theme.Dimensions
import sg.com.selsadex.platform.android.mysph.login.utils.getScreenHeightDpPercent
import unnamed.LocalCustomColors

/**
 * The dialog texts carry no styling; only the description lambda takes an argument, which fills
 * the placeholder in its resource.
 */
fun defaultPurgeUserDialogConfig(): PurgeUserDialogConfig{
    return PurgeUserDialogConfig(
        title = {
            AnnotatedString(stringResource(id = R.string.mysph_qe_dialog_confirmation_title))
        },
        description = { devices ->
            AnnotatedString(
                stringResource(
                    id = R.string.mysph_qe_dialog_confirmation_description,
                    devices
                )
            )
        },
        yesButtonLabel = {
            AnnotatedString(stringResource(id = R.string.mysph_quota_exceeded_button_yes))
        },
        noButtonLabel = {
            AnnotatedString(stringResource(id = R.string.mysph_quota_exceeded_button_no))
        }
    )

}

/**
 * The description bolds only the first match of deviceCount in the formatted text: for "You have 3
 * devices" and "3", indexOf gives 9, so characters 9 up to 10 are bold. Both button labels are
 * uppercased after the resource is resolved.
 */
fun defaultQuotaExceededScreenConfig(): QuotaExceededScreenConfig {
    // The image height is 15% of the current screen height read from LocalConfiguration, so it
    // scales with the device instead of using a fixed dp value.
    return QuotaExceededScreenConfig(
        image = {
            Image(
                painter = painterResource(id = R.drawable.ic_quota_exceeded),
                contentDescription = stringResource(id = R.string.mysph_qe_image_description),
                modifier = Modifier
                    .height(
                        height = LocalConfiguration.current.getScreenHeightDpPercent(
                            0.15f
                        )
                    )
            )
        },
        title = {
            AnnotatedString(stringResource(id = R.string.mysph_quota_exceeded_title))
        },
        description = { deviceCount ->
            val description =
                stringResource(id = R.string.mysph_quota_exceeded_description, deviceCount)
            // Highlight the device count inside the description
            AnnotatedString(
                text = description, spanStyles = listOf(
                    AnnotatedString.Range(
                        item = SpanStyle(fontWeight = FontWeight.Bold),
                        start = description.indexOf(deviceCount),
                        end = description.indexOf(deviceCount) + deviceCount.length,
                    )
                )
            )
        },
        cancelButtonLabel = {
            AnnotatedString(
                text = stringResource(id = R.string.mysph_quota_exceeded_button_cancel)
                    .uppercase()
            )
        },
        continueButtonLabel = {
            AnnotatedString(
                stringResource(id = R.string.mysph_qupta_exceeded_button_continue).uppercase()
            )
        },
        deviceSelectionConfig = defaultDeviceSelectionConfig(),
        contactUsLabel = { tag ->
            val customColors = LocalCustomColors.current
            val contactKeyword = stringResource(id = R.string.mysph_quota_exceeded_contact_keyword)
            val description =
                stringResource(id = R.string.mysph_quota_exceeded_contact_description, contactKeyword)
            val contactKeywordPosition = description.indexOf(contactKeyword)
            AnnotatedString.Builder().apply {
                // The keyword is searched for in the already formatted description, so the span
                // follows wherever a translation places it; for the keyword "here" at index 12,
                // the range is 12 up to 16.
                append(text = description)
                // Mark the contact keyword with the given tag so taps on it can be detected
                addStringAnnotation(
                    tag = tag,
                    annotation = "",
                    contactKeywordPosition,
                    contactKeywordPosition + contactKeyword.length,
                )
                // The style covers the same range as the tagged annotation, so the underlined,
                // coloured text is the same region a click handler will find when it looks up
                // annotations by this tag. The colour is read from the current LocalCustomColors.
                addStyle(
                    SpanStyle().copy(
                        color = customColors.componentColors.textContact,
                        textDecoration = TextDecoration.Underline
                    ),
                    contactKeywordPosition,
                    contactKeywordPosition + contactKeyword.length
                )
            }.toAnnotatedString()
        },
        purgeUserDialogConfig = defaultPurgeUserDialogConfig()

    )
}

/**
 * Device rows show the name unchanged, and the right-hand content is a last-active label built by
 * formatting the given timestamp into a string resource.
 */
fun defaultDeviceSelectionConfig(): DeviceSelectionConfig {
    // Spacing and corner radius come from the shared Dimensions values dimen1 and dimen4, so edits
    // to those values change the rows that use this config.
    return DeviceSelectionConfig(
        deviceName = { deviceName ->
            AnnotatedString(text = deviceName)
        },
        rightContent = { timeStamp ->
            AnnotatedString(
                text = stringResource(
                    id = R.string.mysph_quota_exceeded_last_active,
                    timeStamp
                )
            )
        },
        topMargin = Dimensions.dimen1,
        shape = RoundedCornerShape(Dimensions.dimen4)
    )

}
