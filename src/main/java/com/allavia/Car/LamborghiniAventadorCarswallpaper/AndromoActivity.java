/*
 * Base activity whose initActivity() runs steps in a fixed order. The subclass builds its content
 * view, then the title from getActivityTitle() is applied, and loadAd() runs only when
 * shouldShowBanner() is true. The base never calls initActivity() itself, so each subclass has to
 * call it.
 */
package com.allavia.Car.LamborghiniAventadorCarswallpaper;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities. Subclasses supply their content view, title and
 * ad settings; initActivity() puts them together.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Tells whether a banner may show for an ad network.
     */
    public static class BannerHelper {
        public boolean isAllowed(Context context, String network) {
            // Only null and the exact lowercase "none" are refused, and any other network name
            // counts as allowed.
            return network != null && !"none".equals(network);
        }
    }

    protected abstract String getActivityTitle();

    protected abstract String getTitleText();

    public abstract String[] getActivityClasses();

    protected abstract void setupContentView();

    protected abstract boolean shouldShowAds();

    protected abstract boolean shouldShowBanner();

    /**
     * Sets up the content view and the title, and loads the banner when the
     * activity shows one.
     */
    protected void initActivity() {
        setupContentView();
        setTitle(getActivityTitle());
        if (shouldShowBanner()) {
            loadAd();
        }
    }

    /**
     * Hook for subclasses that show a banner; the base shows no ad of its own.
     */
    public void loadAd() {
    }
}
