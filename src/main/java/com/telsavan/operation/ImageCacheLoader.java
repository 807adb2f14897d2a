/*
 * Supplies one shared Volley ImageLoader that is built lazily. The first getImageLoader call
 * creates a RequestQueue from the application context and pairs it with BitmapLruCacheUtil as the
 * in-memory bitmap cache. newRequestQueue picks the external cache folder, falling back to the
 * internal one, makes an image subfolder, and starts the queue before returning it.
 */
package com.telsavan.operation;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NoCache;
import com.telsavan.application.FiApplication;
import com.telsavan.constants.Constants;
import com.telsavan.utility.BitmapLruCacheUtil;

import java.io.File;

/**
 * Image loader backed by a disk-cached request queue
 */
public class ImageCacheLoader {

    private static ImageCacheLoader instance = null;
    private ImageLoader imageLoader;

    public static ImageCacheLoader getInstance() {
        if (instance == null) {
            instance = new ImageCacheLoader();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // Built only once; later calls reuse the same started queue and memory cache.
            imageLoader = new ImageLoader(newRequestQueue(FiApplication.getInstance().getAppContext()),
                    new BitmapLruCacheUtil());
        }
        return imageLoader;
    }

    private static RequestQueue newRequestQueue(Context context) {
        // define cache folder
        File rootCache = context.getExternalCacheDir();
        if (rootCache == null) {
            rootCache = context.getCacheDir();
        }

        File cacheDir = new File(rootCache, Constants.DirectoryPath.DEFAULT_CACHE_DIR);
        boolean succesCreateDir = true;
        // mkdirs returns false if creation fails, while a folder that already exists leaves the
        // flag true.
        if (!cacheDir.exists()) {
            succesCreateDir = cacheDir.mkdirs();
        }
        HttpStack stack = new HurlStack();
        Network network = new BasicNetwork(stack);
        DiskBasedCache diskBasedCache = null;
        // A disk cache is made only when the folder exists or was just created; otherwise the
        // queue caches nothing.
        if (succesCreateDir) {
            diskBasedCache = new DiskBasedCache(cacheDir, Constants.DirectoryPath.DEFAULT_DISK_USAGE_BYTES);
        }
        RequestQueue queue = new RequestQueue(diskBasedCache != null ? diskBasedCache : new NoCache(), network);
        // Requests are dispatched only after start(), so the queue is started here and is ready as
        // soon as the ImageLoader gets it.
        queue.start();
        return queue;
    }
}
