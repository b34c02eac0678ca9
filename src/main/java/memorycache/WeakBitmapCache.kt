package memorycache

import android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
import android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
import android.graphics.Bitmap
import coil.memory.MemoryCache
import java.lang.ref.WeakReference

/** A weak-reference bitmap cache that lazily removes [Bitmap]s that have been garbage collected.  */
class WeakBitmapCache : WeakCache {

    /** Entries per key, ordered by size with the largest first. Guarded by this instance's lock.  */
    private val cache = mutableMapOf<MemoryCache.Key, MutableList<Entry>>()
    /**
     * Counts get and put calls since the last trim. trim() resets it to zero.
     */
    private var operationCount = 0

    override fun get(key: MemoryCache.Key): MemoryCache.Value? = synchronized(this) {
        val entries = cache[key] ?: return@synchronized null
        // Returns the first entry, largest first, whose bitmap is still reachable. Cleared
        // references are skipped here and left for trim() to remove.
        val value = entries.fold<Entry, MemoryCache.Value?>(null) { acc, next ->
            acc ?: next.bitmapRef.get()?.let { bitmap ->
                MemoryCache.Value(bitmap, next.extras)
            }
        }
        trimIfNeeded()
        value
    }

    override fun put(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>, size: Int) {
        synchronized(this) {
            val list = cache.getOrPut(key) { mutableListOf() }
            // The identity hash is a cheap prefilter, and the reference check below confirms it is
            // the same bitmap.
            val identityHash = System.identityHashCode(bitmap)
            val entry = Entry(identityHash, WeakReference(bitmap), extras, size)

            // Insert before the first entry that is not larger; an entry for the same bitmap is replaced.
            list.indices.firstOrNull { index ->
                val other = list[index]
                when {
                    // Larger entries are passed over so the list stays ordered largest first.
                    size < other.size -> return@firstOrNull false
                    other.identityHash == identityHash && other.bitmapRef.get() === bitmap -> {
                        list[index] = entry
                    }
                    else -> list.add(index, entry)
                }
                true
            } ?: list.add(entry)

            trimIfNeeded()
        }
    }

    override fun trimMemory(level: Int) {
        // Trims only at the running-low level or above, except at the UI-hidden level.
        if (level >= TRIM_MEMORY_RUNNING_LOW && level != TRIM_MEMORY_UI_HIDDEN) {
            synchronized(this) { trim() }
        }
    }

    /** Remove all cleared weak bitmap references and empty entries.  */
    private fun trim() {
        operationCount = 0
        val iterator = cache.values.iterator()
        while (iterator.hasNext()) {
            val list = iterator.next()

            if (list.size > 1) {
                var removed = 0
                for (i in list.indices) {
                    val index = i - removed // Compensate for collection size shrinking.
                    if (list[index].bitmapRef.get() == null) {
                        list.removeAt(index)
                        removed++
                    }
                }
                // Every reference in this list was cleared, so the key is dropped instead of
                // keeping an empty list.
                if (list.isEmpty()) iterator.remove()
            } else {
                /* Fast path - at most one entry, so check it directly. */
                if (list.firstOrNull()?.bitmapRef?.get() == null) {
                    iterator.remove()
                }
            }
        }
    }

    /** Trim this cache if [TRIM_THRESHOLD] operations have been executed on it.  */
    private fun trimIfNeeded() {
        // The increment happens after the comparison. Starting from 0, the eleventh call sees 10
        // >= 10 and trims, and trim() resets the count to 0.
        if (operationCount++ >= TRIM_THRESHOLD) trim()
    }

    /**
     * size sets the entry's position in the list, and extras are returned with the bitmap on a
     * hit.
     */
    private class Entry(
        val identityHash: Int,
        val bitmapRef: WeakReference<Bitmap>,
        val extras: Map<String, Any>,
        val size: Int,
    )

    internal companion object {
        internal const val TRIM_THRESHOLD = 10
    }
}
