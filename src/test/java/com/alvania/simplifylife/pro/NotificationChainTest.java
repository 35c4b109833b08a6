/*
 * Follows a boot broadcast through the notification receiver, NotificationService and AlarmManager
 * to the posted notification, under Robolectric. The settings enable the first notification time,
 * disable the second and turn vibration on. saved_values starts at quote index 1, on a day that is
 * never today, with the background forest.
 */
package com.alvania.simplifylife.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationChainTest {

    @Test
    public void bootSetsTheAlarmAndTheAlarmPostsTheNextQuote() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Calendar eightThirty = Calendar.getInstance();
        // Only the hour and minute of this past day matter to the alarm.
        eightThirty.set(2020, Calendar.JANUARY, 1, 8, 30, 0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("use_notifications", true).putLong("time_notifications", eightThirty.getTimeInMillis())
                .putBoolean("use_notifications_2", false).putBoolean("vibrate_notifications", true).commit();
        SharedPreferences saved = app.getSharedPreferences("saved_values", Context.MODE_PRIVATE);
        saved.edit().putInt("current_quote", 1).putString("quote_date", "0230").putString("current_background", "forest").commit();

        // after a reboot the receiver sets the alarms again from the settings
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> slots = new ArrayList<>();
        // Takes started service intents one at a time until none remain, recording each
        // notification_number and running the service with that intent, with the count so far as
        // the startId.
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            slots.add(start.getIntExtra("notification_number", -1));
            Robolectric.buildService(NotificationService.class, start).create().startCommand(0, slots.size());
        }
        // The services must start in exactly this order.
        assertEquals(List.of(0, 2, 3), slots);

        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Only the enabled time gets an alarm.
        assertEquals(1, alarms.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.get(0).getTriggerAtMs());
        // The trigger lies within the next day and lands at 8:30 local time, whatever date was
        // stored.
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
        assertTrue(at.getTimeInMillis() <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        // Sends the alarm's PendingIntent as AlarmManager would at the trigger time.
        alarms.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        // Index 2: the stored day differs from today, so the quote moves on from 1 before it is
        // posted.
        String quote = app.getResources().getStringArray(R.array.quotes)[2];
        assertEquals(quote, shadowOf(posted.get(0)).getContentText());
        // Vibration follows vibrate_notifications, and sound is left out of the defaults.
        assertTrue((posted.get(0).defaults & Notification.DEFAULT_VIBRATE) != 0);
        assertEquals(0, posted.get(0).defaults & Notification.DEFAULT_SOUND);
        assertEquals(2, saved.getInt("current_quote", -1));
        // The alarm also replaces the saved background name.
        assertNotEquals("forest", saved.getString("current_background", "forest"));
        // the alarm is set again
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
