package sg.com.selsadex.platform.android.iaplinker.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import linkhandler.AnnotatedLinkHandler
import sg.com.selsadex.platform.android.iaplinker.DrawableRes2
import sg.com.selsadex.platform.android.iaplinker.config.DefaultScreenConfig
import sg.com.selsadex.platform.android.iaplinker.config.LearnMoreConfig
import sg.com.selsadex.platform.android.iaplinker.config.ScreenConfigParameters
import sg.com.selsadex.platform.android.iaplinker.core.AnnotatedLink
import sg.com.selsadex.platform.android.iaplinker.core.LearnMoreSectionClickedData
import sg.com.selsadex.platform.android.iaplinker.core.LinkStatus
import sg.com.selsadex.platform.android.iaplinker.core.ScreenContentParameters
import sg.com.selsadex.platform.android.iaplinker.ui.theme.IAPLinkerTheme

/** A prompt screen built from its [DefaultScreenConfig], in the linker's theme. */
@Composable
internal fun LinkPromptScreen(screen: DefaultScreenConfig, config: ScreenConfigParameters, params: ScreenContentParameters) {
    IAPLinkerTheme {
        screen.theme?.invoke(config)
        LinkPromptScreenContent(
            screen.annotatedLinkHandler,
            params.onAcceptClicked,
            params.onRetryClicked,
            params.onDismissClicked,
            params.onLearnMoreClicked,
            params.onLearnMoreShown,
            params.onLearnMoreDismissed,
            params.onLearnMoreSectionClicked,
            params.onLinkClicked,
            params.isLoading,
            params.linkStatus,
            screen.title(),
            screen.acceptButtonDisabledColor,
            prompt = screen.description?.invoke(config),
            acceptButtonLabel = screen.acceptButtonLabel,
            profileCaption = config.userEmail.takeIf { it.isNotEmpty() }?.let(::AnnotatedString),
            learnMoreConfig = screen.learnMoreConfig,
            logo = screen.logo,
            profileIcon = screen.icon,
            loadingWidget = screen.customLoadingWidget,
            footer = screen.footer,
        )
    }
}

/**
 * The prompt: close button, logo, title, prompt text, the user's icon and e-mail, the accept (or, after a
 * failure, retry) button and the Learn More button, which opens the Learn More sections.
 */
@Composable
fun LinkPromptScreenContent(
    textTransformer: AnnotatedLinkHandler,
    onAcceptClicked: () -> Unit,
    onRetryClicked: () -> Unit,
    onDismissClicked: () -> Unit,
    onLearnMoreClicked: () -> Unit,
    onLearnMoreShown: () -> Unit,
    onLearnMoreDismissed: () -> Unit,
    onLearnMoreSectionClicked: (LearnMoreSectionClickedData) -> Unit,
    onLinkClicked: (AnnotatedLink) -> Unit,
    isLoading: Boolean,
    linkStatus: LinkStatus,
    title: AnnotatedString,
    acceptButtonDisabledColor: @Composable () -> Color,
    prompt: AnnotatedString? = null,
    acceptButtonLabel: AnnotatedString? = null,
    learnMore: AnnotatedString? = null,
    profileCaption: AnnotatedString? = null,
    learnMoreConfig: (@Composable () -> LearnMoreConfig)? = null,
    logo: (@Composable () -> Unit)? = null,
    profileIcon: (@Composable () -> Unit)? = null,
    loadingWidget: (@Composable () -> Unit)? = null,
    footer: (@Composable () -> Unit)? = null,
) {
    val uriHandler = LocalUriHandler.current
    val links: (AnnotatedString) -> AnnotatedString = { textTransformer.applyLinkClicks(it, onLinkClicked, uriHandler) }
    var learnMoreOpen by rememberSaveable { mutableStateOf(false) }
    val learnMoreContent = learnMoreConfig?.invoke()?.takeIf { it.isValid }
    Surface(Modifier.fillMaxSize()) {
        if (learnMoreOpen && learnMoreContent != null) {
            LearnMoreScreen(learnMoreContent, links, onLearnMoreShown, onLearnMoreSectionClicked) {
                learnMoreOpen = false
                onLearnMoreDismissed()
            }
            return@Surface
        }
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Row(Modifier.fillMaxWidth()) {
                Spacer(Modifier.weight(1f))
                IconButton(onClick = onDismissClicked) { Icon(painterResource(DrawableRes2.close), contentDescription = "Close") }
            }
            logo?.invoke()
            Text(links(title), style = MaterialTheme.typography.headlineMedium)
            prompt?.let { Text(links(it), style = MaterialTheme.typography.bodyLarge) }
            profileIcon?.invoke()
            profileCaption?.let { Text(it, style = MaterialTheme.typography.titleMedium) }
            acceptButtonLabel?.let { label ->
                Button(
                    onClick = if (linkStatus == LinkStatus.FAILED) onRetryClicked else onAcceptClicked,
                    enabled = !isLoading,
                    colors = ButtonDefaults.buttonColors(disabledContentColor = acceptButtonDisabledColor()),
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    if (isLoading) loadingWidget?.invoke() ?: CircularProgressIndicator() else Text(label)
                }
            }
            learnMore?.let { Text(links(it), style = MaterialTheme.typography.bodyMedium) }
            learnMoreContent?.let { config ->
                TextButton(onClick = {
                    onLearnMoreClicked()
                    config.customClickAction?.invoke() ?: run { learnMoreOpen = true }
                }) { Text(config.buttonLabel) }
            }
            footer?.invoke()
        }
    }
}

/** The Learn More sections, each opened or closed by a click on its title. */
@Composable
private fun LearnMoreScreen(
    config: LearnMoreConfig,
    links: (AnnotatedString) -> AnnotatedString,
    onShown: () -> Unit,
    onSectionClicked: (LearnMoreSectionClickedData) -> Unit,
    onDismiss: () -> Unit,
) {
    LaunchedEffect(Unit) { onShown() }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(config.title, style = MaterialTheme.typography.headlineMedium, modifier = Modifier.weight(1f))
            IconButton(onClick = onDismiss) {
                config.dismissIcon?.invoke() ?: Icon(painterResource(DrawableRes2.close), contentDescription = "Close")
            }
        }
        config.sections.forEach { section ->
            var expanded by remember { mutableStateOf(false) }
            Row(
                Modifier.fillMaxWidth().clickable {
                    expanded = !expanded
                    onSectionClicked(LearnMoreSectionClickedData(section, expanded))
                },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(section.title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                Icon(
                    painterResource(if (expanded) DrawableRes2.outline_expand_less_24 else DrawableRes2.outline_expand_more_24),
                    contentDescription = null,
                    tint = config.sectionIconColor,
                )
            }
            if (expanded) Text(links(section.content), style = MaterialTheme.typography.bodyLarge)
        }
    }
}
