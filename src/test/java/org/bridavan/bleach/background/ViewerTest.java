/*
 * Tests the full-screen viewer opened from the offline grid and the actions of its button bar.
 * openViewer runs before each test: it clears FileProvider's cached roots, launches to the main
 * screen, taps the third offline cell and starts the viewer, leaving mPhotos and mViewer set.
 * press and assertSharesPhoto check that the wallpaper and share buttons hand a chooser a content
 * URI whose bytes match the shown photo's file. The save tests read the toast a save posts to find
 * the written file or the failure. Native graphics mode lets bitmaps decode to real pixels for
 * comparison.
 */
package org.bridavan.bleach.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.bridavan.bleach.background.bg.LogicCopyFile;
import org.bridavan.bleach.background.bg.LogicCopyType;
import org.bridavan.bleach.background.onl.LogicPhoto;
import org.bridavan.bleach.background.sp.FileLogicUtil;
import org.bridavan.bleach.background.ui.views.FullscreenPhotoActivity;
import org.bridavan.bleach.background.ui.views.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The full-screen viewer and its bar: set as wallpaper, save, share, exit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {

    /**
     * Offline photos as listed when the viewer opened; a position here matches the viewer page at
     * that position.
     */
    private ArrayList<LogicPhoto> mPhotos;
    private FullscreenPhotoActivity mViewer;

    /** Opens the viewer with a tap on the third offline wallpaper. */
    @Before
    public void openViewer() throws Exception {
        // FileProvider caches its roots for the process; each test here has its own files folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is reached through reflection; left alone,
        // content URIs could resolve against an earlier test's folder.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        MainActivity main = Device.launchToMain();
        mPhotos = FileLogicUtil.getInstance(main).getOfflinePhotos();
        ViewPager pages = main.findViewById(R.id.pager);
        RecyclerView grid = (RecyclerView) ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).requireView();
        Device.run(500);
        // The third cell, position 2, is the photo every test treats as shown first.
        grid.getChildAt(2).performClick();
        mViewer = (FullscreenPhotoActivity) Device.start(Device.nextStarted(main));
        Device.run(500);
    }

    /**
     * Clicks a bar button, requires that it started a chooser, and returns the intent the chooser
     * wraps.
     */
    private Intent press(int button) {
        mViewer.findViewById(button).performClick();
        Intent chooser = Device.nextStarted(mViewer);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * The URI must belong to the app's FileProvider authority, and reading it must give exactly
     * the bytes of the photo at that position.
     */
    private void assertSharesPhoto(Uri uri, int position) throws Exception {
        assertEquals("content", uri.getScheme());
        assertEquals("org.bridavan.bleach.background", uri.getAuthority());
        try (InputStream in = mViewer.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(new File(mPhotos.get(position).getPath()).toPath()), in.readAllBytes());
        }
    }

    @Test
    public void opensOnTheTappedPhotoAndSetAsWallpaperActsOnThePageShown() throws Exception {
        ViewPager pager = mViewer.findViewById(R.id.fullscreen_content);
        // Opened on position 2; moving to 3 before pressing shows the wallpaper action uses the
        // page shown, not the one tapped.
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        Device.run(500);

        Intent attach = press(R.id.btn_feature_wallpaper);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/jpeg", attach.getType());
        assertSharesPhoto(attach.getData(), 3);
    }

    @Test
    public void saveWritesAJpegIntoTheWallpaperFolderAndToastsItsPath() {
        mViewer.findViewById(R.id.btn_feature_save).performClick();
        // The save's result arrives as a toast, whose text is save_success followed by the saved
        // file's path.
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String prefix = mViewer.getString(R.string.save_success);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast.startsWith(prefix));
        File saved = new File(toast.substring(prefix.length()));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wallpaper"), saved.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        Bitmap original = BitmapFactory.decodeFile(mPhotos.get(2).getPath());
        assertEquals(original.getWidth(), bitmap.getWidth());
        // JPEG is lossy, so one sample pixel is compared per 8-bit channel (blue, green, red;
        // alpha skipped) within a tolerance of 3.
        int expected = original.getPixel(90, 160);
        int actual = bitmap.getPixel(90, 160);
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 3);
        }
    }

    @Test
    public void aSaveThatFailsHidesTheWaitAndSaysSo() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A plain file named Wallpaper where the folder would go makes the save fail; the failure
        // toast must show and the wait dialog must be closed.
        assertTrue(new File(pictures, "Wallpaper").createNewFile());
        mViewer.findViewById(R.id.btn_feature_save).performClick();
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(mViewer.getString(R.string.save_fail)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aCopyToTheSdcardLandsInTheWallpaperFolder() throws Exception {
        File source = new File(mPhotos.get(2).getPath());
        AtomicReference<String> copied = new AtomicReference<>();
        // Runs LogicCopyFile directly; its callback receives the copy's path.
        new LogicCopyFile(mViewer, source, LogicCopyType.COPY_TO_SDCARD, copied::set).execute();
        Device.waitFor(() -> copied.get() != null);
        File copy = new File(copied.get());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wallpaper"), copy.getParentFile());
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void shareSendsThePhotoShown() throws Exception {
        Intent send = press(R.id.btn_feature_share);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Share sends the photo at position 2, the one opened.
        assertSharesPhoto(send.getParcelableExtra(Intent.EXTRA_STREAM), 2);
    }

    @Test
    public void exitOrBackClosesTheViewer() {
        mViewer.findViewById(R.id.btn_feature_exit).performClick();
        assertTrue(mViewer.isFinishing());
        // Restarts the viewer with the same intent to check that the back key closes it too.
        FullscreenPhotoActivity again = (FullscreenPhotoActivity) Device.start(mViewer.getIntent());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
