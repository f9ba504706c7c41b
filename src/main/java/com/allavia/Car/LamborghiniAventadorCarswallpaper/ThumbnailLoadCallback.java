/*
 * Pairs a view with its requested path; onBitmapLoaded acts only while the view's tag still equals
 * that path.
 */
package com.allavia.Car.LamborghiniAventadorCarswallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded picture into its view, unless the view was recycled for
 * another picture meanwhile: its tag names the path it waits for.
 */
public final class ThumbnailLoadCallback {

    private final ImageView view;
    private final String path;

    public ThumbnailLoadCallback(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    public void onBitmapLoaded(BitmapDrawable bitmap) {
        if (path.equals(view.getTag())) {
            view.setImageDrawable(bitmap);
            // Clearing the tag marks the view as filled, so a second result for the same path is
            // ignored.
            view.setTag(null);
        }
    }
}
