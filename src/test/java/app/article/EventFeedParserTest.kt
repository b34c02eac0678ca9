package app.article

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EventFeedParserTest {
    // An update feed: other links of an entry are skipped, and with no date every dated entry is
    // an update.
    @Test
    fun updatedEntriesAreRead() {
        val feed = File.createTempFile("events", ".xml").apply {
            writeText(
                """<feed><entry><link rel="self" href="http://h/self"/><link rel="alternate" href="http://h/i1"/>
                <updated>2026-12-17T10:00:00Z</updated></entry></feed>"""
            )
        }
        val parser = EventFeedParser(null)
        parser.parseFile(feed)
        assertEquals(listOf(Uri.parse("http://h/i1")), parser.getEventUris())
    }
}
