package sg.com.selsadex.moduleads.util

import com.google.android.gms.ads.AdSize
import java.util.concurrent.TimeUnit

object AdsUtils {

    /**
     * A splash is shown when splashes are enabled and at least [adFrequency] minutes have passed
     * since the last one ([lastTime], epoch ms); beta builds show it every time.
     */
    fun shouldShowSplash(splashEnabled: Boolean, beta: Boolean, stamp: Long, lastTime: Long, adFrequency: Int): Boolean =
        splashEnabled && (beta || stamp - lastTime >= TimeUnit.MINUTES.toMillis(adFrequency.toLong()))

    /** The preview value typed in, else the default one on beta builds, else none. */
    fun getDfpPreview(textPreview: String?, defaultDfpPreview: String, beta: Boolean): String? =
        textPreview?.takeIf { it.isNotBlank() } ?: defaultDfpPreview.takeIf { beta && it.isNotBlank() }

    /** "300x250" entries to sizes; entries not of that form are skipped. */
    fun parseAdSize(sizes: List<String>): List<AdSize> = sizes.mapNotNull { size ->
        val parts = size.trim().lowercase().split("x")
        val width = parts.getOrNull(0)?.trim()?.toIntOrNull()
        val height = parts.getOrNull(1)?.trim()?.toIntOrNull()
        if (parts.size == 2 && width != null && height != null) AdSize(width, height) else null
    }
}
