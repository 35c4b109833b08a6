/*
 * Reads the notification settings from the default preferences and starts NotificationService once
 * per slot with them. Slots 0 and 2 take their enabled flag and time from separate preference
 * keys. Slot 3 is always sent as disabled, which cancels any alarm held for it.
 * NotificationPublisher sends this broadcast each time a notification fires, so the next alarms
 * are set again from the current settings.
 */
package com.alvania.simplifylife.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

// This is the first part of the notification service.
// It (re)schedules the notification alarms from the saved preferences.

public class NotificationServiceBroadcastReciever extends BroadcastReceiver {

    private static final String APP_PREFERENCES_USE_NOTIFICATIONS = "use_notifications";
    private static final String APP_PREFERENCES_VIBRATE_NOTIFICATIONS = "vibrate_notifications";
    private static final String APP_PREFERENCES_SOUND_NOTIFICATIONS = "sound_notifications";
    private static final String APP_PREFERENCES_TIME_NOTIFICATIONS = "time_notifications";

    private static final String APP_PREFERENCES_USE_NOTIFICATIONS_2 = "use_notifications_2";
    private static final String APP_PREFERENCES_TIME_NOTIFICATIONS_2 = "time_notifications_2";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Slot 0 reads use_notifications and time_notifications.
        setNotification(context, APP_PREFERENCES_USE_NOTIFICATIONS, APP_PREFERENCES_TIME_NOTIFICATIONS, 0);

        // add second notification if it's enabled
        setNotification(context, APP_PREFERENCES_USE_NOTIFICATIONS_2, APP_PREFERENCES_TIME_NOTIFICATIONS_2, 2);

        // disable unnecessary notifications
        disableNotification(context, 3);
    }

    /**
     * Missing keys fall back to disabled, no vibrate, no sound and time 0. Each startService call
     * queues its own onStartCommand with its own intent, so the slots do not overwrite one
     * another.
     */
    private void setNotification(Context context, String APP_PREFERENCES_USE, String APP_PREFERENCES_TIME, Integer notificationNumber) {
        // get the shared preferences, sets a default time if no preference.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        Boolean useNotifications;
        if (sharedPref.contains(APP_PREFERENCES_USE)) {
            useNotifications = sharedPref.getBoolean(APP_PREFERENCES_USE, false);
        } else {
            useNotifications = false;
        }

        Boolean vibrateNotifications;
        if (sharedPref.contains(APP_PREFERENCES_VIBRATE_NOTIFICATIONS)) {
            vibrateNotifications = sharedPref.getBoolean(APP_PREFERENCES_VIBRATE_NOTIFICATIONS, false);
        } else {
            vibrateNotifications = false;
        }

        Boolean soundNotifications;
        if (sharedPref.contains(APP_PREFERENCES_SOUND_NOTIFICATIONS)) {
            soundNotifications = sharedPref.getBoolean(APP_PREFERENCES_SOUND_NOTIFICATIONS, false);
        } else {
            soundNotifications = false;
        }

        // A time in milliseconds. NotificationService rolls it forward to the next future
        // occurrence of the same time of day.
        Long timeNotifications;
        if (sharedPref.contains(APP_PREFERENCES_TIME)) {
            timeNotifications = sharedPref.getLong(APP_PREFERENCES_TIME, 0);
        } else {
            timeNotifications = new Long(0);
        }

        Intent service = new Intent(context, NotificationService.class);
        service.putExtra("use_notifications", useNotifications);
        service.putExtra("vibrate_notifications", vibrateNotifications);
        service.putExtra("sound_notifications", soundNotifications);
        service.putExtra("time_notifications", timeNotifications);
        // The slot number becomes both the pending-intent request code and the notification id.
        service.putExtra("notification_number", notificationNumber);
        context.startService(service);
    }

    /**
     * Sends a start with use_notifications false and time 0, so the service cancels this slot's
     * pending intent without setting a new alarm.
     */
    private void disableNotification(Context context, Integer notificationNumber) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        Boolean vibrateNotifications;
        if (sharedPref.contains(APP_PREFERENCES_VIBRATE_NOTIFICATIONS)) {
            vibrateNotifications = sharedPref.getBoolean(APP_PREFERENCES_VIBRATE_NOTIFICATIONS, false);
        } else {
            vibrateNotifications = false;
        }

        Boolean soundNotifications;
        if (sharedPref.contains(APP_PREFERENCES_SOUND_NOTIFICATIONS)) {
            soundNotifications = sharedPref.getBoolean(APP_PREFERENCES_SOUND_NOTIFICATIONS, false);
        } else {
            soundNotifications = false;
        }

        Intent service = new Intent(context, NotificationService.class);
        service.putExtra("use_notifications", false);
        service.putExtra("vibrate_notifications", vibrateNotifications);
        service.putExtra("sound_notifications", soundNotifications);
        service.putExtra("time_notifications", new Long(0));
        service.putExtra("notification_number", notificationNumber);
        context.startService(service);
        }
}
