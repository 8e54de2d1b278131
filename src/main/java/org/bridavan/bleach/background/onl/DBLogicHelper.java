/*
 * Serves a prebuilt SQLite database shipped in the app's assets. createdatabase copies the asset
 * into the databases folder when no file exists there, and since onCreate adds no tables,
 * tb_favorite and tb_photos come only from that copy. Thumbnail and path are encrypted with
 * LogicPro before being stored or used as a WHERE key, and decrypted when read, so lookups by
 * thumbnail match only when encrypt gives the same text for the same input. Favourite writes
 * notify FavoriteChangeLogicObservable. shuffleDB stamps a few of the oldest photos with today's
 * date, which checkHaveNewPhoto then reports as new.
 */
package org.bridavan.bleach.background.onl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.bridavan.bleach.background.inappnoti.FavoriteChangeLogicObservable;
import org.bridavan.bleach.background.ui.LogicPro;

public class DBLogicHelper extends SQLiteOpenHelper {

    private final String TAG = getClass().getName();
    //The folder where the framework keeps your application's databases, taken from the Context.
    private final String DB_PATH;
    /**
     * The same name is used for the asset file and for the copy in the databases folder, so both
     * must match.
     */
    public static final String DB_NAME = "logicwaveonl.db";
    public static final String TABLE_FAVOURITE = "tb_favorite";
    public static final String TABLE_PHOTO = "tb_photos";
    /**
     * The created column holds date text; checkHaveNewPhoto and shuffleDB use the yyyy-MM-dd form,
     * whose text order is also date order.
     */
    private final String KEY_CREATED = "created";
    private final String KEY_THUMBNAIL = "thumb";
    private final String KEY_PATH = "opath";
    private Context mContext;

