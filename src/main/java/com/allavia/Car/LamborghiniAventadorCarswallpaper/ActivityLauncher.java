/*
 * Starts the given intent from the caller's activity and adds nothing to startActivity.
 */
package com.allavia.Car.LamborghiniAventadorCarswallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's activities.
 */
public final class ActivityLauncher {

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
