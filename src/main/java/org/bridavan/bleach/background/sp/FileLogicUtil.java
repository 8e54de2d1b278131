package org.bridavan.bleach.background.sp;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.bridavan.bleach.background.onl.LogicPhoto;

/**
 * Keeps the list of offline wallpapers, the copies CopyLogicDataTask made of the bundled ones in
 * the app's files directory. The list is empty until loadOfflineList finds copies.
 */
public class FileLogicUtil {

    /** Folder of the bundled wallpapers in assets, and of their copies in the files directory. */
    public static final String OFFLINE_FOLDER = "wallpapers";

    private static FileLogicUtil instance;

    private Context mContext;
    private ArrayList<LogicPhoto> mOfflinePhotos = new ArrayList<>();

    private FileLogicUtil() {
    }

    public synchronized static FileLogicUtil getInstance(Context context) {
        if (instance == null) {
            instance = new FileLogicUtil();
        }
        instance.mContext = context.getApplicationContext();
        return instance;
    }

    public File getOfflineFolder() {
        return new File(mContext.getFilesDir(), OFFLINE_FOLDER);
    }

    public void loadOfflineList() {
        ArrayList<LogicPhoto> photos = new ArrayList<>();
        File[] files = getOfflineFolder().listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                photos.add(new LogicPhoto().setPath(file.getAbsolutePath()).setThumbnail(file.getAbsolutePath()));
            }
        }
        mOfflinePhotos = photos;
    }

    public ArrayList<LogicPhoto> getOfflinePhotos() {
        return mOfflinePhotos;
    }
}