    public DBLogicHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.mContext = context;
        // Ends in a separator so that DB_NAME can be appended directly to form the database file
        // path.
        this.DB_PATH = context.getDatabasePath(DB_NAME).getParent() + File.separator;
    }


    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     */
    protected void createdatabase() throws IOException {
        boolean dbexist = checkdatabase();
        if (!dbexist) {
            // Opening makes the databases folder and an empty database file. Closing before the
            // copy releases the helper's connection, so later getReadableDatabase calls open the
            // copied file instead.
            this.getReadableDatabase();
            this.close();
            try {
                copydatabase();
            } catch (IOException e) {
                // A failed copy removes the empty database the framework just created, so the next
                // start copies again.
                mContext.deleteDatabase(DB_NAME);
                // Rethrown so DBLogicFactory.init sees the failure and drops its helper.
                throw e;
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkdatabase() {
        boolean exists = false;
        try {
            // DB_PATH is the databases folder the Context reports, the one the framework opens.
            String myPath = DB_PATH + DB_NAME;
            File dbfile = new File(myPath);
            // Only existence is checked, not contents, so any file already at this path, even one
            // without the tables, prevents the copy.
            exists = dbfile.exists();
        } catch (SQLiteException e) {
        }
        return exists;
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transferring bytestream.
     */
    private void copydatabase() throws IOException {
        //Open your local db as the input stream
        InputStream myinput = mContext.getAssets().open(DB_NAME);
        // Path to the just created empty db
        String outfilename = DB_PATH + DB_NAME;
        try {
            //Open the empty db as the output stream
            OutputStream myoutput = new FileOutputStream(outfilename);
            try {
                // transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at the end of the asset, which ends the loop; each pass writes
                // only the bytes actually read.
                while ((length = myinput.read(buffer)) > 0) {
                    myoutput.write(buffer, 0, length);
                }
                myoutput.flush();
            } finally {
                //Close the streams, also when the copy fails
                myoutput.close();
            }
        } finally {
            myinput.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
        // onCreate is empty, so a version change alters no table.
        onCreate(db);
    }

    protected synchronized boolean isFavourite(String q) {
        boolean isFavo = false;
        try {
            SQLiteDatabase mDB = this.getReadableDatabase();
            // The stored column holds encrypted text, so the argument is encrypted before
            // comparing.
            Cursor c = mDB.query(TABLE_FAVOURITE, null, KEY_THUMBNAIL + "=?", new String[]{LogicPro.getInstance().encrypt(q)}, null, null, null, null);
            if (mDB.isOpen() && c != null && c.getCount() > 0 && c.moveToFirst()) {
                isFavo = true;
            }
            c.close();
        } catch (Exception e) {
            isFavo = false;
        }
        return isFavo;
    }

    protected ArrayList<LogicPhoto> getFavouriteList() {
        ArrayList<LogicPhoto> list = new ArrayList<>();
        try {
            SQLiteDatabase mDB = this.getReadableDatabase();
            // Sorted by the created text descending, which is newest first for yyyy-MM-dd values.
            Cursor c = mDB.query(TABLE_FAVOURITE, null, null, null, null, null, KEY_CREATED + " DESC");
            if (mDB.isOpen() && c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        String created = c.getString(c.getColumnIndex(KEY_CREATED));
                        String thumb = c.getString(c.getColumnIndex(KEY_THUMBNAIL));
                        String opath = c.getString(c.getColumnIndex(KEY_PATH));
                        // Each row is decrypted back to plain thumbnail and path, while created is
                        // stored unencrypted.
                        list.add(new LogicPhoto().setCreated(created).setThumbnail(LogicPro.getInstance().decrypt(thumb)).setPath(LogicPro.getInstance().decrypt(opath)));
                    } while (c.moveToNext());
                }
            }
            c.close();
        } catch (Exception e) {

        }
        // A failure partway through is swallowed, so the caller may get a partial or empty list.
        return list;
    }

    protected long insertFavourite(LogicPhoto q) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_CREATED, q.getCreated());
        cv.put(KEY_THUMBNAIL, LogicPro.getInstance().encrypt(q.getThumbnail()));
        cv.put(KEY_PATH, LogicPro.getInstance().encrypt(q.getPath()));
        // CONFLICT_REPLACE deletes a row that clashes with a uniqueness rule of the table and
        // inserts this one; the result is the new row id, or -1 on error.
        long id = db.insertWithOnConflict(TABLE_FAVOURITE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        // Observers are told even when the insert returned -1.
        FavoriteChangeLogicObservable.getInstance().notifyChanged();
        return id;
    }

    protected long removeFavourite(LogicPhoto p) {
        SQLiteDatabase db = this.getWritableDatabase();
        // delete returns how many rows matched, not a row id, so 0 means the photo was not a
        // favourite.
        long id = db.delete(TABLE_FAVOURITE, KEY_THUMBNAIL + " = ?", new String[]{LogicPro.getInstance().encrypt(p.getThumbnail())});
        FavoriteChangeLogicObservable.getInstance().notifyChanged();
        return id;
    }

    protected long insertPhoto(LogicPhoto q) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_CREATED, q.getCreated());
        cv.put(KEY_THUMBNAIL, LogicPro.getInstance().encrypt(q.getThumbnail()));
        cv.put(KEY_PATH, LogicPro.getInstance().encrypt(q.getPath()));
        SQLiteDatabase db = this.getWritableDatabase();
        // CONFLICT_IGNORE skips a row that clashes with a uniqueness rule of the table, and the
        // call then returns -1 rather than throwing.
        return db.insertWithOnConflict(TABLE_PHOTO, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Finds the row by encrypted thumbnail and rewrites all three columns, returning the number of
     * rows changed; shuffleDB uses it to restamp the date.
     */
    protected long updatePhoto(LogicPhoto q) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_CREATED, q.getCreated());
        cv.put(KEY_THUMBNAIL, LogicPro.getInstance().encrypt(q.getThumbnail()));
        cv.put(KEY_PATH, LogicPro.getInstance().encrypt(q.getPath()));
        SQLiteDatabase db = this.getWritableDatabase();
        return db.update(TABLE_PHOTO, cv, KEY_THUMBNAIL + "=?", new String[]{LogicPro.getInstance().encrypt(q.getThumbnail())});
    }

    protected synchronized ArrayList<LogicPhoto> getPhotoList() {
        ArrayList<LogicPhoto> list = new ArrayList<>();
        // Opened outside the try, so a failure to open the database reaches the caller instead of
        // giving an empty list.
        SQLiteDatabase mDB = this.getReadableDatabase();
        try {
            Cursor c = mDB.query(TABLE_PHOTO, null, null, null, null, null, KEY_CREATED + " DESC", null);
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        String created = c.getString(c.getColumnIndex(KEY_CREATED));
                        String thumb = c.getString(c.getColumnIndex(KEY_THUMBNAIL));
                        String opath = c.getString(c.getColumnIndex(KEY_PATH));
                        list.add(new LogicPhoto().setCreated(created).setThumbnail(LogicPro.getInstance().decrypt(thumb)).setPath(LogicPro.getInstance().decrypt(opath)));
                    } while (c.moveToNext());
                }
            }
            c.close();
        } catch (Exception ignored) {

        }
        return list;
    }

    protected LogicPhoto getPhotoByThumb(String q) {
        // Stays null when no row matches or the query fails, and DBLogicFactory passes that null
        // on.
        LogicPhoto item = null;
        SQLiteDatabase mDB;
        try {
            mDB = this.getReadableDatabase();
            Cursor c = mDB.query(TABLE_PHOTO, null, KEY_THUMBNAIL + "=?", new String[]{LogicPro.getInstance().encrypt(q)}, null, null, null, null);
            if (c != null && c.getCount() > 0) {
                // Only the first matching row is used when several share the thumbnail.
                if (c.moveToFirst()) {
                    String created = c.getString(c.getColumnIndex(KEY_CREATED));
                    String thumb = c.getString(c.getColumnIndex(KEY_THUMBNAIL));
                    String opath = c.getString(c.getColumnIndex(KEY_PATH));
                    item = new LogicPhoto().setCreated(created).setThumbnail(LogicPro.getInstance().decrypt(thumb)).setPath(LogicPro.getInstance().decrypt(opath));
                }
                c.close();
            }
            c.close();
        } catch (Exception e) {
        }
        return item;
    }

    protected long countPhotos() {
        long count = 0L;
        SQLiteDatabase mDB = this.getReadableDatabase();
        try {
            // Counts by querying every row of tb_photos and reading the cursor's row count.
            Cursor c = mDB.query(TABLE_PHOTO, null, null, null, null, null, null, null);
            if (c != null) {
                count = c.getCount();
                c.close();
            }
        } catch (Exception e) {
        }
        return count;
    }

    protected boolean checkHaveNewPhoto() {
        boolean haveNew = false;
        SQLiteDatabase mDB = this.getReadableDatabase();
        try {
            Cursor c = mDB.query(TABLE_PHOTO, null, null, null, null, null, KEY_CREATED + " DESC", null);
            if (c != null && c.getCount() > 0) {
                // Only the newest row is compared with today's date
                if (c.moveToFirst()) {
                    String created = c.getString(c.getColumnIndex(KEY_CREATED));
                    // Today in the device's default time zone; the comparison is exact text, so a
                    // created value with a time part or another format never matches.
                    String nowDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    if (created.equalsIgnoreCase(nowDate)) {
                        haveNew = true;
                    }
                }
            }
            c.close();
        } catch (Exception ignored) {

        }
        return haveNew;
    }

    protected void shuffleDB() {
        SQLiteDatabase mDB = this.getReadableDatabase();
        try {
            Random random = new Random();
            // nextInt(6) gives 0 to 5, so 3 to 8 rows are picked; for example, a draw of 2
            // restamps the 5 oldest.
            int limitpick = random.nextInt(6) + 3;
            // Ascending created order with this limit selects the oldest rows.
            Cursor c = mDB.query(TABLE_PHOTO, null, null, null, null, null, KEY_CREATED + " ASC", String.valueOf(limitpick));
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        String thumb = c.getString(c.getColumnIndex(KEY_THUMBNAIL));
                        String opath = c.getString(c.getColumnIndex(KEY_PATH));
                        String nowD = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        // Each picked row gets today's date, which moves it to the top of the
                        // newest-first lists and makes checkHaveNewPhoto true. updatePhoto
                        // re-encrypts the decrypted thumbnail to find the row, so the round trip
                        // must give back the stored text.
                        updatePhoto(new LogicPhoto().setCreated(nowD).setThumbnail(LogicPro.getInstance().decrypt(thumb)).setPath(LogicPro.getInstance().decrypt(opath)));
                    } while (c.moveToNext());
                }
            }
            c.close();
        } catch (Exception e) {
        }
    }
}
