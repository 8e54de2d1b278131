/*
 * Sets one inexact daily broadcast to AlarmLogicReceiver through a lazily created singleton.
 * startAlarm returns early when a matching pending intent already exists, so repeated calls keep
 * the first schedule.
 */
package org.bridavan.bleach.background.sp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Schedules the daily photo fetch. The alarm is set once; later launches find its pending intent
 * and leave it as it is.
 */
public class AlarmLogicUtil {

    private static AlarmLogicUtil instance;

    private AlarmLogicUtil() {
    }

    public synchronized static AlarmLogicUtil getInstance() {
        if (instance == null) {
            instance = new AlarmLogicUtil();
        }
        return instance;
    }

    public void startAlarm(Context context) {
        Intent intent = new Intent(context, AlarmLogicReceiver.class);
        // FLAG_NO_CREATE returns the existing pending intent for this intent and request code 0,
        // or null when there is none, so a non-null result means the alarm is already set.
        if (PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null) {
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first trigger comes one day from now, not at once. RTC does not wake the device, so
        // a due alarm waits until the device is awake.
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
