package sg.com.selsadex.platform.android.epaper.ui

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import sg.com.selsadex.platform.android.epaper.crop.EPaperPdfCropperActivity
import sg.com.selsadex.platform.android.epaper.customreader.CustomReaderActivity

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class SharePopUpTest {

    private fun View.composeRoot(): ViewRootForTest? =
        this as? ViewRootForTest ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.composeRoot() }

    // EPA14: the share pop-up opened on a page image shares it as a JPEG: the page under the
    // publication's header, written to the cache folder the file provider serves.
    @Test
    fun sharesPageAsJpeg() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val target = ComponentName("com.example.share", "com.example.share.Share")
        shadowOf(context.packageManager).run {
            addActivityIfNotPresent(target)
            addIntentFilterForActivity(target, IntentFilter(Intent.ACTION_SEND, "image/*").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        val page = File(context.cacheDir, "images/page.png").apply { parentFile!!.mkdirs() }
        page.outputStream().use { Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(context, DialogActivity::class.java).setData(Uri.fromFile(page))
            .putExtra(CustomReaderActivity.EXTRA_PUBLICATION, "The Business Times")
            .putExtra(EPaperPdfCropperActivity.EXTRA_DATE, "2026-12-17")
        val controller = Robolectric.buildActivity(DialogActivity::class.java, intent).setup().visible()
        val popUp = controller.get()
        try {
            shadowOf(Looper.getMainLooper()).idle()

            val share = popUp.window.decorView.composeRoot()!!.semanticsOwner.getAllSemanticsNodes(true)
                .first { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Share") }
            share.config[SemanticsActions.OnClick].action!!.invoke()
            var chooser: Intent? = null
            val end = System.currentTimeMillis() + 20_000
            while (chooser == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
                chooser = shadowOf(popUp).nextStartedActivity
            }
            val sent = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("image/jpeg", sent.type)
            val uri = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            assertTrue(uri.toString(), uri.toString().startsWith("content://com.ps.bt.provider/sph_epaper/epaper_share_"))
            val bytes = File(popUp.cacheDir, "sph_epaper/" + uri.lastPathSegment).readBytes()
            val jpeg = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            val padding = (10 * popUp.resources.displayMetrics.density).toInt()
            assertEquals(60 + 2 * padding, jpeg.width)
            assertTrue(jpeg.height > 90)
        } finally {
            // Closes the pop-up, so no composition is left running in the sandbox.
            controller.pause().stop().destroy()
        }
    }
}
