/*
 * On a background thread, copies every file listed under the assets folder OFFLINE_FOLDER into the
 * offline folder. The task returns true only when every copy finished, and onPostExecute uses that
 * result to call the listener on the main thread.
 */
package org.bridavan.bleach.background.sp;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the bundled offline wallpapers from assets into the app's files directory, then tells
 * the listener on the main thread. A failed copy leaves the listener uncalled.
 */
public class CopyLogicDataTask extends AsyncTask<Void, Void, Boolean> {

    private Context mContext;
    private LoadDBSuccessListener mListener;

    public interface LoadDBSuccessListener {
        void OnLoadSucessful();
    }

    public CopyLogicDataTask(Context context, LoadDBSuccessListener listener) {
        this.mContext = context.getApplicationContext();
        this.mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        AssetManager assets = mContext.getAssets();
        File folder = FileLogicUtil.getInstance(mContext).getOfflineFolder();
        try {
            // If the folder still does not exist afterwards, opening an output stream throws and
            // the task reports false.
            folder.mkdirs();
            // A file with the same name is overwritten. One IOException stops the loop, and the
            // files copied before it stay on disk.
            for (String name : assets.list(FileLogicUtil.OFFLINE_FOLDER)) {
                try (InputStream is = assets.open(FileLogicUtil.OFFLINE_FOLDER + "/" + name);
                     OutputStream os = new FileOutputStream(new File(folder, name))) {
                    byte[] buffer = new byte[1024];
                    int length;
                    // read returns -1 at the end of the stream, which ends the loop. Data moves
                    // 1024 bytes at a time.
                    while ((length = is.read(buffer)) > 0) {
                        os.write(buffer, 0, length);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean copied) {
        super.onPostExecute(copied);
        if (copied) {
            mListener.OnLoadSucessful();
        }
    }
}
