/*
 * Static helpers for the wallpaper flow: an API-level check for live wallpaper support, a launch
 * of the system live wallpaper chooser, and a block check that always answers false.
 */
package com.allavia.Car.LamborghiniAventadorCarswallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

/**
 * Fallbacks of the wallpaper flow.
 */
public final class WallpaperHelper {

    /** Live wallpapers exist from API 7 on. */
    public static boolean hasLiveWallpaperSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
    }

    public static void openPicker(Activity activity) {
        activity.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
    }

    /** Nothing in the app blocks wallpaper changes. */
    public static boolean isWallpaperBlocked() {
        return false;
    }
}
