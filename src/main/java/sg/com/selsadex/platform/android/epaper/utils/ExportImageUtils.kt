/*
 * Builds one shareable JPEG by stacking a publication logo with a divider, a centred header text
 * with a divider, the article bitmap and an optional social logo onto a white canvas, top to
 * bottom. The two public entry points differ only in where the article bitmap comes from: it is
 * either passed in or decoded from a content Uri. Both pack their options into ExportConfig and
 * hand off to processExport, which runs on the IO dispatcher. processExport first measures every
 * piece to size the output bitmap, then draws each piece at an offset worked out from the pieces
 * above it, and writes the result into the cache. Any exception during composition is logged and
 * gives a null result.
 */
package sg.com.selsadex.platform.android.epaper.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontWeight
import androidx.core.graphics.createBitmap

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import sg.com.selsadex.platform.android.commonutil.datetime.FormatPattern
import sg.com.selsadex.platform.android.epaper.FontIds

import app.export.ExportConfig

import app.log.AppLog

/**
 * Multiplied by display density to get pixels, so density 2 gives 20 px; it is the side inset and,
 * doubled, most vertical gaps.
 */
private const val PADDING_DP = 10f
private const val DIVIDER_HEIGHT_DP = 1f
private const val IMAGE_WIDTH_FACTOR = 0.9f
/**
 * Fraction of the content width allowed for the social logo, capped by CALENDAR_ICON_WIDTH_DP in
 * pixels; whichever is smaller wins.
 */
private const val SOCIAL_LOGO_WIDTH_FACTOR = 0.25f
private const val CALENDAR_ICON_WIDTH_DP = 100f
/**
 * Header text size is this fraction of the width it is given, so a 1000 px width gives 35 px text.
 */
private const val HEADER_TEXT_SCALE_FACTOR = 0.035f
/**
 * Horizontal inset in dp, applied on both sides of the header text layout.
 */
private const val DEFAULT_TEXT_X_POSITION = 16f
/**
 * Default fraction of the target width used when rasterising the publication logo.
 */
private const val IMAGE_SCALE_RATIO = 0.6f

/**
 * The caller keeps ownership of articleBitmap: processExport draws it but does not recycle it, so
 * it stays usable after the export.
 */
suspend fun exportArticleBitmap(
    context: Context,
    articleBitmap: Bitmap,
    @DrawableRes publicationLogo: Int,
    @DrawableRes socialLogo: Int,
    showSocialLogo: Boolean,
    headerText: String,
    headerTextStyle: TextStyle?
): File? {
    val config = ExportConfig(
        publicationLogo = publicationLogo,
        socialLogo = socialLogo,
        showSocialLogo = showSocialLogo,
        headerText = headerText,
        headerTextStyle = headerTextStyle
    )
    return processExport(context, articleBitmap, config)
}

suspend fun exportFromUri(
    context: Context,
    uri: Uri,
    @DrawableRes publicationLogo: Int,
    @DrawableRes socialLogo: Int,
    showSocialLogo: Boolean,
    headerText: String,
    headerTextStyle: TextStyle?
): File? {
    // A Uri that cannot be opened or decoded ends the export with null before any drawing happens.
    val articleBitmap = decodeBitmapFromUri(context, uri) ?: return null
    val config = ExportConfig(
        publicationLogo = publicationLogo,
        socialLogo = socialLogo,
        showSocialLogo = showSocialLogo,
        headerText = headerText,
        headerTextStyle = headerTextStyle
    )
    return processExport(context, articleBitmap, config)
}

/**
 * The name comes from the current time in the default locale; an export saved under an existing
 * name replaces that file, because FileOutputStream truncates it.
 */
internal fun generateFileName(): String {
    val timestamp = SimpleDateFormat(
        FormatPattern.GenericTimestamp.pattern,
        Locale.getDefault()
    ).format(Date())
    return "epaper_share_$timestamp.jpg"
}

internal fun decodeBitmapFromUri(context: Context, uri: Uri): Bitmap? {
    return try {
        // openInputStream may return null, and that case is treated the same as a failed decode.
        val inputStream = context.contentResolver.openInputStream(uri) ?: return null
        // use closes the stream even when decoding throws; a null result from decodeStream is
        // passed straight through.
        inputStream.use { BitmapFactoryInstrumentation.decodeStream(it) }
    } catch (e: FileNotFoundException) {
        AppLog.error(e, "File not found: $uri")
        null
    } catch (e: Exception) {
        AppLog.error(e, "Error decoding bitmap: ${e.message}")
        null
    }
}

