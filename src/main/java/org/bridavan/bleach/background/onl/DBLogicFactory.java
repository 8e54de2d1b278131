/*
 * Single entry point to the photo and favourites database that forwards every call to a
 * DBLogicHelper. init must run with a Context before the other methods reach the database. Until
 * then, or after a failed asset copy, dbHelper is null and each method returns a neutral value
 * instead: false, an empty list, -1, 0, a blank LogicPhoto, or nothing for shuffleDB.
 */
package org.bridavan.bleach.background.onl;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

public class DBLogicFactory {
    private DBLogicHelper dbHelper;
    private final String TAG = "DBFactory";
    private static DBLogicFactory instance;

    private DBLogicFactory() {
    }

    /**
     * Copies the bundled database from assets on first run. After a failed copy dbHelper is left
     * null, so no empty database is made in its place and the next start copies again.
     */
    public void init(Context context) {
        dbHelper = new DBLogicHelper(context);
        try {
            dbHelper.createdatabase();
        } catch (IOException e) {
            e.printStackTrace();
            dbHelper = null;
        }
    }

    /**
     * Synchronized so concurrent first calls cannot create two factories, each with its own
     * dbHelper.
     */
    public synchronized static DBLogicFactory getInstance() {
        if (instance == null) {
            instance = new DBLogicFactory();
        }
        return instance;
    }

    public boolean isFavourite(String t) {
        return dbHelper != null ? dbHelper.isFavourite(t) : false;
    }

    public ArrayList<LogicPhoto> getFavouriteList() {
        return dbHelper != null ? dbHelper.getFavouriteList() : new ArrayList<>();
    }

    public long insertFavourite(LogicPhoto p) {
        return dbHelper != null ? dbHelper.insertFavourite(p) : -1;
    }

    public long removeFavourite(LogicPhoto p) {
        return dbHelper != null ? dbHelper.removeFavourite(p) : -1;
    }

    public long insertPhoto(LogicPhoto p) {
        return dbHelper != null ? dbHelper.insertPhoto(p) : -1;
    }

    public ArrayList<LogicPhoto> getPhotoList() {
        return dbHelper != null ? dbHelper.getPhotoList() : new ArrayList<>();
    }

    public long countPhotos() {
        return dbHelper != null ? dbHelper.countPhotos() : 0;
    }

    public LogicPhoto getPhotoByThumb(String q) {
        // With a helper, a missing thumbnail gives null; without one, callers get an empty
        // LogicPhoto whose fields are all null.
        return dbHelper != null ? dbHelper.getPhotoByThumb(q) : new LogicPhoto();
    }

    public boolean checkHaveNewPhoto() {
        return dbHelper != null ? dbHelper.checkHaveNewPhoto() : false;
    }

    public void shuffleDB() {
        if (dbHelper != null) {
            dbHelper.shuffleDB();
        }
    }
}
