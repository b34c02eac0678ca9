/*
 * Helper extensions for the e-paper module. They round byte counts up to megabytes, prune files
 * whose name prefix is not in a keep set, and build per-publication cover directories where cover
 * bitmaps are saved as PNG. They also choose a language per publication for localized strings and
 * copy fields between stored cover rows and cover data. Download events are built from an issue;
 * postDownloadEvent measures elapsed time and hands off to sendPaperBoyEvent on the main thread.
 * getUrlSlug and normalizePublicationName map the same three publications in opposite directions.
 */
package sg.com.selsadex.platform.android.epaper.utils

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import sg.com.selsadex.platform.android.epaper.data.CoverData
import sg.com.selsadex.platform.android.epaper.database.CoverInfo
import issue.Issue
import kotlin.io.nameWithoutExtension
import sg.com.selsadex.platform.android.epaper.data.Publication
import sg.com.selsadex.platform.android.epaper.data.common.Orientation
import sg.com.selsadex.platform.android.epaper.events.EventData
import sg.com.selsadex.platform.android.epaper.events.EventType
import sg.com.selsadex.platform.android.epaper.events.PaperBoyEvent
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import kotlin.math.ceil

/**
 * Rounds up, so 0 bytes gives 0, 1 byte gives 1 and 1048577 bytes gives 2.
 */
fun bytesToMegabytes(bytes: Long): Long {
    return ceil(bytes.toDouble() / (1024 * 1024)).toLong()
}

//Return the count of the number of files deleted.
fun File?.deleteOldFiles(keepDates: Set<String>): Int {
    // A null receiver or a null listFiles result skips the fold and returns 0. The key is the name
    // without extension, cut at the first underscore: "X_cover.png" gives "X".
    this?.listFiles()?.let { allFiles ->
        return allFiles.fold(0) { deleteCount, file ->
            val datePart = file.nameWithoutExtension
                .substringBefore("_")

            // A stem that is empty or starts with an underscore, such as "_tmp.png", yields an
            // empty key and the file is kept.
            if (datePart.isEmpty()) return@fold deleteCount
            if (!keepDates.contains(datePart)) {
                println("PaperBoy deleting file: $this ${file.name}")
                // Only successful deletions are counted; a failed delete leaves the file and the
                // count unchanged.
                if (file.delete()) {
                    deleteCount + 1
                } else {
                    deleteCount
                }
            } else {
                deleteCount
            }
        }
    }
    return 0
}

/**
 * Any other configuration value, such as undefined, gives null.
 */
fun Context.getOrientation(): Orientation? {
    return when (resources.configuration.orientation) {
        Configuration.ORIENTATION_PORTRAIT -> Orientation.PORTRAIT
        Configuration.ORIENTATION_LANDSCAPE -> Orientation.LANDSCAPE
        else -> null
    }
}

/**
 * Resolves filesDir/epaper_covers/<lowercased pub>, creating missing parents. Any exception is
 * logged and null is returned, as is a null filesDir.
 */
fun Context.getCoversDirectory(pub: String): File? {
    try {
        val coversDir = File(filesDir ?: return null, "epaper_covers")

        val publicationDir = File(coversDir, pub.lowercase())

        if (!publicationDir.exists()) {
            publicationDir.mkdirs()
        }
        return publicationDir
    } catch (e: Exception) {
        println("PaperBoy Error creating ePaper covers directory: ${e.message}")
    }
    return null
}

// Helper function to get the correct locale for a publication
fun Publication.getLocaleFor(): Locale {
    // The id is lowercased before matching; every publication not listed falls back to English.
    return when(id.lowercase()) {
        Publication.BERITA_HARIAN.id -> Locale("ms")
        Publication.TAMIL_MURASU.id -> Locale("ta")
        Publication.NUYOU.id, Publication.SHIN_MING.id, Publication.ZAO_BAO.id -> Locale("zh")
        else -> Locale.ENGLISH
    }
}

/**
 * Copies the current configuration so that only the locale differs, then reads the string from a
 * separate context; the receiver's own configuration is not changed.
 */
fun Context.getLocalizedString(resId: Int, locale: Locale, vararg formatArgs: Any): String {
    // Create a new configuration with the desired locale
    val config = Configuration(resources.configuration)
    config.setLocale(locale)

    // Create a new context with the configuration
    val localizedContext = createConfigurationContext(config)

    // Get the string from the localized context
    return localizedContext.getString(resId, *formatArgs)
}

