/*
 * Builds a shareable JPEG from a cropped article image by drawing it onto a larger white canvas
 * with a branding header above and an optional social logo below. exportImageWithHeaderFooter is
 * the entry point: it decodes the image, turns the vector resources into bitmaps, and measures the
 * header text with a StaticLayout. It then sums every block's height to size the canvas and calls
 * the draw helpers top to bottom. Each helper takes explicit coordinates and keeps no state, so
 * the caller's vertical arithmetic alone decides where everything lands. The composed bitmap is
 * compressed into a timestamp-named file under the app cache directory.
 */
package sg.com.selsadex.platform.android.epaper.ui.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.TypedValue

import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.TextStyle

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation

import java.io.File

import kotlin.math.ceil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import sg.com.selsadex.platform.android.epaper.ui.R as UiResourceIds
import sg.com.selsadex.platform.android.uikit.component.exportjpg.JpegExporter

/**
 * JPEG compression quality for exported share images.
 * 100 = highest quality.
 */
const val JPEG_COMPRESSION_QUALITY = 100

/**
 * Creates a bold, left-aligned text paint using the color of [headerTextStyle]
 * (black if none is given) and the given size in sp.
 */
fun createTextPaint(headerTextStyle: TextStyle? = null, textSizeSp: Float = 10f, context: Context): TextPaint {
    // With no style given, the text falls back to black; only the style's color is used, not its
    // size or weight.
    val style = headerTextStyle ?: TextStyle(color = Color.Black)
    // Converting from sp means the header text follows the user's font scale as well as the screen
    // density.
    val textSizePx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        textSizeSp,
        context.resources.displayMetrics
    )
    return TextPaint().apply {
        color = style.color.toArgb()
        textSize = textSizePx
        isAntiAlias = true
        // Left alignment is kept because the StaticLayout built by the caller does the centering
        // itself.
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textAlign = Paint.Align.LEFT
    }
}

/**
 * Loads and scales a vector drawable to the given height (dp).
 * Width is derived from aspect ratio. Without a height the intrinsic size is used.
 */
fun vectorDrawableToBitmap(
    context: Context,
    @DrawableRes resId: Int,
    targetHeightDp: Float? = 12f
): Bitmap? {
    // An unresolvable resource yields null, which every caller treats as "no logo".
    val drawable = AppCompatResources.getDrawable(context, resId) ?: return null
    val density = context.resources.displayMetrics.density
    val targetHeightPx = targetHeightDp?.times(density)?.toInt()
    // Example: at a 12dp target and density 3, the height is 36px; for an intrinsic size of 200x50
    // the aspect ratio is 4, so the bitmap is 144x36.
    val (bitmapW, bitmapH) = if (targetHeightPx != null) {
        val aspect = drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight
        // Both sides are forced to at least 1 because Bitmap.createBitmap rejects zero dimensions.
        val h = targetHeightPx.coerceAtLeast(1)
        val w = (h * aspect).toInt().coerceAtLeast(1)
        w to h
    } else {
        // A drawable with no intrinsic size reports -1, which is clamped to a 1x1 bitmap here.
        drawable.intrinsicWidth.coerceAtLeast(1) to drawable.intrinsicHeight.coerceAtLeast(1)
    }
    val bitmap = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // Setting the bounds to the whole bitmap stretches the drawable to fill the chosen size.
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}

/**
 * The new ARGB bitmap starts fully transparent and JPEG stores no alpha, so this white fill has to
 * come before any other drawing.
 */
fun drawBackground(
    canvas: Canvas) {
    canvas.drawColor(android.graphics.Color.WHITE)
}

/**
 * Draws nothing when the logo is null. Otherwise the logo is shrunk to fit maxLogoWidth, centered
 * in the padded content area with its top at padding, and followed by a full-width divider.
 */
fun drawPublicationLogoWithDivider(
    canvas: Canvas,
    canvasWidth: Int,
    publicationLogo: Bitmap?,
    padding: Float,
    availableWidth: Float,
    maxLogoWidth: Float,
    dividerOffset: Float,
    dividerHeightPx: Float,
    dividerPaint: Paint
) {
    if (publicationLogo != null) {
        // Example: a 700px-wide logo with a 540px limit gets a scale of about 0.77, while a
        // narrower logo is drawn at its natural size.
        val scale = if (publicationLogo.width > maxLogoWidth) {
            maxLogoWidth / publicationLogo.width
        } else {
            1f
        }
        val scaledW = (publicationLogo.width * scale).toInt()
        val scaledH = (publicationLogo.height * scale).toInt()
        // This centers the logo inside availableWidth, then shifts it right by the left padding.
        val x = (availableWidth - scaledW) / 2 + padding

        canvas.drawBitmap(
            publicationLogo,
            null,
            RectF(x, padding, x + scaledW, padding + scaledH),
            null
        )

        // The divider's y comes from dividerOffset plus the logo's unscaled height, not from
        // scaledH.
        val dividerY = dividerOffset + publicationLogo.height
        canvas.drawRect(
            0f,
            dividerY,
            canvasWidth.toFloat(),
            dividerY + dividerHeightPx,
            dividerPaint
        )
    }
}

