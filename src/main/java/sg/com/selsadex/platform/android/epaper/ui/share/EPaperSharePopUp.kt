/*
 * Builds a share pop-up for an e-paper page: a preview image with a date-and-logo header, and
 * beneath it a row holding a share button and, optionally, a download button. EPaperSharePopUp
 * picks the date format, header logo, social logo and locale for the given publication from its
 * maps. It passes the same formatted date, logos, logo flag and text style to the on-screen
 * preview and to ActionButtonsRow, so the exported image uses the same inputs as the preview. Each
 * button launches a coroutine that renders the image through exportFromUri and then shares it or
 * saves it to the gallery. Failures go to showErrorSnackBar with true for share and false for
 * download.
 */
package sg.com.selsadex.platform.android.epaper.ui.share

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.datetime.parseDate
import com.valtalia.enews.util.TabletUtilsKt
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.coroutines.launch
import sg.com.selsadex.platform.android.commonutil.datetime.FormatPattern
import sg.com.selsadex.platform.android.epaper.data.Publication
import sg.com.selsadex.platform.android.epaper.ui.DrawableIds
import sg.com.selsadex.platform.android.epaper.ui.component.EPaperShareButton
import sg.com.selsadex.platform.android.epaper.ui.component.EPaperShareHeader
import sg.com.selsadex.platform.android.epaper.ui.theme.ShareButtonBackground
import sg.com.selsadex.platform.android.epaper.utils.exportFromUri
import sg.com.selsadex.platform.android.uikit.component.exportjpg.ExportJpg
import sg.com.selsadex.platform.android.uikit.component.exportjpg.JpegExporter
import app.gallery.saveToGallery
import app.gallery.shareFile
import app.gallery.shareFileWithText

/**
 * The locales, date-format and logo maps are keyed by a nullable Publication. A null publication
 * can therefore match an explicit null key; otherwise each lookup falls back to an English or
 * default value.
 */
