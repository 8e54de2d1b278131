/*
 * Exercises the app's storage: the offline wallpapers copied from the wallpapers asset folder on
 * first launch, and DBLogicFactory's photo and favourite tables with their ordering, lookup by
 * thumbnail, recovery of the bundled database and daily shuffle. Every store check goes through
 * the one DBLogicFactory instance held in mStore. The shuffle helper waits for
 * ShuffleLogicDBTask's callback before the test reads results. Dates are yyyy-MM-dd strings, so
 * their text order is their date order.
 */
package org.bridavan.bleach.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

import org.bridavan.bleach.background.bg.ShuffleLogicDBTask;
import org.bridavan.bleach.background.inappnoti.FavoriteChangeLogicObservable;
import org.bridavan.bleach.background.onl.DBLogicFactory;
import org.bridavan.bleach.background.onl.DBLogicHelper;
import org.bridavan.bleach.background.onl.LogicPhoto;
import org.bridavan.bleach.background.sp.FileLogicUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bundled offline wallpapers, the photo store and its daily shuffle. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private final DBLogicFactory mStore = DBLogicFactory.getInstance();

    /**
     * Reduces photos to their thumbnail strings so order and contents can be compared with List
     * equality.
     */
    private static List<String> thumbs(ArrayList<LogicPhoto> photos) {
        List<String> thumbs = new ArrayList<>();
        for (LogicPhoto photo : photos) {
            thumbs.add(photo.getThumbnail());
        }
        return thumbs;
    }

    @Test
    public void firstLaunchCopiesTheBundledWallpapersAndTheNextDoesNot() throws Exception {
        Device.launchToMain();
        ArrayList<LogicPhoto> offline = FileLogicUtil.getInstance(Device.app()).getOfflinePhotos();
        String[] bundled = Device.app().getAssets().list("wallpapers");
        // One offline photo per asset file, and an offline photo's thumbnail is the copied file's
        // own absolute path.
        assertEquals(bundled.length, offline.size());
        File first = new File(offline.get(0).getPath());
        assertEquals(first.getAbsolutePath(), offline.get(0).getThumbnail());
        assertArrayEquals(Device.app().getAssets().open("wallpapers/" + first.getName()).readAllBytes(),
                Files.readAllBytes(first.toPath()));

        // After the copy is deleted, a second launch leaves it gone even after two seconds, so
        // only the first launch copies.
        assertTrue(first.delete());
        Device.launchToMain();
        Device.run(2000);
        assertFalse(first.exists());
    }

    @Test
    public void storedPhotosAreListedNewestFirstCountedAndFoundByThumb() {
        mStore.insertPhoto(new LogicPhoto("path1", "thumb1", "2026-01-05"));
        mStore.insertPhoto(new LogicPhoto("path2", "thumb2", "2026-03-01"));
        // Same thumbnail as path1 with a later date: it is neither listed nor counted, and lookup
        // by thumb1 still returns path1 with its first date, so a repeated thumbnail is ignored on
        // insert.
        mStore.insertPhoto(new LogicPhoto("path3", "thumb1", "2026-06-30"));

        // thumb2 (March) comes before thumb1 (January): newest first.
        assertEquals(List.of("thumb2", "thumb1"), thumbs(mStore.getPhotoList()));
        assertEquals(2, mStore.countPhotos());
        LogicPhoto found = mStore.getPhotoByThumb("thumb1");
        assertEquals("path1", found.getPath());
        assertEquals("2026-01-05", found.getCreated());
        assertNull(mStore.getPhotoByThumb("thumb9"));
    }

    @Test
    public void aFailedCopyOfTheBundledStoreIsCopiedAgainAtTheNextStart() {
        // With the database deleted and a context whose assets hold no bundled store, the copy
        // fails and the store reads as empty.
        Device.app().deleteDatabase(DBLogicHelper.DB_NAME);
        mStore.init(new ContextWrapper(Device.app()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets(); // holds no bundled store
            }
        });
        assertEquals(0, mStore.countPhotos());

        // Initialising again with the real context copies the bundled store, after which an insert
        // returns a positive value and the count is 1.
        mStore.init(Device.app());
        assertTrue(mStore.insertPhoto(new LogicPhoto("path1", "thumb1", "2026-01-05")) > 0);
        assertEquals(1, mStore.countPhotos());
    }

    @Test
    public void favouritesAreAddedFoundListedAndRemovedAndObserversHearEachChange() {
        AtomicInteger changes = new AtomicInteger();
        Observer observer = (observable, arg) -> changes.incrementAndGet();
        FavoriteChangeLogicObservable.getInstance().addObserver(observer);
        try {
            LogicPhoto photo = new LogicPhoto("path1", "thumb1", "2026-01-05");
            mStore.insertFavourite(photo);
            mStore.insertFavourite(new LogicPhoto("path2", "thumb2", "2026-02-05"));
            assertTrue(mStore.isFavourite("thumb1"));
            assertEquals(List.of("thumb2", "thumb1"), thumbs(mStore.getFavouriteList()));

            assertEquals(1, mStore.removeFavourite(photo));
            assertFalse(mStore.isFavourite("thumb1"));
            assertEquals(List.of("thumb2"), thumbs(mStore.getFavouriteList()));
            // Two inserts and one removal make three notifications.
            assertEquals(3, changes.get());
        } finally {
            // The observable is shared across tests, so the observer is removed even when an
            // assertion fails.
            FavoriteChangeLogicObservable.getInstance().deleteObserver(observer);
        }
    }

    @Test
    public void dailyShuffleRestampsTheOldestPhotosOnlyWhenNoneIsFromToday() {
        // Twenty photos dated 2025-01-10 to 2025-01-29, none from today, so the shuffle must act.
        for (int i = 10; i < 30; i++) {
            mStore.insertPhoto(new LogicPhoto("path" + i, "thumb" + i, "2025-01-" + i));
        }
        shuffle();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ArrayList<LogicPhoto> photos = mStore.getPhotoList();
        int restamped = 0;
        // Counts the leading run of photos stamped today; each must be one of the eight oldest
        // (thumb10 to thumb17), and the run must hold three to eight photos.
        while (restamped < photos.size() && photos.get(restamped).getCreated().equals(today)) {
            assertTrue(Integer.parseInt(photos.get(restamped).getThumbnail().substring(5)) < 18);
            restamped++;
        }
        assertTrue(restamped >= 3 && restamped <= 8);
        // The shuffle only restamps dates; no photo is added or lost.
        assertEquals(20, photos.size());

        // A second shuffle finds photos from today and leaves the list unchanged.
        shuffle();
        assertEquals(thumbs(photos), thumbs(mStore.getPhotoList()));
    }

    private static void shuffle() {
        AtomicInteger done = new AtomicInteger();
        new ShuffleLogicDBTask(done::incrementAndGet).execute();
        Device.waitFor(() -> done.get() == 1);
    }
}
