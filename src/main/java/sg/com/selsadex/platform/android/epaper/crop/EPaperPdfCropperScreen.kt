/*
 * Shows the first page of a PDF for cropping and turns the chosen region into a 300 DPI bitmap for
 * sharing or saving. PdfPreviewImage reports the page's width-to-height ratio, and the page box
 * reports its measured pixel size. Whenever either value changes, the crop rect is reset to the
 * whole page. The overlay edits that rect in page-box pixels, and CropTransform turns the box size
 * and rect into a zoom and offset that springs animate and a graphicsLayer applies. Share or Save
 * reopens the PDF on the IO dispatcher, maps the rect into page points and hands the bitmap to a
 * callback, and any failure appears in a dialog.
 */
package sg.com.selsadex.platform.android.epaper.crop

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateOffsetAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.core.graphics.createBitmap

import java.io.File

import kotlin.math.ceil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import sg.com.selsadex.platform.android.epaper.R

/**
 * Renders only the chosen region of the first page. cropRectPx is measured in pixels of the
 * on-screen page box, whose size is containerSize, so each axis is rescaled by page size over box
 * size. The finally block closes the page, renderer and descriptor whether rendering succeeds or
 * throws.
 */
private fun renderCroppedPdfPage(pdfFile: File, cropRectPx: Rect, containerSize: IntSize): Bitmap {
    val pfd = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY)
    var renderer: PdfRenderer? = null
    var page: PdfRenderer.Page? = null
    try {
        renderer = PdfRenderer(pfd)
        page = renderer.openPage(0)
        val pageWidth = page.width.toFloat()
        val pageHeight = page.height.toFloat()

        val uiWidth = containerSize.width
        val uiHeight = containerSize.height
        // Example: a 595x842 point page shown in a 1190x1684 px box gives ratioX = ratioY = 0.5,
        // so a crop starting 200 px from the left maps to 100 points.
        val ratioX = pageWidth / uiWidth
        val ratioY = pageHeight / uiHeight

        // The origin is clamped inside the page, and the size is capped so the crop never runs
        // past the right or bottom edge. Continuing the example, a 400 px wide crop becomes 200
        // points.
        val cropX = (cropRectPx.left * ratioX).coerceIn(0f, pageWidth)
        val cropY = (cropRectPx.top * ratioY).coerceIn(0f, pageHeight)
        val cropWidth = (cropRectPx.width * ratioX).coerceAtMost(pageWidth - cropX)
        val cropHeight = (cropRectPx.height * ratioY).coerceAtMost(pageHeight - cropY)

        // 300 DPI output from PDF points (1/72 inch)
        val scaleOut = 300f / 72f

        // ceil keeps the partial last pixel: 200 points × 300/72 = 833.33, which gives an 834 px
        // wide bitmap.
        val outputWidth = ceil(cropWidth * scaleOut).toInt()
        val outputHeight = ceil(cropHeight * scaleOut).toInt()
        val bitmap = createBitmap(outputWidth, outputHeight)
        val canvas = Canvas(bitmap)
        // The bitmap is filled with white first because page content is drawn over its existing
        // pixels.
        canvas.drawColor(android.graphics.Color.WHITE)

        // The translate runs before the scale, so a page point p lands at (p − crop origin) ×
        // scaleOut. The crop's top-left corner becomes bitmap pixel (0, 0), and the crop exactly
        // fills the bitmap.
        val matrix = Matrix().apply {
            postTranslate(-cropX, -cropY)
            postScale(scaleOut, scaleOut)
        }

        page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_PRINT)
        // The page is closed and nulled here so the finally block does not close it a second time.
        // Each close there is wrapped separately, so one failure does not skip the others.
        page.close()
        page = null
        return bitmap
    } finally {
        try { page?.close() } catch (_: Exception) {}
        try { renderer?.close() } catch (_: Exception) {}
        try { pfd.close() } catch (_: Exception) {}
    }
}

