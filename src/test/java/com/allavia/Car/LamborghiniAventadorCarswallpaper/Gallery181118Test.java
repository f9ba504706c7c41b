/*
 * Robolectric tests of the photo index activity, its viewer, the wallpaper and share menu entries,
 * and the content provider. JUnit makes a new instance per test, so the field initialisers give
 * every test a freshly resumed index activity and its grid. Native graphics mode decodes the JPEG
 * assets for real, so pictures can be compared with asset bytes. Asynchronous loads are awaited by
 * sleeping, which lets the ImageCache decoder thread work, and by idling the main looper, which
 * runs the result it posted.
 */
package com.allavia.Car.LamborghiniAventadorCarswallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery181118Test {

    private static final String PHOTOS = "Gallery181118/gallery_0/";

    private Gallery181118 index = Robolectric.setupActivity(Gallery181118.class);
    private RecyclerView grid = index.findViewById(R.id.recycler);

    private static void waitFor(ImageView view) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart, about five seconds in all. A timeout returns
        // quietly and leaves the caller's assertion to fail.
        for (int wait = 0; wait < 500 && view.getDrawable() == null; wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ImageView thumbnail(int position) {
        // A child index stands for the adapter position only while the grid is unscrolled and
        // every entry is laid out, as these tests assume.
        return grid.getChildAt(position).findViewById(R.id.thumbnail);
    }

    /** Long-presses the entry and picks the menu entry with that title. */
    private void choose(int position, int title) {
        grid.getChildAt(position).performLongClick();
        // The long press is expected to open a platform AlertDialog listing the menu entries;
        // getLatestDialog returns the most recent one.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Entries are matched by their displayed text against the string resource, so their
            // order in the menu does not matter.
            if (items.getAdapter().getItem(i).toString().equals(index.getString(title))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + index.getString(title));
    }

    private static byte[] asset(String path) throws IOException {
        // Reads a test photo straight from the assets; the tests compare displayed, saved and
        // shared pictures against these bytes.
        return read(RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + path));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 only at the end of the stream, so every chunk is copied however the
        // stream splits its data.
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static File saved(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Cars Wallpaper For Lamborghini Aventador/" + name);
    }

    @Test
    public void indexShowsEveryThumbnailOnceLoaded() throws Exception {
        assertEquals(4, grid.getChildCount());
        for (int i = 0; i < 4; i++) {
            waitFor(thumbnail(i));
            // instanceof is false for null, so a timed-out wait fails here.
            assertTrue(thumbnail(i).getDrawable() instanceof BitmapDrawable);
        }
    }

    @Test
    public void columnCountRoundsUpWhenTheThirdDoesNotSplitTheWidth() {
        // 320x470: a third of 320 is 106, and 320 / 106 is over 3, so 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The cell width is the screen width shared evenly among the columns: 320 / 4 = 80.
        assertEquals(80, thumbnail(0).getLayoutParams().width);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void columnCountIsExactWhenTheThirdSplitsTheWidth() {
        // Here 360 / 3 = 120 splits the width exactly, so the count stays at 3 and each cell is
        // 120 wide.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(120, thumbnail(0).getLayoutParams().width);
    }

    @Test
    public void lateLoadLeavesARecycledViewToItsNewPhoto() {
        // Calls ThumbnailLoadCallback directly. A view tagged for green_thumb must keep its
        // drawable and tag when a late red_thumb result arrives, then take the green_thumb result
        // and clear its tag.
        ImageView view = new ImageView(index);
        BitmapDrawable mine = new BitmapDrawable(index.getResources(),
                BitmapFactory.decodeResource(index.getResources(), android.R.drawable.star_on));
        view.setImageDrawable(mine);
        view.setTag(PHOTOS + "green_thumb.jpg");
        new ThumbnailLoadCallback(view, PHOTOS + "red_thumb.jpg").onBitmapLoaded(new BitmapDrawable());
        assertEquals(mine, view.getDrawable());
        assertEquals(PHOTOS + "green_thumb.jpg", view.getTag());

        BitmapDrawable awaited = new BitmapDrawable();
        new ThumbnailLoadCallback(view, PHOTOS + "green_thumb.jpg").onBitmapLoaded(awaited);
        assertEquals(awaited, view.getDrawable());
        assertNull(view.getTag());
    }

    @Test
    public void tappingAThumbnailOpensItsPhoto() throws Exception {
        // Child 1 is the second photo, green.jpg. The default of -1 makes a missing extra fail the
        // check.
        grid.getChildAt(1).performClick();
        Intent open = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery181118_Content.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("index_position", -1));

        // Replaying the captured intent into a new content activity covers the handoff from index
        // to viewer end to end.
        Gallery181118_Content content = Robolectric.buildActivity(Gallery181118_Content.class, open).setup().get();
        waitFor(content.photo);
        // sameAs compares dimensions, configuration and pixels, so the shown picture must decode
        // exactly like the green.jpg asset.
        assertTrue(((BitmapDrawable) content.photo.getDrawable()).getBitmap().sameAs(
                BitmapFactory.decodeByteArray(asset("green.jpg"), 0, asset("green.jpg").length)));
    }

    @Test
    public void wallpaperEntrySavesThePhotoAndOffersSetAs() throws Exception {
        shadowOf(index.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose(1, R.string.photo_context_menu_wallpaper);

        // The first save must be a byte-for-byte copy of the asset under the name wallpaper.jpg.
        assertArrayEquals(asset("green.jpg"), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
        Intent chooser = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ATTACH_DATA intent whose data is a content URI rather than a file
        // path.
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        assertEquals("content", setAs.getData().getScheme());
    }

    @Test
    public void aSecondWallpaperIsSavedUnderTheNextFreeName() throws Exception {
        shadowOf(index.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose(0, R.string.photo_context_menu_wallpaper);
        // Red is saved first, as wallpaper.jpg. With that name taken, blue goes to wallpaper1.jpg.
        choose(2, R.string.photo_context_menu_wallpaper);
        assertArrayEquals(asset("red.jpg"), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
        assertArrayEquals(asset("blue.jpg"), Files.readAllBytes(saved("wallpaper1.jpg").toPath()));
    }

    @Test
    public void withoutThePermissionItIsAskedForAndADenialSavesNothing() {
        ShadowActivity shadow = shadowOf(index);
        choose(1, R.string.photo_context_menu_wallpaper);
        // Without the grant, choosing the wallpaper entry requests the permission with request
        // code 2.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);

        // Once a rationale should be shown, the entry first opens an AppCompat dialog whose
        // positive button repeats the request with code 2.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        choose(1, R.string.photo_context_menu_wallpaper);
        android.support.v7.app.AlertDialog rationale =
                (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);

        // Clearing earlier started activities lets the last check see only what the denial starts.
        shadow.clearNextStartedActivities();
        index.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(saved("wallpaper.jpg").exists());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void shareEntryServesThePhotoThroughTheProvider() throws Exception {
        // Sharing needs no storage grant: blue.jpg goes out as image/jpeg, and reading its URI
        // back must give the asset's exact bytes.
        choose(2, R.string.photo_context_menu_share);
        Intent chooser = shadowOf(index).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(asset("blue.jpg"), read(index.getContentResolver().openInputStream(stream)));
    }
}
