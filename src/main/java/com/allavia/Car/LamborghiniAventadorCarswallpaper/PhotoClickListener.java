/*
 * Single-method callback that receives the position of a clicked photo entry.
 */
package com.allavia.Car.LamborghiniAventadorCarswallpaper;

/**
 * Receives clicks on the entries of the photo index.
 */
public interface PhotoClickListener {
    void onPhotoClick(int position);
}