/**
 * Draws the wrapped header text with a fixed 16dp left inset, then a full-width divider at the
 * caller's dividerY.
 */
fun drawHeaderTextWithDivider(
    canvas: Canvas,
    canvasWidth: Int,
    dateHeaderLayout: StaticLayout,
    dateHeaderTextY: Float,
    dividerHeightPx: Float,
    dividerPaint: Paint,
    dividerY: Float,
    density: Float
) {
    // save and restore confine the translation to the text, so the divider is drawn in
    // untranslated canvas coordinates.
    canvas.save()
    canvas.translate(16 * density, dateHeaderTextY)
    dateHeaderLayout.draw(canvas)
    canvas.restore()

    canvas.drawRect(
        0f,
        dividerY,
        canvasWidth.toFloat(),
        dividerY + dividerHeightPx,
        dividerPaint
    )
}

/**
 * The article bitmap is drawn unscaled with its top-left corner at (padding, imageY).
 */
fun drawArticleImage(
    canvas: Canvas,
    bitmap: Bitmap,
    padding: Float,
    imageY: Float
) {
    canvas.drawBitmap(bitmap, padding, imageY, null)
}

/**
 * Draws only when show is true and the bitmap exists, using the same fit-and-center scaling as the
 * publication logo, one padding below articleBottom.
 */
fun drawSocialLogo(
    canvas: Canvas,
    socialLogo: Bitmap?,
    show: Boolean,
    articleBottom: Float,
    padding: Float,
    availableWidth: Float,
    maxLogoWidth: Float
) {
    if (show && socialLogo != null) {
        val scale = if (socialLogo.width > maxLogoWidth) {
            maxLogoWidth / socialLogo.width
        } else {
            1f
        }
        val scaledW = (socialLogo.width * scale).toInt()
        val scaledH = (socialLogo.height * scale).toInt()
        val x = (availableWidth - scaledW) / 2 + padding
        canvas.drawBitmap(
            socialLogo,
            null,
            RectF(x, articleBottom + padding, x + scaledW, articleBottom + padding + scaledH),
            null
        )
    }
}

/**
 * Composes a Bitmap with publication branding header and social logo footer,
 * exports it as JPEG, and returns the file in cache.
 *
 * @param context Android context for file operations
 * @param articleImageUri URI of the original cropped article image
 * @param publicationLogoRes Drawable resource ID for publication logo (header)
 * @param socialLogo Drawable resource ID for the social logo (footer)
 * @param showSocialLogo Whether to draw the social logo below the article image
 * @param headerText Text displayed centered below the publication logo
 * @param headerTextStyle Compose TextStyle for the header text (only its color is converted to the TextPaint)
 * @return File containing the composed JPEG image, or null if the article image could not be loaded
 */