// Composes publication logo, date header, article image and optional social logo into one JPEG in the cache.
internal suspend fun processExport(
    context: Context,
    articleBitmap: Bitmap,
    config: ExportConfig
): File? = withContext(Dispatchers.IO) {
    // Declared outside try so the finally block can recycle whatever was created before an
    // exception.
    var publicationBitmap: Bitmap? = null
    var socialBitmap: Bitmap? = null
    var finalBitmap: Bitmap? = null

    try {
        val density = context.resources.displayMetrics.density
        val padding = PADDING_DP * density

        // Worked example with density 2 and a 1000 px article: padding is 20, block width 1040,
        // imageBlockHeight 1000 (the article width again), logo limit 900 and spacing 40.
        val imageBlockWidth = articleBitmap.width + (padding * 2).toInt()
        val imageBlockHeight = imageBlockWidth - (padding * 2)
        val scaledImageWidthPx = (imageBlockHeight * IMAGE_WIDTH_FACTOR)
        val spacing = 20f * density

        // The logo is rasterised at 60% of imageBlockHeight, so 600 px wide in the example,
        // keeping the drawable's aspect ratio.
        publicationBitmap = drawableToBitmap(
            context = context,
            drawableId = config.publicationLogo,
            targetMaxWidth = imageBlockHeight
        )

        // Text size is derived from imageBlockHeight, so the header text grows with the article
        // width.
        val dateTextPaint = createTextPaint(
            context,
            config.headerTextStyle,
            imageBlockHeight
        )

        // Leaves the dp inset on both sides, 1040 - 2*32 = 976 in the example, so lines centred
        // inside the layout are also centred on the canvas.
        val dateHeaderLayout = createTextLayout(
            config.headerText,
            dateTextPaint,
            imageBlockWidth - (DEFAULT_TEXT_X_POSITION * density).toInt() * 2
        )

        val dividerHeight = DIVIDER_HEIGHT_DP * density
        val dividerPaint = Paint().apply {
            // Black at low alpha, giving a light grey line over the white background.
            color = 0x1f000000
            style = Paint.Style.FILL
        }

        // Created even when showSocialLogo is false; the flag decides only height and drawing. In
        // the example the width is min(250, 200) = 200 px.
        socialBitmap = drawableToScaledBitmap(
            context = context,
            drawableId = config.socialLogo,
            targetMaxWidth = imageBlockHeight,
            density = density
        )

        // Calculate final bitmap dimensions
        val doublePaddingPx = (padding * 2).toInt()
        // No logo adds no height; a logo adds its rasterised height plus two paddings, the spacing
        // and the divider.
        val logoAreaHeight = publicationBitmap?.let {
            it.height + doublePaddingPx + spacing.toInt() + dividerHeight.toInt()
        } ?: 0
        // Counted only when the bitmap exists and the flag is set, which is the same check
        // drawOptionalImage makes.
        val socialBitmapHeight =
            if (socialBitmap != null && config.showSocialLogo) socialBitmap.height + padding.toInt() else 0
        val dateHeaderHeight = dateHeaderLayout.height
        val headerAreaHeight = logoAreaHeight + doublePaddingPx + doublePaddingPx

        // The article is drawn at its native size, so its unscaled height goes into the sum.
        finalBitmap = Bitmap.createBitmap(
            imageBlockWidth,
            headerAreaHeight + dateHeaderHeight + spacing.toInt() + articleBitmap.height + socialBitmapHeight,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(finalBitmap)

        // ARGB_8888 bitmaps start transparent and JPEG has no alpha, so the background is filled
        // white first.
        clearCanvas(canvas)

        // The logo's top sits two paddings down, 40 px in the example.
        drawImageWithDivider(
            canvas = canvas,
            width = imageBlockWidth,
            bitmap = publicationBitmap,
            y = padding * 2,
            availableWidth = imageBlockHeight,
            newWidth = scaledImageWidthPx,
            spacing = spacing,
            dividerHeight = dividerHeight,
            pnt = dividerPaint
        )

        // Recomputes the logo's drawn height with the same scale rule to find where the header
        // text begins.
        val publicationLogoBottom = scaledImageHeight(
            publicationBitmap,
            targetWidth = scaledImageWidthPx,
            y = padding * 2,
            spacing = spacing
        )

        // The divider under the header sits two paddings below the bottom of the text.
        val dateTextTop = dateHeaderLayout.height + publicationLogoBottom + padding * 2

        drawDateHeader(
            canvas = canvas,
            width = imageBlockWidth,
            layout = dateHeaderLayout,
            y = publicationLogoBottom,
            dividerHeight = dividerHeight,
            pnt = dividerPaint,
            dateTextTop = dateTextTop,
            density = density
        )

        // The article is placed one padding below the header divider's top at x = padding, so it
        // fills the width between the side insets.
        val articleImageY = dateTextTop + padding

        drawImage(
            canvas = canvas,
            destBitmap = articleBitmap,
            x = padding,
            y = articleImageY
        )

        // drawOptionalImage adds one more padding (its x) to this y.
        val socialLogoY = articleImageY + articleBitmap.height
        drawOptionalImage(
            canvas = canvas,
            bitmap = socialBitmap,
            showLogo = config.showSocialLogo,
            y = socialLogoY,
            x = padding,
            width = imageBlockHeight,
            logoWidth = scaledImageWidthPx
        )

        // The try block's last expression becomes the lambda result, so the saved File is
        // returned; the catch branch yields null instead.
        saveBitmapToCache(context, finalBitmap)

    } catch (error: Exception) {
        AppLog.error(error, "Error processing image export: ${error.message}")
        null
    } finally {
        // Recycle bitmaps
        publicationBitmap?.recycle()
        socialBitmap?.recycle()
        // finalBitmap can be recycled here because compress has already written it to disk.
        finalBitmap?.recycle()
    }
}

/**
 * Lines wrap at layoutWidth and are centred inside it; with includePad false the extra font
 * padding is dropped from the layout height.
 */
private fun createTextLayout(
    text: String,
    textPaint: TextPaint,
    layoutWidth: Int
): StaticLayout =
    StaticLayout.Builder
        .obtain(text, 0, text.length, textPaint, layoutWidth)
        .setAlignment(Layout.Alignment.ALIGN_CENTER)
        .setLineSpacing(0f, 1f)
        .setIncludePad(false)
        .build()

private fun createTextPaint(
    context: Context,
    textStyle: TextStyle? = null,
    width: Float = 10f,
    textScale: Float = HEADER_TEXT_SCALE_FACTOR,
): TextPaint {
    // Build TextStyle
    val composeColor = androidx.compose.ui.graphics.Color.Black
    // Defaults are black text in the bundled semi-bold head font, with no weight set.
    var mergedStyle = TextStyle(
        color = composeColor,
        fontFamily = FontFamily(Font(FontIds.curator_head_st_semi_bold))
    )

    // Only color, weight and fontFamily are taken from the given style. If its color equals
    // Color.Unspecified, the default color is kept.
    textStyle?.let { style ->
        val backgroundColor = androidx.compose.ui.graphics.Color.Unspecified
        val actualColor = if ((
                style.color ==
                backgroundColor
            )
        ) mergedStyle.color else style.color
        // A style without a weight leaves the weight null here, and the resolver call below then
        // uses FontWeight.Normal.
        val weight = style.fontWeight ?: mergedStyle.fontWeight
        val bodyAlignment = style.fontFamily ?: mergedStyle.fontFamily

        mergedStyle = TextStyle(
            color = actualColor,
            fontWeight = weight,
            fontFamily = bodyAlignment
        )
    }

    // The resolver's value is cast to Typeface; if it is not one, the ClassCastException reaches
    // processExport's catch and the export returns null.
    val typeface = createFontFamilyResolver(context).resolve(
        mergedStyle.fontFamily,
        mergedStyle.fontWeight ?: FontWeight.Normal
    ).value as Typeface

    return TextPaint().apply {
        color = mergedStyle.color.toArgb()
        // Size is proportional to the width passed in: 1000 * 0.035 = 35 px.
        textSize = width * textScale
        isAntiAlias = true
        setTypeface(typeface)
        textAlign = Paint.Align.LEFT
    }
}

fun drawImage(
    canvas: Canvas,
    destBitmap: Bitmap,
    x: Float,
    y: Float,
) {
    canvas.drawBitmap(destBitmap, x, y, null)
}

fun drawImageWithDivider(
    canvas: Canvas,
    width: Int,
    bitmap: Bitmap?,
    y: Float,
    availableWidth: Float,
    newWidth: Float,
    spacing: Float,
    dividerHeight: Float,
    pnt: Paint
) {
    bitmap?.let {
        // Scaling only ever shrinks: a 600 px logo under a 900 px limit keeps scale 1, while a
        // 1200 px logo would scale by 0.75.
        val scale = if (bitmap.width > newWidth) {
            newWidth / bitmap.width
        } else {
            1f
        }

        val newWidthInt = (bitmap.width * scale).toInt()
        val newHeight = (bitmap.height * scale).toInt()

        // Centred across the whole canvas, which is availableWidth plus a padding on each side
        val finalImageX = (width - newWidthInt) / 2f
        val imageBottom = newHeight + y
        canvas.drawBitmap(bitmap, null, RectF(finalImageX, y, newWidthInt + finalImageX, imageBottom), null)

        // The divider spans the full canvas width and sits spacing below the image.
        val dividerTop = imageBottom + spacing
        canvas.drawRect(
            0f,
            dividerTop,
            width.toFloat(),
            dividerTop + dividerHeight,
            pnt
        )
    }
}

fun drawOptionalImage(
    canvas: Canvas,
    bitmap: Bitmap?,
    showLogo: Boolean,
    y: Float,
    x: Float,
    width: Float,
    logoWidth: Float
) {
    if (showLogo && bitmap != null) {
        val scale = if (bitmap.width > logoWidth) {
            logoWidth / bitmap.width
        } else {
            1f
        }

        val newWidthInt = (bitmap.width * scale).toInt()
        val newHeight = (bitmap.height * scale).toInt()

        // x also serves as a vertical gap, so the logo starts one padding below y.
        val finalImageY = y + x
        // Centres the logo within width, starting from x: a 200 px logo in 1000 px from x 20
        // starts at 420, which centres it on a 1040 px canvas.
        val finalImageX = x + (width - newWidthInt) / 2f
        canvas.drawBitmap(
            bitmap,
            null,
            RectF(finalImageX, finalImageY, newWidthInt + finalImageX, newHeight + finalImageY),
            null
        )
    }
}

private fun scaledImageHeight(
    bitmap: Bitmap?,
    targetWidth: Float,
    y: Float,
    spacing: Float
): Float {
    // Without a logo, the header starts at y itself.
    if (bitmap == null) return y

    val adjustedScaleFactor = if (bitmap.width > targetWidth) {
        targetWidth / bitmap.width
    } else {
        1f
    }

    val scaledHeight = (bitmap.height * adjustedScaleFactor).toInt()

    // Adds y twice plus spacing: with y 40, spacing 40 and a 150 px logo, the result is 270.
    val publicationLogoBottom = scaledHeight + y + spacing + y
    return publicationLogoBottom
}

private fun clearCanvas(canvas: Canvas) {
    canvas.drawColor(Color.WHITE)
}

fun drawDateHeader(
    canvas: Canvas,
    width: Int,
    layout: StaticLayout,
    y: Float,
    dividerHeight: Float,
    pnt: Paint,
    dateTextTop: Float,
    density: Float
) {
    // save and restore limit the translation to the text, so the divider rectangle uses
    // untranslated canvas coordinates.
    canvas.save()
    val dateTextX = (DEFAULT_TEXT_X_POSITION * density)

    canvas.translate(dateTextX, y)
    layout.draw(canvas)
    canvas.restore()

    canvas.drawRect(
        0f,
        dateTextTop,
        width.toFloat(),
        dateTextTop + dividerHeight,
        pnt
    )
}

private fun saveBitmapToCache(context: Context, bitmap: Bitmap): File {
    val fileName = generateFileName()
    // Output goes into a subfolder of the cache directory, which mkdirs creates on first use.
    val file = File(context.cacheDir, "sph_epaper/$fileName")
    file.parentFile?.mkdirs()
    // Quality 100 is the highest JPEG setting; use closes the stream even when compress throws.
    FileOutputStream(file).use { out ->
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
    }
    return file
}

fun drawableToBitmap(
    context: Context,
    @DrawableRes drawableId: Int,
    targetMaxWidth: Float,
    scaleToSetDensity: Float = IMAGE_SCALE_RATIO
): Bitmap? {
    // Returns null when the resource cannot be loaded, and processExport treats that as having no
    // logo.
    val drawable = AppCompatResources.getDrawable(context, drawableId) ?: return null

    val width = (targetMaxWidth * scaleToSetDensity).toInt().coerceAtLeast(1)
    // Height follows the intrinsic aspect ratio, so a 200x50 drawable at width 600 gives height
    // 150; coerceAtLeast keeps both sides at least 1 px.
    val height = (width / (drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight)).toInt()

    val bitmap = createBitmap(width, height.coerceAtLeast(1))
    val canvas = Canvas(bitmap)
    // The bounds cover the whole bitmap, so the drawable is stretched to exactly the computed
    // size.
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}

fun drawableToScaledBitmap(
    context: Context,
    @DrawableRes drawableId: Int,
    targetMaxWidth: Float,
    density: Float
): Bitmap? {
    val drawable = AppCompatResources.getDrawable(context, drawableId) ?: return null

    // The dp cap wins only on wide content: at density 2, any targetMaxWidth above 800 px hits the
    // 200 px cap.
    val socialLogoMaxWidth = minOf(
        targetMaxWidth * SOCIAL_LOGO_WIDTH_FACTOR,
        CALENDAR_ICON_WIDTH_DP * density
    )
    val socialWidth = socialLogoMaxWidth.toInt().coerceAtLeast(1)
    val socialHeight = (socialWidth / (drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight)).toInt()

    val bitmap = createBitmap(socialWidth, socialHeight.coerceAtLeast(1))
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}
