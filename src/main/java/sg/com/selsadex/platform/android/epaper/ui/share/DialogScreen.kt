/*
 * Shows the share or download dialog for a page image, chosen by the state of a ShareResult. While
 * the result is Empty it shows a progress indicator. On Success it passes both image URIs and all
 * styling maps to EPaperSharePopUp. On Error it shows a snackbar. Every error message goes through
 * showErrorSnackBar into one SnackbarHostState, which ErrorSnackBarContent renders. The caller's
 * onErrorDismiss runs only for errors carried in the ShareResult, not for share or download
 * failures reported by the popup.
 */
package sg.com.selsadex.platform.android.epaper.ui.share

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import com.valtalia.enews.util.TabletUtilsKt
import java.text.SimpleDateFormat
import java.util.Locale
import sg.com.selsadex.platform.android.epaper.data.Publication
import sg.com.selsadex.platform.android.epaper.share.ShareResult
import sg.com.selsadex.platform.android.epaper.ui.R
import sg.com.selsadex.platform.android.epaper.ui.theme.EPaperColors
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.ImmutableMap

@Composable
internal fun DialogScreen(
    modifier: Modifier = Modifier,
    publication: Publication? = null,
    date: String = "",
    textStyle: TextStyle? = null,
    locales: ImmutableMap<Publication?, Locale> = persistentMapOf(),
    dateFormatPatternMap: ImmutableMap<Publication?, SimpleDateFormat>? = null,
    sharingImageUri: ShareResult = ShareResult.Empty,
    downloadButtonBackgroundColor: Color = EPaperColors.accentColor21,
    shareButtonBackgroundColor: Color = EPaperColors.accentColor21,
    shareButtonSize: Dp = (if (TabletUtilsKt.isTablet(LocalContext.current)) 48 else 24).dp,
    @DrawableRes shareButtonIcon: Int = R.drawable.ic_epaper_share_white,
    @DrawableRes downloadButtonIcon: Int = R.drawable.ic_epaper_download,
    socialLogos: ImmutableMap<Publication?, Int> = persistentMapOf(),
    shareHeaderLogos: ImmutableMap<Publication?, Int>  = persistentMapOf(),
    showDownloadButton: Boolean = false,
    showSocialLogo: Boolean = true,
    onErrorDismiss: () -> Unit = {},
){
    val context = LocalContext.current
    // The popup's error callback is a plain lambda, not a suspend context, so this scope is what
    // lets it call the suspending snackbar helper.
    val coroutineScope = rememberCoroutineScope()
    // Remembered so that recompositions keep the same host, which is shared by the effect, the
    // popup callback and ErrorSnackBarContent.
    val snackBarHostState = remember { SnackbarHostState() }

    // Keyed on the result, so the effect restarts only when the result changes to a non-equal
    // value. Restarting cancels the previous coroutine, which removes a snackbar that is still
    // showing.
    LaunchedEffect(sharingImageUri) {
        if(sharingImageUri is ShareResult.Error){
            showErrorSnackBar(
                snackBarHostState,
                sharingImageUri.errorMessage,
                onErrorDismiss
            )
        }
    }

    Box(
        modifier = modifier.fillMaxSize()
            ,contentAlignment = Alignment.Center
    ) {
        // Empty is treated as loading. The indicator is sized at 0.1dp, so it takes almost no
        // space on screen.
        if(sharingImageUri is ShareResult.Empty){
            CircularProgressIndicator(
                modifier = Modifier
                    .size(0.1.dp).align(Alignment.Center)
                    .background(Color.Transparent)
            )
        }else{
            // An Error result renders nothing in this branch; its only visible output is the
            // snackbar started by the effect above.
            if(sharingImageUri is ShareResult.Success){
                EPaperSharePopUp(
                    modifier = Modifier,
                    showErrorSnackBar = { isShare ->
                        val errorMessage = if(isShare){
                            // The popup reports isShare as true for a failed share, which picks
                            // this message; false picks the download message below.
                            context.getString(
                                R.string.epaper_share_image_error_message
                            )
                        }else{
                            context.getString(
                                R.string.epaper_download_image_error_message
                            )
                        }
                        coroutineScope.launch {
                            // A no-op dismiss callback, so dismissing a popup failure never calls
                            // the caller's onErrorDismiss.
                            showErrorSnackBar(
                                snackBarHostState,
                                errorMessage,
                                {}
                            )
                        }
                    },
                    imageUri = sharingImageUri.imageUri,
                    originalUri = sharingImageUri.originalUri,
                    date = date,
                    publication = publication,
                    textStyle = textStyle,
                    locales = locales,
                    dateFormatPatternMap = dateFormatPatternMap,
                    downloadButtonBackgroundColor = downloadButtonBackgroundColor,
                    shareButtonSize = shareButtonSize,
                    shareButtonBackgroundColor = shareButtonBackgroundColor,
                    shareButtonIcon = shareButtonIcon,
                    downloadButtonIcon = downloadButtonIcon ,
                    socialLogos = socialLogos,
                    shareHeaderLogos = shareHeaderLogos,
                    showSocialLogo = showSocialLogo,
                    showDownloadButton =showDownloadButton
                )
            }
        }
        // Declared after the popup, so the snackbar layer is drawn on top of it.
        ErrorSnackBarContent(snackBarHostState)
    }
}

/**
 * Fills the parent and pins the host to the bottom centre with 24dp of padding. The host's own
 * align modifier overrides the TopStart content alignment.
 */
@Composable
fun ErrorSnackBarContent(snackBarHostState: SnackbarHostState, modifier: Modifier = Modifier) {
    // Box Configure Error Snackbar position
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        SnackbarHost(
            hostState = snackBarHostState,
            modifier =
                Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 24.dp)
        )
    }
}

/**
 * showSnackbar suspends until the snackbar ends by its "Ok" action or by being dismissed, and both
 * outcomes call onErrorDismiss. If the coroutine is cancelled first, for example because the
 * effect restarts, showSnackbar throws instead and the callback does not run.
 */
private suspend fun showErrorSnackBar(snackBarHostState: SnackbarHostState, message: String, onErrorDismiss: () -> Unit) {
    val result = snackBarHostState.showSnackbar(
        message,
        actionLabel = "Ok",
    )
    when(result){
        SnackbarResult.ActionPerformed, SnackbarResult.Dismissed-> {
            onErrorDismiss.invoke()
        }
        else -> {

        }
    }
}