suspend fun exportImageWithHeaderFooter(
    context: Context,
    articleImageUri: Uri,
    @DrawableRes publicationLogoRes: Int = UiResourceIds.drawable.ic_epaper_share_logo,
    @DrawableRes socialLogo: Int = UiResourceIds.drawable.ic_epaper_share_social,
    showSocialLogo: Boolean = false,
    headerText: String,
    headerTextStyle: TextStyle?
): File? {
    // The density converts every dp constant below into pixels.
    val density = context.resources.displayMetrics.density

    // Load the article image from URI
    val articleBitmap = withContext(Dispatchers.IO) {
        context.contentResolver.openInputStream(articleImageUri)?.use { inputStream ->
            BitmapFactoryInstrumentation.decodeStream(inputStream)
        }
    } ?: return null

    // The article image is decoded on the IO dispatcher as well. A stream
    // that can't be opened or can't be decoded returns null before anything is drawn.
    return withContext(Dispatchers.IO) {
        // Layout constants – content width is the article width plus padding on both sides
        val padding = 10f * density
        // Example: at density 2 the padding is 20px, so a 600px-wide article gives a 640px canvas,
        // a totalContentWidth of 600 and a logo width limit of 540.
        val contentWidth = articleBitmap.width + (2 * padding).toInt()
        val totalContentWidth = contentWidth - 2 * padding
        val maxPublicationLogoWidth = totalContentWidth * 0.9f

        // Load drawables as bitmaps
        val publicationLogoBitmap = vectorDrawableToBitmap(context, publicationLogoRes)

        // Calculate header size with text
        val textSidePadding = 16 * density
        // The header text is always 10sp bold; headerTextStyle supplies only its color.
        val headerPaint = createTextPaint(headerTextStyle = headerTextStyle, context = context)
        // Continuing the example, the text wraps within 640 − 2×32 = 576px, leaving the same inset
        // that drawHeaderTextWithDivider applies on the left.
        val textWidth = contentWidth - (textSidePadding.toInt() * 2)
        // The layout's height, which covers all wrapped lines, feeds both the canvas size and the
        // y positions below it.
        val headerLayout = StaticLayout.Builder
            .obtain(headerText, 0, headerText.length, headerPaint, textWidth)
            .setAlignment(Layout.Alignment.ALIGN_CENTER)
            .setLineSpacing(0f, 1f)
            .setIncludePad(false)
            .build()

        // Create divider paint (semi-transparent black)
        val dividerHeight = 1f * density
        val dividerPaint = Paint().apply {
            color = 0x1F000000
            style = Paint.Style.FILL
        }
        // Create social logo bitmap (scaled to fixed height, aspect preserved)
        val socialLogoBitmap = vectorDrawableToBitmap(context, socialLogo)

        // Distance constants between all elements
        val distanceBetweenElements = 10f * density
        val distanceBetweenElementsAndDivider = 20f * density

        // Calculate header size including logo, divider, date, and spacing
        val publicationHeaderHeight = publicationLogoBitmap?.let {
            // The header block is zero when the logo can't be loaded, so the text then starts
            // right under the top padding.
            it.height + distanceBetweenElementsAndDivider
        } ?: 0f
        // The footer reserves the logo height plus one padding only when the logo is both
        // requested and loaded.
        val socialHeight = if (socialLogoBitmap != null && showSocialLogo) {
            socialLogoBitmap.height + padding
        } else 0f
        // Canvas height is the logo block plus spacing and padding, then the text height and the
        // spacing after it, then the article height and any footer space.
        val dateHeaderY = publicationHeaderHeight + padding
        val headerSpacingAfterText = padding + dividerHeight + padding
        val textY = headerLayout.height
        val dividerY = textY + dateHeaderY + headerSpacingAfterText
        val totalHeaderHeight = dividerY
        val finalHeight = ceil(totalHeaderHeight + articleBitmap.height + socialHeight).toInt()
        // The canvas width matches contentWidth, so the article fits exactly between the two side
        // paddings.
        val resultBitmap = Bitmap.createBitmap(contentWidth, finalHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(resultBitmap)

        // Draw background
        drawBackground(
            canvas = canvas,
        )
        drawPublicationLogoWithDivider(
            canvas =  canvas,
            canvasWidth = contentWidth,
            publicationLogo = publicationLogoBitmap,
            padding = padding,
            availableWidth = totalContentWidth,
            maxLogoWidth = maxPublicationLogoWidth,
            dividerOffset = distanceBetweenElementsAndDivider,
            dividerHeightPx = dividerHeight,
            dividerPaint = dividerPaint
        )
        // The text starts one spacing gap plus one padding below the logo's unscaled height, or at
        // padding when there is no logo.
        val headerTextY = if (publicationLogoBitmap != null) {
            publicationLogoBitmap.height + distanceBetweenElementsAndDivider + padding
        } else {
            padding
        }
        // The second divider sits one padding below the last text line.
        drawHeaderTextWithDivider(
            canvas = canvas,
            canvasWidth = contentWidth,
            dateHeaderLayout = headerLayout,
            dateHeaderTextY = headerTextY,
            dividerHeightPx = dividerHeight,
            dividerPaint = dividerPaint,
            dividerY = headerTextY + headerLayout.height + padding,
            density = density
        )
        // The article sits one padding below the second divider, which this sum reproduces from
        // the text position.
        val articleImageY = headerTextY + headerLayout.height + padding + dividerHeight + padding

        // Draw article image
        drawArticleImage(
            canvas = canvas,
            bitmap = articleBitmap,
            padding = padding,
            imageY = articleImageY
        )
        // The social logo is capped by the same 90% width limit as the publication logo.
        drawSocialLogo(
            canvas = canvas,
            socialLogo = socialLogoBitmap,
            show = showSocialLogo,
            articleBottom = articleImageY + articleBitmap.height,
            padding = padding,
            availableWidth = totalContentWidth,
            maxLogoWidth = maxPublicationLogoWidth
        )

        // Export to JPEG file
        val exportDirectory = File(context.cacheDir, "sph_epaper").apply { mkdirs() }
        // Each export gets its own file in the sph_epaper cache subdirectory, named by
        // JpegExporter.
        val file = File(
            exportDirectory,
            JpegExporter.createFileName()
        )

        // use closes the stream even if compression throws; quality 100 keeps detail in the text
        // and logos.
        file.outputStream().use { outputStream ->
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_COMPRESSION_QUALITY, outputStream)
        }

        // The file itself is the coroutine's result, and the caller takes ownership of the cached
        // image.
        file
    }
}
