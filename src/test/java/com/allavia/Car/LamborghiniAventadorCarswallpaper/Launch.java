/*
 * Smoke run that asserts nothing. It starts the manifest's launcher activity and waits up to about
 * five seconds for every laid-out thumbnail to show a picture. It then prints the title and the
 * count shown, and renders the decor view into a PNG.
 */
package com.allavia.Car.LamborghiniAventadorCarswallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android would, from its launch intent, and saves the
 * window as target/screen.png: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is loaded by name, so whatever the manifest declares is started;
        // asSubclass throws at once if that class is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        int shown = 0;
        // shown starts at 0, so the loop runs while any child lacks a drawable. Each pass recounts
        // from zero after idling the main looper, which delivers the decoded results.
        for (int wait = 0; wait < 500 && shown < grid.getChildCount(); wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            shown = 0;
            for (int i = 0; i < grid.getChildCount(); i++) {
                ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
                shown += thumbnail.getDrawable() != null ? 1 : 0;
            }
        }
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Thumbnails showing a picture: " + shown + " of " + grid.getAdapter().getItemCount());

        View window = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view still has zero width or height.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
