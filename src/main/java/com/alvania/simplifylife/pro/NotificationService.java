/*
 * Sets or cancels the one-shot alarm for one notification slot. The start intent carries the slot
 * number, whether the slot is enabled and a time in milliseconds. The alarm targets
 * NotificationPublisher with the slot number as request code, so setting and cancelling for a slot
 * address the same pending intent.
 */
package com.alvania.simplifylife.pro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.Calendar;

// This service schedules the alarm that triggers the notification.
// This service will be called from NotificationServiceBroadcastReceiver
public class NotificationService extends Service{

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Integer notificationNumber = intent.getIntExtra("notification_number", 0);

        Intent notificationIntent = new Intent(getApplicationContext(), NotificationPublisher.class);
        notificationIntent.putExtra("notification_number", notificationNumber);

        // Built before the enabled check because cancel needs an equivalent pending intent,
        // matched on target class and request code.
        PendingIntent contentIntent = PendingIntent.getBroadcast(getApplicationContext(), notificationNumber, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // set user preferences to a variable
        Boolean useNotifications = intent.getBooleanExtra("use_notifications", false);
        Long timeNotifications = intent.getLongExtra("time_notifications", 0);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeNotifications);

        // Rolls the stored moment forward one day at a time until it is no longer in the past,
        // keeping its time of day. Example: stored yesterday 08:00 and now today 09:00; one step
        // gives today 08:00, still past, and a second gives tomorrow 08:00.
        while (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DATE, 1);
        }

        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Long alarmTime = calendar.getTimeInMillis();
        if (useNotifications) {
            // set notification to go off daily
            alarmManager.set(AlarmManager.RTC, alarmTime, contentIntent);
        } else {
            // cancel alarm as it is no longer needed
            alarmManager.cancel(contentIntent);
        }

        // The system does not restart the service if it is killed, because each start carries all
        // the extras it needs.
        return Service.START_NOT_STICKY;
    }
}
