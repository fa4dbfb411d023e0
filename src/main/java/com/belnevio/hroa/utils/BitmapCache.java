/*
 * Keeps decoded images in memory, keyed by request URL, up to 10 MB of pixel data. Once that total
 * is exceeded, the least recently used bitmaps are dropped.
 */
package com.belnevio.hroa.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

// Memory cache of decoded images for Volley's ImageLoader.
public class BitmapCache implements ImageLoader.ImageCache {
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Entries are measured in bytes to match the byte limit; for example, a 100x100
            // ARGB_8888 bitmap counts as 40,000.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    };

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
