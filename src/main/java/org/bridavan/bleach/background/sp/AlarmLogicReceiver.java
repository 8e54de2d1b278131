/*
 * Runs the photo fetch when the alarm's broadcast arrives, giving UpdateLogicPhotoTask the
 * application context and a success callback that does nothing.
 */
package org.bridavan.bleach.background.sp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import org.bridavan.bleach.background.bg.UpdateLogicPhotoTask;

/**
 * Woken by the daily alarm that AlarmLogicUtil sets: fetches new online photos.
 */
public class AlarmLogicReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting behind them on the default serial executor.
        new UpdateLogicPhotoTask(context.getApplicationContext(), new UpdateLogicPhotoTask.Listener() {
            @Override
            public void OnFetchDataSuccess() {

            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
