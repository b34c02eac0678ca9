/*
 * Rewrites HTML with jsoup. One helper strips every element matched by a CSS selector. Another
 * reads an HTML file and swaps each linked stylesheet for an inline style element holding that
 * stylesheet's text. isEmpty is the null-or-blank check that decides whether the tag remover
 * parses at all.
 */
package com.valtalia.enews.util

import java.io.File
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.Paths

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.parser.Tag
import org.jsoup.select.Elements

object HTMLParserUtil {

    /**
     * [pArticleHtmlString] the string containing the html source code
     * [pTag] the selector query used to retrieve all the targeted elements
     *
     * Remove all html elements that matches the CSS selector [pTag]
     * Example of selector : #myId, div.myClass, div > li > a, etc.
     * Result : the cleaned html string
     */
    @JvmStatic
    fun deleteHtmlTag(pArticleHtmlString: String?, pTag: String?): String? {
        var articleHtmlString = pArticleHtmlString
        // Null or blank input skips parsing and is returned as is, so null in gives null out.
        if (!isEmpty(articleHtmlString)) {
            val doc: org.jsoup.nodes.Document = Jsoup.parse(articleHtmlString!!)
            doc.select(pTag!!).remove()
            // The whole parsed document is serialized, so a fragment comes back wrapped in html,
            // head and body elements.
            articleHtmlString = doc.toString()
        }
        return articleHtmlString
    }

    @JvmStatic
    fun convertExternalCSSToInline(filePath: String?, cssAbsolutePath: String): String? {
        var doc: Document? = null
        try {
            doc = Jsoup.parse(File(filePath), "UTF-8")
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // If reading or parsing the file failed, the error was only printed, doc stayed null and
        // the method returns null.
        if (doc != null) {
            println(
                """
    BEFORE:
    ${doc.outerHtml()}
    """.trimIndent()
            )
            val links: Elements = doc.select("link[rel=stylesheet]")
            for (linkTag in links) {
                val cssRelativePath: String = linkTag.attr("href")
                val styleTag = Element(Tag.valueOf("style"), "")
                styleTag.appendText("/* $cssRelativePath */") //append a comment with the css file name to facilitate debugging
                try {
                    // The path is plain string concatenation, so cssAbsolutePath needs its own
                    // trailing separator: "css/" plus href "main.css" reads "css/main.css".
                    styleTag.appendText(
                        String(
                            Files.readAllBytes(Paths.get(cssAbsolutePath + cssRelativePath)),
                            StandardCharsets.UTF_8
                        )
                    )
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // The link is replaced even when reading failed, leaving a style element that
                // holds only the name comment.
                linkTag.replaceWith(styleTag)
            }
            println(
                """
    
    AFTER:
    ${doc.outerHtml()}
    """.trimIndent()
            )
            return doc.outerHtml()
        }
        return null
    }

    @JvmStatic
    fun isEmpty(pValue: String?): Boolean {
        if (pValue != null) {
            // Trimming drops every character up to and including space, so "\t \n" counts as
            // empty.
            return pValue.trim { it <= ' ' }.isEmpty()
        }
        return true
    }
}
