package memorycache

import android.graphics.Bitmap
import coil.memory.MemoryCache

/** A second-level bitmap cache that holds its bitmaps weakly. */
interface WeakCache {
    fun get(key: MemoryCache.Key): MemoryCache.Value?

    fun put(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>, size: Int)

    fun trimMemory(level: Int)
}
