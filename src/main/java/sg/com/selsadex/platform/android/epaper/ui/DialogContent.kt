package sg.com.selsadex.platform.android.epaper.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.valtalia.enews.util.TabletUtilsKt
import sg.com.selsadex.platform.android.epaper.data.Publication
import sg.com.selsadex.platform.android.epaper.ui.share.DialogScreen

class DialogContent(private val activity: DialogActivity, private val publication: Publication, private val contentUriDateString: String) :
    Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Skips the whole body when the bits of changed report no change and the composer allows
        // skipping. Any other combination, including a forced recomposition, runs the body.
        if ((changed and 0x0000000b) == 0x00000002 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                // Opens a trace section only while tracing is on. It must stay paired with the
                // traceEventEnd check at the end of this branch.
                traceEventStart(1127386095, changed, -1, "sg.com.selsadex.platform.android.epaper.ui.DialogActivity.onCreate.<anonymous> (DialogActivity.kt:42)")
            }
            val whiteIconRes = activity.viewModel.whiteIconRes
            val downloadResId = activity.viewModel.downloadIconRes
            val socialIconsMap = activity.viewModel.socialLogos
            val shareHeaderLogos = activity.viewModel.shareHeaderLogos
            val shareResult = activity.viewModel.shareResult.value
            val textStyle = activity.viewModel.textStyle
            val isSocialLinksEnabled = activity.viewModel.isSharingEnabled
            val shareAction = activity.viewModel.shareAction
            // This replace group wraps the conditional isTablet call so the composable's
            // slots stay consistent when the fallback branch is or isn't taken. It must stay
            // paired with endReplaceGroup.
            composer.startReplaceGroup(-1269540628)
            // Falls back to a wider size on large screens when no size is configured
            val screenWidthDp = shareAction ?: (if (TabletUtilsKt.isTablet(activity)) 48.dp else 24.dp)
            composer.endReplaceGroup()
            val locales = activity.viewModel.locales
            // Tapping anywhere on the full-size background and dismissing an error both finish the
            // activity, so either path dismisses the dialog.
            composer.compose { DialogScreen(
                modifier = Modifier.fillMaxSize().clickable(onClick = {
                    activity.finish()
                }),
                publication = publication,
                date = contentUriDateString,
                textStyle = textStyle,
                locales = locales,
                sharingImageUri = shareResult,
                shareButtonSize = screenWidthDp,
                shareButtonIcon = whiteIconRes,
                downloadButtonIcon = downloadResId,
                socialLogos = socialIconsMap,
                shareHeaderLogos = shareHeaderLogos,
                showSocialLogo = isSocialLinksEnabled,
                onErrorDismiss = {
                    activity.finish()
                }
            ) }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}

/**
 * Runs [content] with this composer, as the compiled lambda this class stands for called its
 * composables (Compose's own invokeComposable casts the same way).
 */
@Suppress("UNCHECKED_CAST")
private fun Composer.compose(content: @Composable () -> Unit) = (content as (Composer, Int) -> Unit)(this, 1)
