package com.mivorio.dev697128.app930840;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * The app's shared image loader: asset photos are decoded through Glide and kept in a memory
 * cache by asset path.
 */
public final class ImageLoader {
    /**
     * Created lazily in getInstance under the class lock and never reset.
     */
    private static ImageLoader instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache;

    private ImageLoader(Context context) {
        // Receives the application context from getInstance, so the process-wide instance doesn't
        // hold on to whichever activity asked first.
        this.context = context;
        // An eighth of the heap, counted in kilobytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Counts in kilobytes to match the capacity's unit; a 1000x1000 ARGB_8888 bitmap
                // is 4000000 bytes and counts 3906.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; contexts passed later are ignored.
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable at once, or null after starting a load that hands the drawable
     * to the callback on the main thread.
     */
    public BitmapDrawable getDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable != null) {
            return drawable;
        }
        // Each miss starts its own Glide request; two misses for one path before either finishes
        // both decode, and the later put replaces the earlier entry.
        Glide.with(context)
                .load(Uri.parse("file:///android_asset/" + assetPath))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        BitmapDrawable loaded = new BitmapDrawable(context.getResources(), bitmap);
                        // Stored before the callback runs, so any getDrawable for this path from
                        // now on returns at once.
                        cache.put(assetPath, loaded);
                        callback.onImageLoaded(loaded);
                    }
                });
        return null;
    }
}
