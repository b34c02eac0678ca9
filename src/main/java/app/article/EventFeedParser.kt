/*
 * Reads an Atom-style XML feed file and collects the alternate links of entries updated after a
 * cutoff. The cutoff comes from rawDate, parsed in the constructor, which throws ParseException
 * there if the text does not match. parseFile opens a pull parser, and readFeed walks the children
 * of the root feed element. readEntry gathers one link and one updated value for each entry, and
 * skipElement consumes any other subtree whole. Results replace eventUris only after a full
 * successful parse. On any failure the error is logged and the previous list stays. getEventUris
 * hands out the live mutable list.
 */
package app.article

import android.net.Uri
import android.util.Xml
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Parses an update xml feed
 */
class EventFeedParser(private val rawDate:String?) {

    companion object {
        val TAG = EventFeedParser::class.java.name
        /**
         * A null namespace makes every require call skip the namespace check.
         */
        val NAMESPACE: String? = null
    }

    private var eventUris:MutableList<Uri> = mutableListOf()
    /**
     * Parses the feed's updated stamps, which must have whole seconds followed by an ISO 8601 zone
     * designator.
     */
    private val updatedFormat = SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ssX")
    private var parsedDate:Date? = null

    init {
        rawDate?.let {
            // The fixed English locale lets day and month names parse on any device locale. GMT
            // applies as the default zone.
            var sdf = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss ZZZ", Locale(
                "en", "US", 
                "POSIX"))
            sdf.timeZone = TimeZone.getTimeZone("GMT")
            parsedDate = sdf.parse(it)
        }
    }

    fun getEventUris() = eventUris

    fun parseFile(file: File) {
        LogInstrumentation.d(TAG, "parse event xml")
        var input:FileInputStream? = null
        try {
            input = FileInputStream(file)
            val parser = Xml.newPullParser()
            // With namespaces off, element names are matched without prefixes or namespace URIs.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(input, null)
            // Moves to the root start tag. readFeed then throws XmlPullParserException unless the
            // root is feed.
            parser.nextTag()
            // readFeed can throw ParseException on a malformed updated stamp. That aborts the
            // whole feed and leaves eventUris unchanged.
            eventUris = readFeed(parser)
            input.close()
        } catch (e:XmlPullParserException) {
            LogInstrumentation.e(TAG, "failed to parse event file", e)
        }  catch (ioe:IOException) {
            LogInstrumentation.e(TAG, "failed to parse event file", ioe)
        } catch (pe:ParseException) {
            LogInstrumentation.e(TAG, "failed to parse event file", pe)
        } finally {
            try {
                if(input != null) {
                    input.close()
                }
            } catch(ioe: IOException) {
                LogInstrumentation.e(TAG, "failed to close inputStream", ioe)
            }
        }
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun readEntry(parser: XmlPullParser): Entry? {
        parser.require(XmlPullParser.START_TAG,
            NAMESPACE,
            "entry"
        )
        var link:String? = null
        var updated:String? = null
        // Ends at the entry's own end tag, because readLink, readUpdated and skipElement each
        // consume their child up to its end tag.
        while (parser.next() !== XmlPullParser.END_TAG) {
            if (parser.eventType !== XmlPullParser.START_TAG) continue
            when (parser.name) {
                "link" -> readLink(parser).let { if (!it.isNullOrEmpty() || link == null) link = it }
                "updated"->  updated = readUpdated(parser)
                else -> skipElement(parser)
            }
        }
        LogInstrumentation.d(TAG, "change event link:$link")
        // link is the empty string when the entry has only non-alternate links, and such an entry
        // still passes the null check in readFeed.
        return Entry(link, updated)
    }

    /**
     * Returns the links of the entries updated after the parsed date
     */
    @Throws(XmlPullParserException::class, IOException::class)
    private fun readFeed(parser: XmlPullParser): MutableList<Uri> {
        var entries = mutableListOf<Uri>()

        parser.require(XmlPullParser.START_TAG,
            NAMESPACE,
            "feed"
        )
        while (parser.next() !== XmlPullParser.END_TAG) {
            if (parser.eventType !== XmlPullParser.START_TAG) {
                continue
            }
            if (parser.name == "entry") {
                var e = readEntry(parser)
                // Entries without an updated value are dropped. Only entries strictly later than
                // parsedDate are kept; with no parsedDate every dated entry is kept.
                if (e?.updated != null && e.link != null && (parsedDate == null || updatedFormat.parse(e.updated!!).after(parsedDate))) {
                    // Uri.parse does not validate, so any href text becomes a Uri.
                    var uri: Uri = Uri.parse(e.link)
                    entries.add(uri)
                }
            } else {
                skipElement(parser)
            }
        }
        return entries
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readLink(parser: XmlPullParser): String? {
        var link:String = ""
        parser.require(XmlPullParser.START_TAG,
            NAMESPACE,
            "link"
        )
        val tag: String = parser.name
        // A link without rel is treated as non-alternate and yields the empty string.
        val relType: String? = parser.getAttributeValue(null, "rel")
        if (tag == "link") {
            if (relType == "alternate") {
                link = parser.getAttributeValue(null, "href")
            }
        }
        // Requires link to be an empty element. Text or child elements inside it make nextTag or
        // the require below throw.
        parser.nextTag()
        parser.require(XmlPullParser.END_TAG,
            NAMESPACE,
            "link"
        )
        return link
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readUpdated(parser: XmlPullParser): String? {
        var updated:String? = ""

        parser.require(XmlPullParser.START_TAG,
            NAMESPACE,
            "updated"
        )
        val tag: String = parser.name
        if (tag == "updated") {
            // nextText leaves the parser on the closing tag, which the following require checks.
            updated = parser.nextText()
        }

        parser.require(XmlPullParser.END_TAG,
            NAMESPACE,
            "updated"
        )
        return updated
    }

    // Process unknown tags.
    @Throws(XmlPullParserException::class, IOException::class)
    private fun skipElement(parser: XmlPullParser) {
        check(parser.eventType == XmlPullParser.START_TAG)
        // Counts nesting until the matching end tag. For <a><b/></a> the depth goes 1, 2, 1, 0,
        // and the parser stops on </a>.
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.START_TAG -> depth++
            }
        }
    }

    /**
     * Holds the raw link and updated text. The date is parsed only in readFeed.
     */
    data class Entry(val link:String?, val updated:String?)
}
