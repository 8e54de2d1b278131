/*
 * Background task that copies an image file off the main thread, picked by LogicCopyType: either
 * to a fixed temp file in app storage or to a timestamped file in the public Pictures/Wallpaper
 * folder. doInBackground stores the resulting path, and onPostExecute hands it to the listener on
 * the main thread. If copying threw an IOException, the listener gets null instead.
 */
package org.bridavan.bleach.background.bg;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class LogicCopyFile extends AsyncTask<Void, Void, Void> {

    private final String TAG = getClass().getSimpleName();

    private OnCopyFileListener mListener;
    private Context mContext;
    private File mSource;
    private LogicCopyType mType;

    /**
     * Written in doInBackground and read in onPostExecute; it stays null when the copy fails.
     */
    private String mOutputPath;

    public interface OnCopyFileListener {
        void OnCopyFileSuccess(String path);
    }

    public LogicCopyFile(Context context, File source, LogicCopyType type, OnCopyFileListener listener) {
        this.mContext = context;
        this.mListener = listener;
        this.mSource = source;
        this.mType = type;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        switch (mType) {
            case COPY_TEMP_FILE:
                try {
                    mOutputPath = copyTempPhoto(mSource);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case COPY_TO_SDCARD:
                try {
                    mOutputPath = savePhotoToExternal(mSource);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        mListener.OnCopyFileSuccess(mOutputPath);
    }

    /**
     * Streams source into output in 1 KB chunks and overwrites any existing output. The nested
     * finally blocks close the output before the input, and they close the input even if opening
     * the output throws.
     */
    private String copy(File source, File output) throws IOException {
        InputStream is = new FileInputStream(source);
        try {
            OutputStream os = new FileOutputStream(output);
            try {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of file, which ends the loop.
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }

        return output.getAbsolutePath();
    }

    /**
     * Copies the source into the app's temp photo file.
     */
    public String copyTempPhoto(File source) throws IOException {
        // Every call writes to the same name, so each temp copy replaces the one before.
        File output = new File(mContext.getFilesDir(), "photo_temp.jpg");
        return copy(source, output);
    }

    /**
     * Saves a copy of the photo under a timestamped name in the public pictures folder "Wallpaper".
     */
    public String savePhotoToExternal(File source) throws IOException {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wallpaper");
        if (!folder.exists()) {
            // The result of mkdirs is not checked; if the folder is missing, opening the output
            // throws and the listener receives null.
            folder.mkdirs();
        }
        // The name has second resolution on a 24-hour clock. Two saves within the same second get
        // the same name, and the later one overwrites the earlier.
        String photoFileName = DateFormat.format("yyyy_MM_dd_HH_mm_ss", new Date()).toString() + ".jpg";
        File output = new File(folder, photoFileName);
        copy(source, output);
        // Returns the path as built from folder and name, not the absolute path that copy returns.
        return output.getPath();
    }
}