/**
 * Owns the screen state (crop rect, box size, page ratio and error text) and passes it down to
 * PdfCropperContent, which sends changes back through its callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EPaperPdfCropperScreen(
    pdfFile: File,
    modifier: Modifier = Modifier,
    onBackClicked: () -> Unit = {},
    onShareCroppedImage: (Bitmap) -> Unit = {},
    onSaveCroppedImage: (Bitmap) -> Unit = {},
) {
    // This scope is cancelled when the screen leaves composition, which also cancels any crop job
    // still running.
    val scope = rememberCoroutineScope()
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // The crop rect is in page-box pixels, the same space that renderCroppedPdfPage expects
    // together with containerSize.
    var currentCropRect by remember { mutableStateOf(Rect.Zero) }
    var containerSize by remember {
        mutableStateOf(
            IntSize.Zero
        )
    }
    // CropTransform is rebuilt only when the size or rect changes. Its scale and offset are the
    // targets the springs below animate toward, so the view eases to each new crop instead of
    // jumping.
    val cropTransform = remember(containerSize, currentCropRect) {
        CropTransform(
            containerSize,
            currentCropRect
        )
    }
    val scale by animateFloatAsState(
        targetValue = cropTransform.computeScale(),
        animationSpec = spring(stiffness = 200f),
        label = "BalancedZoom"
    )

    val offset by animateOffsetAsState(
        targetValue = cropTransform.computeOffset(),
        animationSpec = spring(stiffness = 200f),
        label = "BalancedOffset"
    )

    // The ratio starts at 1, so the page box is square until PdfPreviewImage reports the real
    // ratio.
    var pdfRatio by remember { mutableStateOf(1f) }

    // Reset the crop rect to the full page whenever the container or page ratio changes
    LaunchedEffect(containerSize, pdfRatio) {
        // This guard skips the pass before the box has been measured.
        if (containerSize.width > 0 && pdfRatio > 0f) {
            val containerWidth = containerSize.width.toFloat()
            // The rect covers the whole box. Example: a width of 600 with a ratio of 0.707 gives a
            // height of about 849.
            val containerHeight = containerWidth / pdfRatio

            val newRect = Rect(
                0f,
                0f,
                containerWidth,
                containerHeight
            )
            currentCropRect = newRect
        }
    }


    // Share and save both run through this lambda. currentCropRect and containerSize are read when
    // the coroutine runs, and the action is called on an IO thread, not the main thread.
    // Exceptions thrown by the action are caught here too.
    val processAndHandleImage: ((Bitmap) -> Unit) -> Job = { action ->
        scope.launch(Dispatchers.IO) {
            try {
                val croppedBitmap = renderCroppedPdfPage(
                    pdfFile,
                    currentCropRect,
                    containerSize
                )
                action(croppedBitmap)
            } catch (e: Exception) {
                // errorMessage is Compose state that drives the dialog, so it is written on the
                // main dispatcher.
                withContext(Dispatchers.Main) {
                    errorMessage = e.message ?: "An unknown error occurred during cropping."
                }
            }
        }
    }
    val shareCroppedImage = {
        processAndHandleImage(onShareCroppedImage)
    }

    val saveCroppedImage = {
        processAndHandleImage(onSaveCroppedImage)
    }
    // The dialog stays up while a message is set, and both dismiss paths clear it.
    if (errorMessage != null) {
        AlertDialog(
            onDismissRequest = { errorMessage = null },
            confirmButton = { Button(onClick = { errorMessage = null }) { Text("OK") } },
            title = { Text("Failed") },
            text = { Text(errorMessage ?: "") }
        )
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                },
                navigationIcon = {
                    IconButton(onClick = { onBackClicked() }) {
                        Icon(Icons.AutoMirrored.Default.ArrowBack, contentDescription = "Back")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    colorResource(R.color.top_menu_background_color)
                ),
                actions = {
                    EPaperPdfCropperActions(
                        onShareClick = { shareCroppedImage() },
                        onSaveClick = { saveCroppedImage() }
                    )
                }
            )
        }
    ) { innerPadding ->
        PdfCropperContent(
            pdfFile = pdfFile,
            scale = scale,
            offset = offset,
            modifier = modifier.padding(innerPadding),
            currentCropRect = currentCropRect,
            pdfRatio = pdfRatio,
            onSizeChanged = {
                if (containerSize != it) {
                    // The size is written only when it differs, because onGloballyPositioned fires
                    // on every placement pass.
                    containerSize = it
                }
            },
            onRatioCalculated = { pdfRatio = it },
            onRectChanged = { newRect: Rect ->
                currentCropRect = (newRect)
            }
        )
    }
}


/**
 * A stateless pair of Share and Save buttons that only forwards clicks.
 */
