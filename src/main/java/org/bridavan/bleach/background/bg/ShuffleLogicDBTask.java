/*
 * Background task that calls DBLogicFactory.shuffleDB to reorder the photo database, unless
 * checkHaveNewPhoto reports new photos. Either way it then calls the listener on the main thread.
 */
package org.bridavan.bleach.background.bg;

import android.os.AsyncTask;

import org.bridavan.bleach.background.onl.DBLogicFactory;

public class ShuffleLogicDBTask extends AsyncTask<Void, Void, Void> {

    private Listener mListener;

    public interface Listener {
        void OnShuffleDataDone();
    }

    public ShuffleLogicDBTask(Listener listener) {
        this.mListener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (!DBLogicFactory.getInstance().checkHaveNewPhoto()) {
            DBLogicFactory.getInstance().shuffleDB();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        mListener.OnShuffleDataDone();
    }
}
