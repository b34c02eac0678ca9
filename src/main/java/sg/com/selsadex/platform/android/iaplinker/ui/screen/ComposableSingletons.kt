/*
 * Holds composable lambdas that build fixed sample screens from static text and drawable
 * resources. lambda2/lambda3 and lambda5/lambda6 draw a tinted logo and profile icon, which
 * lambda4 and lambda7 pass as the logo and profileIcon slots of LinkPromptScreenContent. Both
 * screen lambdas create their own LinkClickTextTransformer, fix the status at LinkStatus.UNLINKED
 * and pass eight empty callbacks, so no user action changes any state. They differ only in the
 * positional Boolean and in whether learnMore text is given, while lambda1 stands apart and only
 * wraps content in IAPLinkerTheme.
 */
package sg.com.selsadex.platform.android.iaplinker.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import preview.PreviewText
import sg.com.selsadex.platform.android.iaplinker.R
import sg.com.selsadex.platform.android.iaplinker.config.LearnMoreConfig
import sg.com.selsadex.platform.android.iaplinker.config.LearnMoreSectionConfig
import sg.com.selsadex.platform.android.iaplinker.core.LinkClickTextTransformer
import sg.com.selsadex.platform.android.iaplinker.core.LinkStatus
import sg.com.selsadex.platform.android.iaplinker.ui.theme.IAPLinkerTheme

/**
 * Composable lambdas for preview/sample content.
 */
internal object ComposableSingletons {
    // Wraps the given content in the library theme with its default settings.
    val lambda1: @Composable (@Composable () -> Unit) -> Unit = {
            content ->
        sg.com.selsadex.platform.android.iaplinker.ui.theme.IAPLinkerTheme(
            content = { content() })
    }
    
    /**
     * The tint is read from MaterialTheme at composition time, so this 200 dp logo follows the
     * surrounding theme's onSurface colour. A null contentDescription leaves the image without an
     * accessibility label.
     */
    val lambda2: @Composable () -> Unit = {
        Image(
            imageVector = ImageVector.vectorResource(id = R.drawable.outline_logo_dev_24),
            contentDescription = null,
            modifier = Modifier.size(200.dp),
            colorFilter = ColorFilter.tint(color = MaterialTheme.colorScheme.onSurface))
    }
    
    /**
     * Uses the same tinting as lambda2 but draws the account-circle drawable at 72 dp; lambda4
     * passes it as profileIcon.
     */
    val lambda3: @Composable () -> Unit = {
        Image(
            imageVector = ImageVector.vectorResource(id = R.drawable.outline_account_circle_24),
            contentDescription = null,
            modifier = Modifier.size(72.dp),
            colorFilter = ColorFilter.tint(color = MaterialTheme.colorScheme.onSurface))
    }
    
    /**
     * All text inputs are built inside the composable, so the MaterialTheme colours used in the
     * spans come from whatever theme encloses the call.
     */
    val lambda4: @Composable () -> Unit = {
        val textTransformer = LinkClickTextTransformer()
        val linkStatus = LinkStatus.UNLINKED
        val annotatedString = buildAnnotatedString {
            // Only the word "bold" carries a SpanStyle, so the result runs plain, bold, plain,
            // then whatever PreviewText.primary() returns.
            append("This is ")
            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append("bold") }
            append(" text. ")
            append(PreviewText.primary())
        }
        val annotatedString2 = AnnotatedString(PreviewText.secondary())
        val annotatedString3 = buildAnnotatedString {
            // Each of the two contact links is nested inside an onSurface colour span, so the link
            // text takes the theme colour. The tel: scheme marks the first URL as a phone number
            // and the mailto: scheme marks the second as an email address.
            append("If you require assistance, please contact us at ")
            withStyle(SpanStyle(color = MaterialTheme.colorScheme.onSurface)) {
                val linkAnnotation = LinkAnnotation.Url(
                    url = "tel:+6512345678")
                withLink(linkAnnotation) { append("1234 5678") }
            }
            // This separator sits outside both spans, so it gets neither the colour style nor a
            // link.
            append(" or ")
            withStyle(SpanStyle(color = MaterialTheme.colorScheme.onSurface)) {
                val linkAnnotation1 = LinkAnnotation.Url(
                    url = "mailto:help@support.example")
                withLink(linkAnnotation1) { append("help@support.example") }
            }
        }
        val profileCaption = AnnotatedString(PreviewText.primary())
        LinkPromptScreenContent(
            textTransformer,
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            false,
            linkStatus,
            annotatedString,
            { MaterialTheme.colorScheme.onSurface },
            prompt = annotatedString2,
            learnMore = annotatedString3,
            profileCaption = profileCaption,
            learnMoreConfig = {
                LearnMoreConfig(
                    buttonLabel = AnnotatedString(PreviewText.primary()),
                    title = AnnotatedString(text = "Learn more about linking your purchases"),
                    sectionIconColor = MaterialTheme.colorScheme.onSurface,
                    sections = listOf(LearnMoreSectionConfig(title =
                    AnnotatedString(text = "Dummy title"), content =
                    AnnotatedString(text = "Dummy content"))))
            },
            logo = lambda2,
            profileIcon = lambda3)
    }
    
    /**
     * Draws the same image as lambda2; lambda7 uses this copy as its logo.
     */
    val lambda5: @Composable () -> Unit = {
        Image(
            imageVector = ImageVector.vectorResource(id = R.drawable.outline_logo_dev_24),
            contentDescription = null,
            modifier = Modifier.size(200.dp),
            colorFilter = ColorFilter.tint(color = MaterialTheme.colorScheme.onSurface))
    }
    
    /**
     * Draws the same image as lambda3; lambda7 uses this copy as its profileIcon.
     */
    val lambda6: @Composable () -> Unit = {
        Image(
            imageVector = ImageVector.vectorResource(id = R.drawable.outline_account_circle_24),
            contentDescription = null,
            modifier = Modifier.size(72.dp),
            colorFilter = ColorFilter.tint(color = MaterialTheme.colorScheme.onSurface))
    }
    
    /**
     * Uses the same setup as lambda4, except that the positional Boolean is true and no learnMore
     * text is passed. That parameter therefore keeps whatever default LinkPromptScreenContent
     * declares.
     */
    val lambda7: @Composable () -> Unit = {
        val textTransformer = LinkClickTextTransformer()
        val linkStatus = LinkStatus.UNLINKED
        val annotatedString = buildAnnotatedString {
            // The body text is rebuilt here rather than shared with lambda4, so each lambda
            // constructs its own AnnotatedString on every composition.
            append("This is ")
            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append("bold") }
            append(" text. ")
            append(PreviewText.primary())
        }
        val annotatedString2 = AnnotatedString(PreviewText.secondary())
        val profileCaption = AnnotatedString(PreviewText.primary())
        LinkPromptScreenContent(
            textTransformer,
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            {},
            true,
            linkStatus,
            annotatedString,
            { MaterialTheme.colorScheme.onSurface },
            prompt = annotatedString2,
            profileCaption = profileCaption,
            learnMoreConfig = {
                LearnMoreConfig(
                    buttonLabel = AnnotatedString(PreviewText.primary()),
                    title = AnnotatedString(text = "Learn more about linking your purchases"),
                    sectionIconColor = MaterialTheme.colorScheme.onSurface,
                    sections = listOf(LearnMoreSectionConfig(title =
                    AnnotatedString(text = "Dummy title"), content =
                    AnnotatedString(text = "Dummy content"))))
            },
            logo = lambda5,
            profileIcon = lambda6)
    }
}
