/*
 * DisplayImage shows a cached bitmap at once, or shows a placeholder while a new thread fetches,
 * decodes and caches the image and then posts it to the main thread. The cache is static, so all
 * loaders share it. Its keys include the round flag and sample size, so one URL loaded two ways is
 * cached twice. imageViews records the latest key each view asked for, which lets a late result be
 * dropped once a reused view has moved on to another image.
 */
package com.belnevio.hroa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.belnevio.hroa.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

// Loads images from URLs into ImageViews on a background thread, with a memory cache.
public class ImageLoader {
    /**
     * The cache is limited to one eighth of the process's maximum heap, measured in bytes by
     * sizeOf.
     */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    };
    /**
     * Weak keys mean a view that is no longer used elsewhere is not kept alive by this map.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final boolean isRound;
    private final int sampleSize;

    // isRound crops images into circles (avatars); sampleSize reduces the decoded size by that factor.
    public ImageLoader(Context context, boolean isRound, int sampleSize) {
        this.isRound = isRound;
        this.sampleSize = sampleSize;
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // Example: "a.jpg" with isRound true and sampleSize 1 gives the key "a.jpgtrue1".
        final String key = url + isRound + sampleSize;
        imageViews.put(imageView, key);
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(isRound ? R.mipmap.header_pic : R.mipmap.default_img);
        // Each cache miss starts its own thread, so two views asking for the same URL both
        // download it.
        new Thread() {
            @Override
            public void run() {
                final Bitmap loaded = getBitmap(url);
                // On failure the placeholder stays and nothing is cached, so the next DisplayImage
                // for that URL tries again.
                if (loaded == null) {
                    return;
                }
                memoryCache.put(key, loaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled row may have asked for another image meanwhile.
                        if (key.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        }.start();
    }

    private Bitmap getBitmap(String url) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A value of 2 halves each side and 1 keeps full size; the decoder rounds other values
        // down to a power of two.
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        try {
            InputStream in = new URL(url).openStream();
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e) {
            return null;
        }
        // Rounding is done before caching, so the cached bitmap is already the circle and is not
        // cropped again.
        return bitmap != null && isRound ? BitmapUtil.toRoundBitmap(bitmap) : bitmap;
    }
}
