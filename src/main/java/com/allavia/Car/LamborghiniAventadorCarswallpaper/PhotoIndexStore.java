/*
 * Reads the stored photo index from the default shared preferences under the key photo_index,
 * giving 0 when none is saved.
 */
package com.allavia.Car.LamborghiniAventadorCarswallpaper;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The photo index kept in the app's preferences.
 */
public final class PhotoIndexStore {

    @SuppressWarnings("deprecation")
    public static int getIndex(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("photo_index", 0);
    }
}
