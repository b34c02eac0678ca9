/*
 * Describes what one screen of the subscription-connection flow shows, and supplies ready-made
 * presets for the login, link, success, error and network-error screens. Only `title` and
 * `analyticsScreenName` have no default; every other field is either nullable with a null default
 * or has a fixed default (the primary colour for the disabled label, `LinkClickTextTransformer`
 * for links). Each preset is a `@Composable` lambda returning a fresh `DefaultScreenConfig`, so it
 * must be invoked inside composition. Colours such as `MaterialTheme.colorScheme.primary` are read
 * from the theme active at that moment. Presets set content only and leave theme, logo, icon,
 * footer and loading widget null.
 */
package sg.com.selsadex.platform.android.iaplinker.config

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import linkhandler.AnnotatedLinkHandler
import sg.com.selsadex.platform.android.iaplinker.core.LinkClickTextTransformer

/**
 * Generic configuration object that allows customization of the default screen components.
 *
 * @property title Composable providing the title text
 * @property description Composable providing the description text
 * @property acceptButtonLabel The label text for the primary accept action
 * @property acceptButtonDisabledColor Theme relevant color for disabled button label.
 * @property learnMoreConfig Optional configuration for the learn more functionality
 * @property theme Optional theme composable for the screen
 * @property logo Logo composable content
 * @property icon Icon composable content
 * @property customLoadingWidget Custom composable for loading state display
 * @property analyticsScreenName Name of the screen for analytics tracking
 * @property footer Optional footer composable content
 * @property annotatedLinkHandler Handler for links in annotated text
 */