/**
 * Writes into the publication's cover directory and replaces any file with the same name. PNG is
 * lossless, so the quality value has no effect. Returns the absolute path, or an empty string when
 * no directory is available; stream errors are not caught here.
 */
fun Bitmap.saveBitmap(context: Context, fileName: String, pub: String): String {
    val coversDir = context.getCoversDirectory(pub)
    val coverFile = coversDir?.let { directory ->
        File(directory, fileName).also {
            FileOutputStream(it).use { out ->
                compress(Bitmap.CompressFormat.PNG, 100, out)
            }
        }
    }?.absolutePath
    return coverFile ?: ""
}

// Issue-specific download event helper
fun postDownloadEvent(
    startTimeMillis: Long,
    eventType: EventType,
    issue: Issue,
    issueUrl: String,
    typeOfDownload: String,
    onPaperBoyEvent: (PaperBoyEvent) -> Unit
) {
    // Elapsed wall time in seconds with two decimals, e.g. 2500 ms gives "2.50".
    val durationSeconds = (System.currentTimeMillis() - startTimeMillis) / 1000.0
    val formattedDuration = String.format("%.2f", durationSeconds)

    // The event reaches the callback on the main thread whatever thread calls this, and this
    // function returns before it is delivered.
    Handler(Looper.getMainLooper()).post {
        sendPaperBoyEvent(onPaperBoyEvent, eventType, issue, typeOfDownload, formattedDuration, issueUrl)
    }
}

// Issue-specific event sender
fun sendPaperBoyEvent(onPaperBoyEvent: (PaperBoyEvent) ->Unit, eventType: EventType, issue: Issue, typeOfDownload: String, durationSeconds: String, issueUrl: String) {
    // The slug is lowercased or stays null; the issue's file size is sent as whole megabytes
    // rounded up.
    val event = PaperBoyEvent(
        type = eventType,
        payload = EventData(
            slug = issue.slug()?.lowercase(),
            versionNumber = issue.versionNumber(),
            downloadType = typeOfDownload,
            fileSize = bytesToMegabytes(issue.fileSize()).toString(),
            downloadDuration = durationSeconds,
            issueUrl = issueUrl
        )
    )

    onPaperBoyEvent(event)
}

/**
 * Three publications have a fixed slug; every other one uses its lowercased id.
 */
fun Publication.getUrlSlug(): String {
    return when (this) {
        Publication.HER_WORLD -> "herworld"
        Publication.NUYOU -> "nuyou"
        Publication.HARPERS_BAZAAR -> "harpersbazaar"
        else -> id.lowercase()
    }
}

/**
 * Copies fields one to one; the row's slug is not carried over.
 */
fun List<CoverInfo>.toCoverDatas(): List<CoverData> {
    return this.map { info ->
        CoverData(
            pdfUrl = info.pdfUrl,
            coverImagePath = info.coverPath,
            version = info.version,
            date = info.date
        )
    }
}

/**
 * The cover path comes from the argument rather than from this object's own image path, and pub
 * becomes the slug.
 */
fun CoverData.toCoverInfo(pub: String, coverImagePath: String) = CoverInfo(
    version = version,
    pdfUrl = pdfUrl,
    date = date,
    coverPath = coverImagePath,
    slug = pub
)

// Normalizes a publication name by converting URL slugs to Publication values
fun String.normalizePublicationName(): String {
    // Maps back from the three slugs getUrlSlug produces; any other name is returned lowercased.
    return when (lowercase()) {
        "herworld" -> Publication.HER_WORLD.id
        "nuyou" -> Publication.NUYOU.id
        "harpersbazaar" -> Publication.HARPERS_BAZAAR.id
        else -> lowercase()
    }
}

// Helper function to get the correct locale for a publication using the publication name
fun String.getLocaleForName(): Locale {
    // The same table as getLocaleFor, but keyed by a raw name instead of a Publication.
    return when(lowercase()) {
        Publication.BERITA_HARIAN.id -> Locale("ms")
        Publication.TAMIL_MURASU.id -> Locale("ta")
        Publication.NUYOU.id, Publication.SHIN_MING.id, Publication.ZAO_BAO.id -> Locale("zh")
        else -> Locale.ENGLISH
    }
}
