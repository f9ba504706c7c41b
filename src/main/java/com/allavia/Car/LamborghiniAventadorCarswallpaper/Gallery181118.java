/*
 * Shows a grid of photo thumbnails stored as app assets and lets the user open, share or set any
 * of them as wallpaper. PhotoAdapter binds thumbnail names from a string array through ImageCache,
 * and each PhotoViewHolder reports clicks and context-menu choices back to this activity, with the
 * adapter position carried as the menu item id. Setting a wallpaper first secures write-storage
 * permission. It then either streams the asset straight to WallpaperManager, or copies it to the
 * public pictures folder and offers an attach-data chooser. The wallpaperSetPending flag links the
 * direct-set paths to a receiver that toasts when the system reports the change.
 */
package com.allavia.Car.LamborghiniAventadorCarswallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides the gallery "table of contents". When clicked, will go to the
 * Gallery181118_Content activity to show the
 * actual pictures.
 *
 * The PhotoAdapter and PhotoViewHolder classes handle the layout of the index
 * entries (/res/layout/index_grid_entry.xml) and the on click behavior for the
 * index entries.
 */
public class Gallery181118 extends AndromoActivity implements
        PhotoClickListener {

    /**
     * Request code passed by the rationale dialog's OK button. It is set to
     * WRITE_EXTERNAL_STORAGE_PERMISSION before each wallpaper request, so the result reaches the
     * handled branch of onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Position of the photo awaiting wallpaper permission. It is kept here because the grant
     * arrives later, in onRequestPermissionsResult, which has no other way to know which photo was
     * chosen.
     */
    private int pendingPosition;
    
    /**
     * Request code matched in onRequestPermissionsResult; any other code is passed to the
     * superclass.
     */
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION = 2;
    
    /**
     * Computed once when the class loads from FeatureFlags.isWallpaperEnabled(). It gates
     * every wallpaper path.
     */
    private static boolean wallpaperEnabled = FeatureFlags.isWallpaperEnabled();
    
    /**
     * Checked both when registering the context menu and when adding or handling its share item.
     */
    private static boolean shareEnabled = true;
    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static AndromoActivity.BannerHelper bannerHelper = new AndromoActivity.BannerHelper();

    
    
    /**
     * The adapter that binds the photo thumbnails of the index grid.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Shared cache obtained from ImageCache.getInstance in the constructor and used for every
         * bind.
         */
        private ImageCache imageCache = null;
        /**
         * Array of thumbnail file names; its length sets the number of grid cells.
         */
        int fileArrayResId = R.array.Gallery181118_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        /**
         * Square edge in pixels for each thumbnail, taken from the column width computed in
         * onCreate.
         */
        private int itemSize;
        private PhotoClickListener listener;

        /**
         * Reads the thumbnail name array once, so getItemCount and onBindViewHolder see the same
         * list for the adapter's lifetime.
         */
        public PhotoAdapter(final Context context, int size, PhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(fileArrayResId);
            itemSize = size;
            listener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Only PhotoViewHolder instances are created by onCreateViewHolder, so the cast
            // matches every holder this adapter receives.
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

            if (photoHolder != null && photoHolder.thumbnail != null) {
                // Thumbnails live under the same asset folder that getAssetPath uses for full
                // photos.
                String thumbnailPath = "Gallery181118/gallery_0/" + photoFiles[position];
                ThumbnailLoadCallback callback = new ThumbnailLoadCallback(photoHolder.thumbnail, thumbnailPath);
                // The tag records which path this recycled view is waiting for. It is set before
                // loadBitmap so the view is marked even when the load finishes later through the
                // callback.
                photoHolder.thumbnail.setTag(thumbnailPath);
                BitmapDrawable bitmap = imageCache.loadBitmap(thumbnailPath, callback);
                // A non-null result means the bitmap was already cached, so it is shown at once
                // and the pending tag is cleared.
                if (bitmap != null) {
                    photoHolder.thumbnail.setImageDrawable(bitmap);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching to the parent; the RecyclerView attaches the view itself.
            View photoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(photoView, itemSize, listener);
        }

        /**
         * Handles clicks and the context menu of an entry in the index photo
         * grid.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener listener;

            /**
             * Wires this holder as both click and context-menu listener on the whole entry view,
             * and forces the thumbnail to an itemSize by itemSize square.
             */
            public PhotoViewHolder(View entryView, int itemSize, PhotoClickListener callback) {
                super(entryView);

                listener = callback;
                entryView.setOnClickListener(this);
                // The context menu is registered only when at least one of its items would be
                // added.
                if (wallpaperEnabled || shareEnabled) {
                    entryView.setOnCreateContextMenuListener(this);
                }
                thumbnail = entryView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // The current adapter position is read at click time, so it stays correct
                    // after the list shifts.
                    int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position is stored as each item's id, which lets onContextItemSelected
                // recover the photo. RecyclerView reports -1 when the holder is not bound, and
                // onContextItemSelected passes that case to the superclass.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group 1 is the wallpaper action in onContextItemSelected.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    // Group 3 is the share action in onContextItemSelected.
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Copies the photo to the public pictures folder and returns a URI that
     * refers to the copy, or null if the copy fails.
     */
    private Uri saveImageToGallery(final int position, boolean asWallpaper) {

        // Get the asset path of the photo
        String photoFileName = getAssetPath(position);
        if (photoFileName == "") {
            return null;
        }
        // The asset path is parsed as a URI only to take its last segment as the file name.
        Uri source = Uri.parse(photoFileName);
        if (source == null) {
            return null;
        }

        String extension = source.getLastPathSegment();
        // The extension keeps its dot. For example, "car_7.jpg" gives ".jpg".
        extension = extension.substring(extension.lastIndexOf("."));
        String fileName = null;
        // For a wallpaper the base name becomes "wallpaper" and the original extension is kept, so
        // "car_7.jpg" is saved as wallpaper.jpg, or wallpaperN.jpg if that name is taken.
        if (asWallpaper) {
            fileName = source.getLastPathSegment();
            if (fileName == null || "".equals(fileName)) {
                fileName = "wallpaper";
                extension = ".jpg";
            } else {
                extension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        } else {
            fileName = source.getLastPathSegment();
            if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                extension = ".jpg";
            }
        }

        File dir = null;
        // Get the directory for the user's public pictures directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            dir = new File(
                    Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), File.separator + "Cars Wallpaper For Lamborghini Aventador");
        } else {
            dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                    + File.separator + "Cars Wallpaper For Lamborghini Aventador");
        }
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
        String path = dir.getAbsolutePath();
        String file = null;
        if (path != null) {
            file = uniqueFilePath(path, fileName, extension);
        }

        Uri destinationUri = null;
        File destinationFile = null;
        if (file != null) {
            destinationUri = Uri.parse(file);
            if (destinationUri != null) {
                // The URI's path part is the absolute file path that the copy writes to.
                destinationFile = new File(destinationUri.getPath());
            }
        }
        if (destinationFile != null) {
            try {
                // openFd expects the same asset-relative path built by getAssetPath.
                AssetFileDescriptor afd = getResources().getAssets().openFd(
                        photoFileName);
                copyAssetToFile(afd, destinationFile);
                Intent intent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        destinationUri);
                // The scan broadcast tells the media provider about the new file, so galleries and
                // findOrInsertMediaUri can see it.
                sendBroadcast(intent);

            } catch (IOException e) {
                e.printStackTrace();
                // No URI is returned for a missing or partial copy.
                destinationFile.delete();
                destinationUri = null;
            }
        }
        return destinationUri;
    }

    /**
     * Returns a MediaStore content URI for the file. It first looks for a row whose _data column
     * equals the absolute path, then inserts a new row if none is found and the file exists. It
     * returns null when there is no row and no file.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                "_id"
        }, "_data=? ", new String[] {
                filePath
        }, null);
        Uri uri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex("_id");
            int id = cursor.getInt(idIndex);
            // The image's content URI is the external images URI with the row id appended, for
            // example .../images/media/42.
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put("_data", filePath);
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is closed on every path that opened one, whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    
    }

    private static String uniqueFilePath(String dir, String fileName,
            String extension) {
        String file = fileName + extension;
        File existing = new File(dir, file);
        int duplicate = 0;
        while (existing.exists()) {
            duplicate++;
            file = fileName + duplicate + extension;
            existing = new File(dir, file);
        }
        return "file://" + dir + File.separator + file;
    }

    private static void copyAssetToFile(
            AssetFileDescriptor source, File destination) throws IOException {
        InputStream assetStream = null;
        OutputStream fileStream = null;
        try {
            // Copies the asset in 8192-byte chunks until read returns -1. Both streams are closed
            // in finally, and any IOException is printed and rethrown so the caller can discard
            // the partial file.
            assetStream = new BufferedInputStream(source.createInputStream());
            fileStream = new BufferedOutputStream(
                    new FileOutputStream(destination));
            byte[] fileData = new byte[8192];
            int readBytes;
            while ((readBytes = assetStream.read(fileData)) != -1) {
                fileStream.write(fileData, 0, readBytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (assetStream != null) {
                    assetStream.close();
                }
                if (fileStream != null) {
                    fileStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Gets the asset path of the photo at the given position, or an empty
     * string.
     */
    private String getAssetPath(final int position) {
        // The position comes from the grid, which is sized by the thumbnail array, so this
        // full-photo array is indexed with the same positions.
        final String[] photoFiles = getResources().getStringArray(
                R.array.Gallery181118_photo_files);
        String photoFileName = "";
        // An empty entry in the array yields an empty path, which callers treat as "no photo".
        if (!"".equals(photoFiles[position])) {
            photoFileName = "Gallery181118/gallery_0/" + photoFiles[position];
        }
        return photoFileName;
    }

    @Override
    protected final boolean shouldShowBanner() {
        // Passes the fixed key "none" to the shared BannerHelper.
        return bannerHelper.isAllowed(this, "none");
    }

    /**
     * True only between a direct WallpaperManager.setStream call and the next wallpaper-changed
     * broadcast. The receiver shows the success toast only while it is set.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * 0 selects a vertical list, 1 a grid with spacing, and any other value falls back to the
     * list.
     */
    private int layoutMode = 1;

    
    /**
     * Computed in onCreate from the display size and handed to the adapter as the square thumbnail
     * size.
     */
    private int columnWidth = 0;
    private int columnCount = 0;

    /**
     * -1 means the index has not been loaded yet; onCreate then fills it from PhotoIndexStore.
     */
    int photoIndex = -1;
    private int lastPosition = -1;

    /**
     * Opens the content activity at the clicked photo.
     */
    @Override
    public final void onPhotoClick(int position) {
        Class<?> contentClass = null;
        try {
            // The content activity is looked up by name. If it cannot be found, the catch below
            // leaves the click with no effect.
            contentClass = Class.forName("com.allavia.Car.LamborghiniAventadorCarswallpaper.Gallery181118_Content");
            Intent intent = new Intent(this, contentClass);
            // CLEAR_TOP reuses an existing content activity in the back stack instead of stacking
            // another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int groupId = item.getGroupId();
        // The item id holds the adapter position set in onCreateContextMenu.
        final int position = item.getItemId();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        switch (groupId) {
        case 1:
            if (wallpaperEnabled) {
                // The code and position are stored before any request. The rationale dialog and
                // onRequestPermissionsResult run later and read them from these fields.
                permissionRequestCode = WRITE_EXTERNAL_STORAGE_PERMISSION;
                pendingPosition = position;
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // If the user declined before, a dialog explains the need first, and only its
                    // OK button triggers the system request. Cancel does nothing.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(
                                            Gallery181118.this, new String[] {
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                }
                            }
                        };
                        new AlertDialog.Builder(this)
                                .setMessage(getString(R.string.file_save_permission_request))
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .create().show();
                    } else {
                        ActivityCompat.requestPermissions(
                                this, new String[] {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        WRITE_EXTERNAL_STORAGE_PERMISSION);
                    }
                } else {
                    // With permission already granted, the wallpaper is set at once.
                    setAsWallpaper(pendingPosition);
                }
            }
            break;
        case 2:
            break;
        case 3: // Share
            if (shareEnabled) {
                Intent intent = null;
                if (shareEnabled) {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");
                    String filename = getAssetPath(position);
                    if (filename != "") {
                        // The photo is shared as a content URI under the app's asset provider
                        // authority with the asset path appended, so receiving apps read it
                        // without a copy in storage.
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                "content://com.allavia.Car.LamborghiniAventadorCarswallpaper.provider.FileAssetProvider/"
                                        + filename));
                        intent = Intent.createChooser(
                                intent, getString(R.string.share_using));
                    } else {
                        intent = null;
                    }
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
            break;
        default:
            return super.onContextItemSelected(item);
        }
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before anything else so a wallpaper change started from this screen is always
        // caught; onDestroy unregisters the same receiver.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (photoIndex == -1) {
            photoIndex = PhotoIndexStore.getIndex(this);
        }
        super.initActivity();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();  // deprecated
            int height = display.getHeight();  // deprecated

            // Columns target a third of the shorter side, are rounded up to fill the width, and
            // are then widened to share the width evenly. For 1000x1800: min(333, 600)=333,
            // 1000/333=3, which is less than 3.003, so 4 columns of 1000/4=250 px.
            columnWidth = Math.min(width / 3, height / 3);
            columnCount = width / columnWidth;
            if (columnCount < (double) width / columnWidth) {
                columnCount++;
            }
            columnWidth = width / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
            case 0:
                layoutManager = new LinearLayoutManager(this);
                break;
            case 1:
                layoutManager = new GridLayoutManager(this, columnCount);
                break;
            default:
                layoutManager = new LinearLayoutManager(this);
                break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, columnWidth, this);
            // The spacing decoration is added only in grid mode, with a value of 4.
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }
            recyclerView.setAdapter(adapter);
        }
        AdHelper.showBanner(this,
                findViewById(R.id.contentAdLayout));
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery181118_activity_title);
    }

    @Override
    protected final String getTitleText() {
        return "Photo Index";
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final void setupContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected final boolean shouldShowAds() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                // The flag is cleared right after the toast, so later wallpaper changes from other
                // apps show nothing.
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Saves a copy named wallpaper in the pictures folder, resolves its MediaStore URI and offers
     * it through an ACTION_ATTACH_DATA chooser. If no chooser activity exists, it opens the live
     * wallpaper picker when that is supported, or else streams the asset straight to
     * WallpaperManager.
     */
    private void launchSetAsIntent(int position) {
        if (wallpaperEnabled) {
            String photoFileName = getAssetPath(position);
            if (photoFileName != "") {

                Uri savedPhotoUri = saveImageToGallery(position, wallpaperEnabled);
                if (savedPhotoUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                Uri imageUri = findOrInsertMediaUri(this,
                        new File(savedPhotoUri.getPath()));
                if (imageUri != null) {
                    Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAs.setDataAndType(imageUri, "image/*");
                    setAs.putExtra("mimeType", "image/*");
                    // Read and write grants let the chosen app access the MediaStore URI.
                    setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent openWallpaperChooser = Intent.createChooser(setAs,
                            getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser run in its own task.
                    openWallpaperChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(openWallpaperChooser);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.hasLiveWallpaperSupport()) {
                            WallpaperHelper.openPicker(this);
                        } else {
                            try {
                                // No chooser available, set the wallpaper directly
                                if (photoFileName != "") {
                                    try {
                                        // The flag is set before setStream so the change
                                        // broadcast, which may arrive during the call, finds it
                                        // set. An IOException clears it again.
                                        wallpaperSetPending = true;
                                        InputStream image = getResources().getAssets().open(photoFileName);
                                        WallpaperManager manager = WallpaperManager.getInstance(this);
                                        manager.setStream(image);
                                        image.close();
                                    } catch (IOException ioe) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {

                            }
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            // Below API 9, and only when WallpaperHelper does not block it, the asset is streamed
            // straight to WallpaperManager. Otherwise the copy-and-chooser path is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isWallpaperBlocked()) {
                String photoFileName = getAssetPath(position);
                if (photoFileName != "") {
                    try {
                        wallpaperSetPending = true;
                        InputStream image = getResources().getAssets().open(photoFileName);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(image);
                        image.close();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                launchSetAsIntent(position);
            }
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see android.app.Activity#onRequestPermissionsResult(int, String[], int[])
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != WRITE_EXTERNAL_STORAGE_PERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // A denied or empty result leaves the wallpaper unset with no message.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(pendingPosition);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void loadAd() {
        super.loadAd();
        // After the base class loads an ad, the banner is placed into the contentAdLayout
        // container again, as onCreate does.
        AdHelper.showBanner(this,
                findViewById(R.id.contentAdLayout));
    }

}
