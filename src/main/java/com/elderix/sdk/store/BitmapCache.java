/*
 * Process-wide in-memory cache of decoded bitmaps keyed by file name and bounded by bytes through
 * an LRU. On a hit loadDrawable wraps the cached bitmap in a new drawable; on a miss or a recycled
 * bitmap it evicts the key, decodes the file under the CDN base path and caches it. Callers get
 * null when decoding fails, and nothing is cached then.
 */
package com.elderix.sdk.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import androidx.collection.LruCache;

import com.elderix.sdk.util.CdnConfig;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

public class BitmapCache {
    private static BitmapCache instance = null;
    private String basePath = null;
    private LruCache<String, Entry> cache = null;

    /**
     * Records whether the bitmap carries a nine-patch chunk so a hit can rebuild the right
     * drawable type.
     */
    class Entry
    {
        public boolean isNinePatch;
        public Bitmap bitmap;
        public Entry(boolean isNinePatch, Bitmap bitmap)
        {
            this.isNinePatch = isNinePatch;
            this.bitmap = bitmap;
        }
    }

    private BitmapCache(Context context)
    {
        basePath = CdnConfig.getInstance(context).getBasePath();

        /* cache up to 1/8 of max-memory */
        final int cacheSize = (int) Runtime.getRuntime().maxMemory() / 8;

        // Example: a 256 MB heap gives a 32 MB budget, and a 100x100 ARGB_8888 bitmap with 400 row
        // bytes counts as 400*100+4 = 40004.
        cache = new LruCache<String, Entry>(cacheSize){
            @Override
            protected int sizeOf(String key, Entry entry) {
                return entrySize(key, entry);
            }
            protected int entrySize(String key, Entry entry){
                return entry.bitmap.getRowBytes() * entry.bitmap.getHeight() + 4;
            }
        };
    }

    /**
     * The context is used only on the first call, to read the base path; later calls return the
     * same instance.
     */
    public static BitmapCache getInstance(Context context)
    {
        if(instance == null) instance = new BitmapCache(context);
        return instance;
    }

    public void evict(String fileName)
    {
        // On API level 10 and below the bitmap is recycled explicitly before removal; newer levels
        // only drop the entry.
        if(Build.VERSION.SDK_INT <= 10 && cache.get(fileName) != null)
        {
            cache.get(fileName).bitmap.recycle();
        }
        cache.remove(fileName);
    }

    public Drawable loadDrawable(String fileName)
    {
        Entry entry = cache.get(fileName);
        Drawable drawable = null;
        if(entry == null || entry.bitmap.isRecycled())
        {
            evict(fileName);
            try
            {
                // The path is basePath with fileName appended as is, with no separator added.
                Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(basePath + fileName);
                byte[] blah = bitmap.getNinePatchChunk();
                boolean is9Patch = NinePatch.isNinePatchChunk(blah);
                drawable = is9Patch ? new NinePatchDrawable(bitmap, blah, new Rect(), null) :
                        new BitmapDrawable(bitmap);

                cache.put(fileName, new Entry(is9Patch, bitmap));
            }
            catch(Exception e)
            {
                // treat exception as failed to decode
            }
            catch(OutOfMemoryError e)
            {

            }
        }
        else
        {
            // Each hit builds a new drawable over the same shared bitmap.
            if(entry.isNinePatch) drawable = new NinePatchDrawable(entry.bitmap,
                    entry.bitmap.getNinePatchChunk(), new Rect(), null);
            else drawable = new BitmapDrawable(entry.bitmap);
        }
        return drawable;
    }
}
