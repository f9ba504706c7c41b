/*
 * Stand-in for the ad network's banner helper, which is not rebuilt here: it serves
 * no ad and leaves the banner container empty and hidden.
 */
package com.allavia.Car.LamborghiniAventadorCarswallpaper;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdHelper {

    public static void showBanner(Activity activity, LinearLayout container) {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }
}