@Composable
private fun EPaperPdfCropperActions(
    modifier: Modifier = Modifier,
    onShareClick: () -> Unit = {},
    onSaveClick: () -> Unit = {},
) {
    Row(modifier) {
        IconButton(onClick = onShareClick) { Icon(Icons.Default.Share, "Share") }
        IconButton(onClick = onSaveClick) { Icon(Icons.Default.Download, "Save") }
    }
}

/**
 * Lays out a dark area holding the page box. The box carries the preview image and the crop
 * overlay, both of which move together under the zoom and offset.
 */
@Composable
private fun PdfCropperContent(
    currentCropRect: Rect,
    pdfFile: File,
    pdfRatio: Float,
    scale: Float,
    offset: Offset,
    modifier: Modifier = Modifier,
    onRatioCalculated: (Float) -> Unit = {},
    onSizeChanged: (IntSize) -> Unit = {},
    onRectChanged: (Rect) -> Unit = {},
) {
    Column(modifier = modifier.fillMaxSize()) {
        // clipToBounds comes before padding, so a zoomed page may draw into the 32 dp margin but
        // is cut off at the edge of the grey area.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .background(Color.DarkGray)
                .clipToBounds()
                .padding(32.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The box takes the page ratio, fitted to the available height. graphicsLayer changes
            // only drawing, not layout size, so the reported size stays the unzoomed box size and
            // keeps matching the crop rect's coordinate space.
            Box(
                modifier = Modifier
                    .aspectRatio(pdfRatio, matchHeightConstraintsFirst = true)
                    .fillMaxHeight()
                    .onGloballyPositioned { onSizeChanged(it.size) }
                    .graphicsLayer(
                        scaleX = scale,
                        scaleY = scale,
                        translationX = offset.x,
                        translationY = offset.y,
                        transformOrigin = TransformOrigin.Center,
                    ),
            ) {
                PdfPreviewImage(
                    file = pdfFile,
                    modifier = Modifier
                        .aspectRatio(pdfRatio, matchHeightConstraintsFirst = true)
                        .fillMaxHeight(),
                    onRatioCalculated = onRatioCalculated,
                )
                // The overlay fills the same transformed box, so it zooms with the page. It
                // receives the current scale and reports edited rects through onRectChanged.
                EPaperPDFCropOverlay(
                    currentCropRect,
                    scale,
                    Modifier.matchParentSize(),
                    onRectChanged,
                )
            }
        }
    }
}

/**
 * Renders the first page at its native point size, one pixel per point, once per file. The
 * width-to-height ratio is reported from inside remember, so the callback fires only when the
 * bitmap is created.
 */
@Composable
fun PdfPreviewImage(
    file: File,
    modifier: Modifier = Modifier,
    onRatioCalculated: (Float) -> Unit,
) {
    val bitmap = remember(file) {
        val pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        var renderer: PdfRenderer? = null
        var page: PdfRenderer.Page? = null
        try {
            renderer = PdfRenderer(pfd)
            page = renderer.openPage(0)

            // Example: a 595x842 point page reports about 0.707.
            onRatioCalculated(page.width.toFloat() / page.height.toFloat())
            val bmp = createBitmap(page.width, page.height)
            page.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)

            bmp
        } finally {
            page?.close()
            renderer?.close()
            pfd.close()
        }
    }
    // The container already has the page's ratio, so Fit fills it without any bars.
    Image(
        bitmap = bitmap.asImageBitmap(),
        contentDescription = "PDF Preview",
        modifier = modifier
            .fillMaxSize(),
        contentScale = ContentScale.Fit,
    )
}
