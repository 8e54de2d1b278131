/*
 * Saves a bitmap off the main thread and reports on it. doInBackground returns the absolute path,
 * or null after storing the IOException in mError, and onPostExecute chooses the listener callback
 * by that null check.
 */
package org.bridavan.bleach.background.sp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a bitmap as a JPEG named name + ".jpg" into folder under the public pictures directory,
 * then reports the path, or the failure, to the listener on the main thread.
 */
public class LogicPhotoSaver extends AsyncTask<Void, Void, String> {

    private Bitmap mBitmap;
    private String mFolder;
    private String mName;
    private ImageSaverListener mListener;
    /**
     * Set only on failure. onPostExecute reads it when the path is null.
     */
    private IOException mError;

    public interface ImageSaverListener {
        void onSaveSuccess(String localPath);

        void onSaveFail(String errorMessage, String detailErrorMessage);
    }

    public LogicPhotoSaver(Context context, Bitmap bitmap, String folder, String name, ImageSaverListener listener) {
        this.mBitmap = bitmap;
        this.mFolder = folder;
        this.mName = name;
        this.mListener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), mFolder);
        File output = new File(folder, mName + ".jpg");
        try {
            // An existing directory is used as it is. Otherwise mkdirs must succeed, or the save
            // fails with a message that names the folder.
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }
            // FileOutputStream truncates any existing file with the same name, so a second save
            // replaces the first.
            OutputStream os = new FileOutputStream(output);
            try {
                // 100 is the highest JPEG quality. The finally block closes the stream even if
                // compress throws.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            } finally {
                os.close();
            }
            return output.getAbsolutePath();
        } catch (IOException e) {
            mError = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);
        if (path != null) {
            mListener.onSaveSuccess(path);
        } else {
            mListener.onSaveFail(mError.getMessage(), mError.toString());
        }
    }
}