@Composable
fun EPaperSharePopUp(
    modifier: Modifier = Modifier,
    showErrorSnackBar: (Boolean) -> Unit = {},
    imageUri: Uri? = null,
    originalUri: Uri? = null,
    date: String = "",
    publication: Publication? = null,
    textStyle: TextStyle? = null,
    locales: ImmutableMap<Publication?, Locale> = persistentMapOf(),
    dateFormatPatternMap: ImmutableMap<Publication?, SimpleDateFormat>? = null,
    testImage: Int = DrawableIds.epaper_test_cover_small,
    downloadButtonBackgroundColor: Color = ShareButtonBackground,
    shareButtonSize: Dp = (if (TabletUtilsKt.isTablet(LocalContext.current)) 48 else 24).dp,
    shareButtonBackgroundColor: Color = ShareButtonBackground,
    shareButtonIcon: Int = DrawableIds.ic_epaper_share_white,
    downloadButtonIcon: Int = DrawableIds.ic_epaper_download,
    socialLogos: ImmutableMap<Publication?, Int> = persistentMapOf(),
    shareHeaderLogos: ImmutableMap<Publication?, Int> = persistentMapOf(),
    showSocialLogo: Boolean = true,
    showDownloadButton: Boolean = false,
) {
    // A format entry for this publication wins. If dateFormatPatternMap is null or has no entry
    // for it, an English formatter for the BhEPaperMainCover pattern is used.
    val format: DateFormat = dateFormatPatternMap?.get(publication)
        ?: SimpleDateFormat(FormatPattern.BhEPaperMainCover.pattern, Locale.ENGLISH)
    // The incoming date is read with the YearMonthDay pattern and re-rendered with the chosen
    // format. When parseDate returns null, the header date becomes the empty string.
    val formattedDate = date.parseDate(FormatPattern.YearMonthDay)?.let { format.format(it) } ?: ""

    // An empty map and a map without this publication give the same result, the default header
    // logo, so the isEmpty branch only skips the lookup.
    val shareHeaderLogo = if (shareHeaderLogos.isEmpty()) {
        DrawableIds.ic_epaper_share_logo
    } else {
        shareHeaderLogos[publication] ?: DrawableIds.ic_epaper_share_logo
    }
    // The social logo resolves the same way as the header logo, falling back to the default social
    // drawable.
    val socialLogo = if (socialLogos.isEmpty()) {
        DrawableIds.ic_epaper_share_social
    } else {
        socialLogos[publication] ?: DrawableIds.ic_epaper_share_social
    }

    Box(modifier = modifier.wrapContentSize(), contentAlignment = Alignment.Center) {
        // The column takes at most 80% of the available height. The image's non-filling weight
        // lets the preview shrink so the spacer and buttons keep their room.
        Column(
            modifier = Modifier.fillMaxHeight(0.8f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val context = LocalContext.current
            // The exporter stays null until ImageWithHeader invokes its third argument. That
            // callback creates a JpegExporter pointed at an "sph_epaper" folder in the cache
            // directory and hands it to ExportJpg. It is remembered, so it survives recomposition
            // but not leaving the composition.
            val jpegExporter = remember { mutableStateOf<JpegExporter?>(null) }

            // The empty click handler keeps taps on the image from reaching what lies beneath the pop up.
            ExportJpg(
                Modifier.weight(1f, fill = false).clickable { },
                jpegExporter.value
            ) {
                // Starts at 1 and is updated from EPaperShareHeader's line-count callback. The new
                // count is fed back into ImageWithHeader, so a header whose date wraps to more
                // lines recomposes the preview with that count.
                var dateHeaderLineCount by remember { mutableStateOf(1) }
                ImageWithHeader(
                    Modifier.weight(1f, fill = false),
                    imageUri,
                    { jpegExporter.value = JpegExporter(File(context.cacheDir, "sph_epaper")) },
                    testImage,
                    {
                        // Receives the value ImageWithHeader passes to this slot as it, together
                        // with the formatted date, text style and resolved header logo.
                        EPaperShareHeader(
                            it,
                            formattedDate,
                            textStyle,
                            { lineCount -> dateHeaderLineCount = lineCount },
                            shareHeaderLogo
                        )
                    },
                    socialLogo,
                    showSocialLogo,
                    dateHeaderLineCount
                )
            }

            Spacer(modifier = Modifier.size(20.dp))

            // The locale is used only when the download button saves to the gallery. English is
            // the fallback when the publication has no entry.
            val locale = locales[publication] ?: Locale.ENGLISH
            ActionButtonsRow(
                imageUri = imageUri,
                originalUri = originalUri,
                formattedDate = formattedDate,
                locale = locale,
                headerTextStyle = textStyle,
                showDownloadButton = showDownloadButton,
                showSocialLogo = showSocialLogo,
                shareButtonSize = shareButtonSize,
                shareButtonBackgroundColor = shareButtonBackgroundColor,
                downloadButtonBackgroundColor = downloadButtonBackgroundColor,
                shareHeaderLogo = shareHeaderLogo,
                socialLogo = socialLogo,
                shareButtonIcon = shareButtonIcon,
                downloadButtonIcon = downloadButtonIcon,
                showErrorSnackBar = showErrorSnackBar
            )
        }
    }
}

/**
 * Always shows the share button; the download button appears only when showDownloadButton is true.
 * Both launch into one scope from rememberCoroutineScope, so an export still running is cancelled
 * when the row leaves the composition.
 */
@Composable
fun ActionButtonsRow(
    modifier: Modifier = Modifier,
    imageUri: Uri? = null,
    originalUri: Uri? = null,
    formattedDate: String = "",
    locale: Locale = Locale.ENGLISH,
    headerTextStyle: TextStyle? = null,
    showDownloadButton: Boolean = false,
    showSocialLogo: Boolean = true,
    shareButtonSize: Dp = (if (TabletUtilsKt.isTablet(LocalContext.current)) 48 else 24).dp,
    shareButtonBackgroundColor: Color = ShareButtonBackground,
    downloadButtonBackgroundColor: Color = ShareButtonBackground,
    shareHeaderLogo: Int = DrawableIds.ic_epaper_share_logo,
    socialLogo: Int = DrawableIds.ic_epaper_share_social,
    shareButtonIcon: Int = DrawableIds.ic_epaper_share_white,
    downloadButtonIcon: Int = DrawableIds.ic_epaper_download,
    showErrorSnackBar: (Boolean) -> Unit = {},
) {
    val context = LocalContext.current
    val coroutineScopeShare = rememberCoroutineScope()

    // With the download button shown, the row gets a red pill background and 8dp of padding.
    // Otherwise the caller's modifier is used unchanged.
    Row(
        modifier = if (showDownloadButton) {
            modifier
                .background(Color.Red, RoundedCornerShape(100.dp))
                .padding(8.dp)
        } else {
            modifier
        },
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        EPaperShareButton(
            onClick = {
                coroutineScopeShare.launch {
                    // With no image there is nothing to export, so the share error (true) is
                    // reported and the coroutine stops before exportFromUri.
                    if (imageUri == null) {
                        showErrorSnackBar(true)
                        return@launch
                    }
                    // The shareable image is rendered again from the URI with the same header and
                    // logo inputs as the preview, not taken from the on-screen JpegExporter. A
                    // null result counts as failure.
                    val file = exportFromUri(
                        context,
                        imageUri,
                        shareHeaderLogo,
                        socialLogo,
                        showSocialLogo,
                        formattedDate,
                        headerTextStyle
                    )
                    // When originalUri is given, the file is shared together with it as text;
                    // otherwise the file is shared alone. A null file reports the share error.
                    file?.let {
                        if (originalUri != null) {
                            it.shareFileWithText(context, originalUri)
                        } else {
                            it.shareFile(context)
                        }
                    } ?: showErrorSnackBar(true)
                }
            },
            color = shareButtonBackgroundColor,
            size = shareButtonSize,
            imageId = shareButtonIcon
        )

        // The 16dp spacer is added only with the second button, so a lone share button has no
        // trailing gap.
        if (showDownloadButton) {
            Spacer(modifier = Modifier.size(16.dp))
            EPaperShareButton(
                onClick = {
                    coroutineScopeShare.launch {
                        // False marks this as a download failure, so the caller can tell it apart
                        // from a share failure.
                        if (imageUri == null) {
                            showErrorSnackBar(false)
                            return@launch
                        }
                        val file = exportFromUri(
                            context,
                            imageUri,
                            shareHeaderLogo,
                            socialLogo,
                            showSocialLogo,
                            formattedDate,
                            headerTextStyle
                        )
                        // A null export shows the download error, as a missing image URI does.
                        if (file == null) showErrorSnackBar(false)
                        // The safe call means nothing is saved after a failed export, whose error
                        // was already reported above.
                        file?.saveToGallery(context, locale)
                    }
                },
                color = downloadButtonBackgroundColor,
                size = shareButtonSize,
                imageId = downloadButtonIcon
            )
        }
    }
}
