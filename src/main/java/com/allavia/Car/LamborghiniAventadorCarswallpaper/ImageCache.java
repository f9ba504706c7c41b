/*
 * Process-wide cache of decoded asset pictures. loadBitmap returns a cached drawable at once.
 * Otherwise it queues the decode on a single background thread and returns null, and a main-thread
 * Handler later stores the result and passes it to the ThumbnailLoadCallback. The HashMap is read
 * in loadBitmap and written only in the posted runnable, so it needs no lock as long as loadBitmap
 * is called on the main thread.
 */
package com.allavia.Car.LamborghiniAventadorCarswallpaper;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes asset pictures off the main thread and keeps them, one cache per
 * process. The map is only touched on the main thread.
 */
public final class ImageCache {

    private static ImageCache instance;

    private final Map<String, BitmapDrawable> cache = new HashMap<String, BitmapDrawable>();
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AssetManager assets;
    private final Resources resources;

    private ImageCache(Context context) {
        assets = context.getAssets();
        resources = context.getResources();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // Only the application context's assets and resources are kept, so the singleton
            // outlives whichever activity first asked for it.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached picture at once, or null after starting its load; the
     * callback then gets it on the main thread.
     */
    public BitmapDrawable loadBitmap(final String assetPath, final ThumbnailLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // Two calls for the same uncached path each queue their own decode. Both callbacks run,
        // and the later put replaces the earlier entry.
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                BitmapDrawable decoded = null;
                try {
                    InputStream stream = assets.open(assetPath);
                    try {
                        decoded = new BitmapDrawable(resources, BitmapFactory.decodeStream(stream));
                    } finally {
                        stream.close();
                    }
                } catch (IOException e) {
                    // A failed open or read leaves decoded null. The callback is still called,
                    // with null, and nothing is cached, so a later call tries again.
                    e.printStackTrace();
                }
                final BitmapDrawable loaded = decoded;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            cache.put(assetPath, loaded);
                        }
                        callback.onBitmapLoaded(loaded);
                    }
                });
            }
        });
        return null;
    }
}
