/*
 * Full-screen viewer with a single center-cropped ImageView. It shows the asset named at the
 * intent's index_position in the Gallery181118_photo_files array. ImageCache supplies it at once
 * if cached; otherwise ThumbnailLoadCallback sets it later while the view's tag still names this
 * path.
 */
package com.allavia.Car.LamborghiniAventadorCarswallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows the photo at the index position that the intent carries, filling the
 * screen.
 */
public class Gallery181118_Content extends AppCompatActivity {

    ImageView photo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photo = new ImageView(this);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(photo);

        // A missing extra gives 0, which is the first photo.
        int position = getIntent().getIntExtra("index_position", 0);
        String path = "Gallery181118/gallery_0/"
                + getResources().getStringArray(R.array.Gallery181118_photo_files)[position];
        photo.setTag(path);
        BitmapDrawable bitmap = ImageCache.getInstance(this).loadBitmap(path, new ThumbnailLoadCallback(photo, path));
        if (bitmap != null) {
            photo.setImageDrawable(bitmap);
            photo.setTag(null);
        }
    }
}
