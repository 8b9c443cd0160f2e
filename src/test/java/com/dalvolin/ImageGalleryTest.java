/*
 * Drives ImageGallery and ImageSelect with a "files" extra of paths joined by ##. The gallery
 * tests check that empty entries are dropped and that relative paths get the server address. They
 * also check that thumbnails show the server's pictures, that pager, counter and thumbnail strip
 * move together, that taps toggle the strip, and that each way of closing finishes the screen.
 * ImageSelect must open at startPos and return the shown path as given.
 */
package com.dalvolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import stub.AppServer;

public class ImageGalleryTest extends AppTestCase {

    /**
     * Three pictures: the #### leaves an empty entry between the first two, and the third is
     * already absolute.
     */
    private static final String FILES = "/upload/car_1.png####/upload/car_2.png##http://www.app-server.example/upload/car_3.png";

    /**
     * setup() runs create, start and resume, so the screen has read its extras by the time it is
     * returned.
     */
    private static <T extends Activity> T open(Class<T> screen, String files, String startPos) {
        Intent intent = new Intent(app(), screen).putExtra("files", files).putExtra("startPos", startPos);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String counter(Activity gallery) {
        return ((TextView) gallery.findViewById(R.id.lblTotal)).getText().toString();
    }

    private static ImageView thumbnail(Activity gallery, int i) {
        // Each strip entry is a LinearLayout whose first child is the thumbnail ImageView.
        return (ImageView) ((LinearLayout) ((LinearLayout) gallery.findViewById(R.id.imageDiv)).getChildAt(i)).getChildAt(0);
    }

    /** The colour of a picture in the server's upload folder. */
    private static int serverColour(String file) {
        // The top-left pixel of the file in the server's upload folder, so a loaded thumbnail can
        // be matched to the exact picture it should show.
        return BitmapFactory.decodeFile(AppServer.dataDir.resolve("upload").resolve(file).toString()).getPixel(0, 0);
    }

    /**
     * A down and an up at one point 10 ms apart, which the pager handles as a tap.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void galleryShowsTheFilesWithThumbnailsAndKeepsPagerAndStripInStep() {
        ImageGallery gallery = open(ImageGallery.class, FILES, null);
        assertEquals(3, gallery.filenames.size());
        assertEquals("http://www.app-server.example/upload/car_1.png", gallery.filenames.get(0));
        assertEquals("http://www.app-server.example/upload/car_3.png", gallery.filenames.get(2));
        assertEquals("1/3", counter(gallery));
        // car_1 has a __THUM variant on the server, the others don't
        String[] pictures = {"car_1.png__THUM", "car_2.png", "car_3.png"};
        for (int i = 0; i < 3; i++) {
            ImageView thumb = thumbnail(gallery, i);
            int colour = serverColour(pictures[i]);
            // Thumbnails load asynchronously, so each one is polled until its top-left pixel
            // equals the server file's.
            waitFor(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(0, 0) == colour);
        }

        GalleryViewPager pager = gallery.findViewById(R.id.viewer);
        pager.setCurrentItem(2);
        // The counter follows the page change only after the looper runs, so it is awaited.
        waitFor(() -> "3/3".equals(counter(gallery)));
        // The thumbnail of the current page gets a red background.
        assertEquals(Color.RED, ((ColorDrawable) thumbnail(gallery, 2).getBackground()).getColor());
        // Clicking a thumbnail moves the pager at once, so no wait is needed before the checks.
        thumbnail(gallery, 1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", counter(gallery));

        tap(pager);
        // A tap hides the thumbnail strip, and a second tap shows it again.
        assertEquals(View.GONE, gallery.findViewById(R.id.imageDiv).getVisibility());
        tap(pager);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.imageDiv).getVisibility());
    }

    @Test
    public void galleryClosesByButtonBackKeyOrCancelAndWithoutFiles() {
        ImageGallery byButton = open(ImageGallery.class, FILES, null);
        byButton.findViewById(R.id.btnImageClose).performClick();
        assertTrue(byButton.isFinishing());
        ImageGallery byKey = open(ImageGallery.class, FILES, null);
        byKey.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(byKey.isFinishing());
        ImageGallery byMenu = open(ImageGallery.class, FILES, null);
        byMenu.onOptionsItemSelected(new RoboMenuItem(R.id.action_cancel));
        assertTrue(byMenu.isFinishing());

        // A list of only empty entries counts as no pictures: the screen finishes at once with a
        // toast.
        ImageGallery empty = open(ImageGallery.class, "##", null);
        assertTrue(empty.isFinishing());
        assertEquals(empty.getString(R.string.imagegallery_error_nophoto), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageSelectOpensAtStartPosAndReturnsThePictureOnScreen() {
        ImageSelect select = open(ImageSelect.class, FILES, "1");
        // startPos "1" opens on the second page.
        assertEquals(1, select.mViewPager.getCurrentItem());
        select.onOptionsItemSelected(new RoboMenuItem(R.id.action_imageselect));
        // The result holds the path as written in the extra, not the prefixed address the gallery
        // shows.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(select).getResultCode());
        assertEquals("/upload/car_2.png", shadowOf(select).getResultIntent().getStringExtra("files"));
        assertTrue(select.isFinishing());
    }
}