data class DefaultScreenConfig(
    val theme: (@Composable (params: ScreenConfigParameters) -> Unit)? = null,
    val logo: @Composable (() -> Unit)? = null,
    val icon: (@Composable () -> Unit)? = null,
    val customLoadingWidget: @Composable (() -> Unit)? = null,
    val title: @Composable () -> AnnotatedString,
    val description: (@Composable (params: ScreenConfigParameters) -> AnnotatedString)? = null,
    val footer: @Composable (() -> Unit)? = null,
    val acceptButtonLabel: AnnotatedString? = null,
    val acceptButtonDisabledColor: @Composable () -> Color = { MaterialTheme.colorScheme.primary },
    val learnMoreConfig: (@Composable () -> LearnMoreConfig)? = null,
    val annotatedLinkHandler: AnnotatedLinkHandler = LinkClickTextTransformer(),
    val analyticsScreenName: String
) {
    // Presets are exposed as lambdas rather than instances, so callers write
    // `DefaultScreenConfig.LoginPrompt()` inside a composable. Because this is a data class,
    // callers can then use `copy()` to override single fields while keeping the rest.
    companion object {
        /**
         * Shared by `LoginPrompt`, `LoginPromptForVerifyFlow` and `LinkPrompt`, which pass the
         * lambda itself rather than its result. A new `LearnMoreConfig` is therefore built each
         * time the consumer invokes it during composition. This picks up the current primary
         * colour for both `sectionIconColor` and the link spans.
         */
        private val learnMoreConfig: @Composable () -> LearnMoreConfig = {
            LearnMoreConfig(
                buttonLabel = AnnotatedString("Why am I seeing this?"),
                title = AnnotatedString("Connect your subscription to an account"),
                sections = listOf(
                    LearnMoreSectionConfig(
                        title = AnnotatedString("Why am I seeing this?"),
                        content = AnnotatedString(
                            """
                            You've just completed a purchase through the Play Store. 
                            To make sure your subscription is recognised as yours, we need to 
                            connect your purchase to an account.
                            """.trimIndent()
                        )
                    ),
                    LearnMoreSectionConfig(
                        title = AnnotatedString("What do I get when I connect my account?"),
                        content = buildAnnotatedString {
                            // `trimIndent` removes the blank first and last lines and the common
                            // indentation but keeps the inner line break and the trailing space
                            // before it, so the wrapped source lines stay separate lines in the
                            // text.
                            append(
                                """
                                By connecting your account, you will be able to enjoy the 
                                following benefits:
                                """.trimIndent()
                            )
                            // Ends the intro line; each bullet then adds its own line break first.
                            // The result is the intro, one blank line, then one bullet per line,
                            // with no newline after the last bullet.
                            appendLine()
                            // Adding or removing entries here changes only the bullet count; the
                            // loop needs no other change.
                            listOf(
                                "Full access to all features on the website",
                                "Use your subscription across multiple devices",
                                "Earn and redeem rewards through our rewards program"
                            ).forEach { line ->
                                appendLine()
                                // Prefix marker plus one space; `append` adds no separator of its
                                // own, so the space keeps the marker off the text.
                                append("\u2022 ")
                                // The item text follows the marker on the same line, because the
                                // line break was appended before the marker.
                                append(line)
                            }
                        }
                    ),
                    LearnMoreSectionConfig(
                        title = AnnotatedString("Still have questions?"),
                        content = buildAnnotatedString {
                            // Built inside the composable lambda, so the colour comes from the
                            // theme in effect when this config is created. If the theme changes,
                            // the config must be rebuilt to show the new colour.
                            val linkStyle = SpanStyle(color = MaterialTheme.colorScheme.primary)
                            // The trailing space kept by `trimIndent` after "at" is the only gap
                            // between this sentence and the phone link that follows.
                            append(
                                """
                                If you have any questions, please contact our service team at 
                                """.trimIndent()
                            )
                            // The style is applied outside the link, so the colour span and the
                            // link annotation cover exactly the same characters.
                            withStyle(linkStyle) {
                                // The visible digits differ from the `tel:` URI, so changing the
                                // number means updating both strings.
                                withLink(LinkAnnotation.Url("tel:+6555501234")) {
                                    // Only this text is clickable; the surrounding sentence stays
                                    // plain.
                                    append("5550 1234")
                                }
                            }

                            // Literal spaces are needed on both sides because neighbouring
                            // `append` calls are joined with nothing in between.
                            append(" or email us at ")
                            // Reuses the same `linkStyle` instance, so both links always share one
                            // colour.
                            withStyle(linkStyle) {
                                // A `mailto:` URI paired with matching visible text; as with the
                                // phone link, the URI and the label must be kept in sync by hand.
                                withLink(LinkAnnotation.Url("mailto:support@helpdesk.example")) {
                                    // The appended label is all that the user sees and taps for
                                    // the email link.
                                    append("support@helpdesk.example")
                                }
                            }
                        }
                    )
                ),
                sectionIconColor = MaterialTheme.colorScheme.primary
            )
        }

        /**
         * Default configuration for the login prompt.
         */
        val LoginPrompt: @Composable () -> DefaultScreenConfig = {
            DefaultScreenConfig(
                title = { AnnotatedString("Complete setting up your account") },
                description = {
                    AnnotatedString(
                        """
                        Connect your subscriptions to an account to enjoy full features on the 
                        website and other devices.
                        """.trimIndent()
                    )
                },
                acceptButtonLabel = AnnotatedString("Connect"),
                learnMoreConfig = learnMoreConfig,
                analyticsScreenName = "complete setting up your account - new purchase"
            )
        }

        /**
         * Default configuration for the login prompt in the verify flow.
         */
        val LoginPromptForVerifyFlow: @Composable () -> DefaultScreenConfig = {
            DefaultScreenConfig(
                title = {
                    AnnotatedString(
                        """
                        We've upgraded - Don't miss out on using your subscription anywhere
                        """.trimIndent()
                    )
                },
                description = {
                    AnnotatedString(
                        """
                        Connect your plan to this account to enjoy full access on the website 
                        and other devices
                        """.trimIndent()
                    )
                },
                acceptButtonLabel = AnnotatedString("Connect"),
                learnMoreConfig = learnMoreConfig,
                analyticsScreenName = "complete setting up your account - upgrade"
            )
        }

        /**
         * Default configuration for the account linking prompt.
         */
        val LinkPrompt: @Composable () -> DefaultScreenConfig = {
            DefaultScreenConfig(
                title = { AnnotatedString("Continuing with an account will connect your subscription") },
                description = {
                    AnnotatedString(
                        """
                        Connect your plan to this account to enjoy full access on the website 
                        and other devices
                        """.trimIndent()
                    )
                },
                acceptButtonLabel = AnnotatedString("Connect"),
                learnMoreConfig = learnMoreConfig,
                analyticsScreenName = "connect your subscription to an account - logged in"
            )
        }

        /**
         * Default configuration for the success screen.
         */
        val SuccessPrompt: @Composable () -> DefaultScreenConfig = {
            DefaultScreenConfig(
                title = { AnnotatedString("You are all set - enjoy your subscription anywhere!") },
                acceptButtonLabel = AnnotatedString("Start Reading"),
                analyticsScreenName = "you are all set - enjoy your subscription anywhere"
            )
        }

        /**
         * Default configuration for the error state.
         */
        val ErrorPrompt: @Composable () -> DefaultScreenConfig = {
            DefaultScreenConfig(
                title = {
                    AnnotatedString("We couldn't connect your subscription")
                },
                description = {
                    buildAnnotatedString {
                        // Same link pattern as the learn-more contact section, but here it is the
                        // screen description itself, so the links appear directly on the error
                        // screen.
                        val linkStyle = SpanStyle(color = MaterialTheme.colorScheme.primary)
                        // The trailing space separates the sentence from the phone link, since
                        // `append` inserts no space.
                        append("Please try again, or contact service at ")
                        // Colour and link again share one range; nesting `withLink` inside
                        // `withStyle` keeps them aligned.
                        withStyle(linkStyle) {
                            // Same `tel:` target as the learn-more contact section; the two copies
                            // are separate literals and must be changed together.
                            withLink(LinkAnnotation.Url("tel:+6555501234")) {
                                // The label is shorter than the URI; only these characters respond
                                // to clicks.
                                append("5550 1234")
                            }
                        }

                        // The separator carries its own spaces because the links on either side
                        // add none.
                        append(" or ")
                        // The second link in this description gets the same colour through the
                        // shared `linkStyle`.
                        withStyle(linkStyle) {
                            // This `mailto:` target duplicates the one in the learn-more section,
                            // so both need the same edit.
                            withLink(LinkAnnotation.Url("mailto:support@helpdesk.example")) {
                                // The visible address matches the URI only because the same
                                // literal is repeated in both places.
                                append("support@helpdesk.example")
                            }
                        }
                        // Closes the sentence after the email link; its leading space separates it
                        // from the link text.
                        append(" if the issue continues.")
                    }
                },
                acceptButtonLabel = AnnotatedString("Try again"),
                analyticsScreenName = "we couldn't connect your subscription"
            )
        }

        /**
         * Default configuration for the network error state.
         */
        val NetworkErrorPrompt: @Composable () -> DefaultScreenConfig = {
            DefaultScreenConfig(
                title = {
                    AnnotatedString("No network found")
                },
                description = {
                    AnnotatedString("Please check your connection and try again.")
                },
                acceptButtonLabel = AnnotatedString("Try again"),
                analyticsScreenName = "no network found"
            )
        }
    }
}
