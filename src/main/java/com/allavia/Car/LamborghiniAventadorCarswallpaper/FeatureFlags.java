/*
 * Fixed switches with no stored setting behind them; the wallpaper check always answers true.
 */
package com.allavia.Car.LamborghiniAventadorCarswallpaper;

/**
 * Switches for the app's optional features.
 */
public final class FeatureFlags {

    /**
     * The wallpaper actions are on in this app.
     */
    public static boolean isWallpaperEnabled() {
        return true;
    }
}
