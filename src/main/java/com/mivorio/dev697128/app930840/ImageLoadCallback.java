/*
 * Pairs one image view with the url it was asked to show; ImageLoader calls onImageLoaded when
 * that image's load finishes.
 */
package com.mivorio.dev697128.app930840;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Delivers a loaded image to a view that was tagged with the url it waits for. A view that has
 * been re-tagged for another url in the meantime is left alone.
 */
public class ImageLoadCallback {
    private final ImageView imageView;
    private final String url;

    public ImageLoadCallback(ImageView imageView, String url) {
        this.imageView = imageView;
        this.url = url;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        // A result that arrives after the view was tagged for another photo fails this check and
        // is dropped.
        if (url.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the wait as done, so a later delivery for the same url no
            // longer matches.
            imageView.setTag(null);
        }
    }
}
