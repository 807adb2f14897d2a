package com.telsavan.utility;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory bitmap cache for the Volley ImageLoader, sized to an eighth of the heap.
 */
public class BitmapLruCacheUtil extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCacheUtil() {
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    /**
     * In kilobytes, the unit of the cache size.
     */
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
