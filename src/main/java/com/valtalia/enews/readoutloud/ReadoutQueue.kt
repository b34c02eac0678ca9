package com.valtalia.enews.readoutloud

/**
 * Positions follow the LinkedHashMap's insertion order. Re-adding an existing id replaces the
 * value but keeps its position.
 */
class ReadoutQueue(
    val issueId: String,
    val totalCount: Int,
    private val textListToRead: LinkedHashMap<String, ReadableText>,
    var listener: ReadOutLoudMessageListener?,
    var loader: ReadOutLoudServiceFactory?,
) {
    /**
     * Starts at the first text until setCurrentIndex is called.
     */
    private var currentIndex: Int = 0

    fun getTextAt(index: Int): ReadableText {
        // Throws for an out-of-range index, unlike getContentIdAt, which returns null.
        return textListToRead.values.toList()[index]
    }

    fun getTextById(contentId: String): ReadableText? {
        return textListToRead[contentId]
    }

    fun addText(
        id: String,
        readableText: ReadableText,
    ) {
        textListToRead[id] = readableText
    }

    fun getContentIdAt(index: Int): String? {
        val keys = textListToRead.keys.toList()
        if (index < keys.size && index >= 0) {
            return keys[index]
        }
        return null
    }

    fun indexOfContentId(contentId: String): Int? {
        val text = getTextById(contentId)
        if (text != null) {
            // Matches by data-class equality, so equal texts return the first one's index.
            return textListToRead.values.toList().indexOf(text)
        }
        return null
    }

    fun getCurrentIndex(): Int = currentIndex

    fun setCurrentIndex(index: Int) {
        currentIndex = index
    }

    fun size() = textListToRead.size

    fun isEmpty() = textListToRead.isEmpty()

    /**
     * Returns the text at the given index, loading its content through the loader
     * when it has not been loaded yet.
     */
    fun loadTextAt(index: Int): ReadableText? {
        val textId = getContentIdAt(index) ?: return null
        val text = textListToRead[textId]
        // Check if the text has already been loaded
        return if (text?.content != null) {
            text
        } else if (loader != null) {
            val readableText = loader?.createService(textId)
            // Store the loaded ReadableText in the textListToRead
            if (readableText != null) {
                textListToRead[textId] = readableText
                listener?.onMessage(textId)
            }
            readableText
        } else {
            // No loader available
            null
        }
    }

    fun release() {
        // After release, unloaded entries always load as null.
        listener = null
        loader = null
    }
}
