/*
 * Receives the alarm broadcast for a daily quote and posts the quote as a notification. onReceive
 * first asks NotificationServiceBroadcastReciever to schedule the next alarms. It then reads the
 * saved quote index, quote date and current background from the saved_values file, picks a new
 * background when the day has changed, advances to the next quote and raises a capped counter. The
 * updated index, date and background are written back, so the app's screens and the next alarm
 * continue from them, and tapping the notification opens MainActivity. The fields hold state for
 * one onReceive call and are shared with its helper methods.
 */
package com.alvania.simplifylife.pro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Random;

// Setup a listener for the notifications. This will be called by the notification service

public class NotificationPublisher extends BroadcastReceiver {
    /**
     * Quote texts loaded from resources. maximum_quote is the last valid index into this array.
     */
    private String[] quotes;

    private SharedPreferences saved_values;
    private static final String APP_SAVED_VALUES = "saved_values";
    private static final String APP_CURRENT_QUOTE = "current_quote";
    private static final String APP_QUOTE_DATE = "quote_date";
    private static final String APP_CURRENT_BACKGROUND = "current_background";
    private static final String APP_QUOTE_COUNTER_RATE = "quote_counter_rate";

    private Integer maximum_quote;
    private Integer current_quote;
    private String quote_date;
    private String currentBackground;
    private Integer quoteCounterRate;

    public void onReceive(Context context, Intent intent) {
        // Identifies the alarm slot. It serves as both the notification id and the request code
        // below, so each slot's notification replaces only its own earlier one.
        final Integer notificationNumber = intent.getIntExtra("notification_number", 0);
        Intent intentService = new Intent(context, NotificationServiceBroadcastReciever.class);
        // NotificationService sets a one-shot alarm, so every delivery triggers a new scheduling
        // pass for all slots.
        context.sendBroadcast(intentService, null);

        // grab the saved values from the last time the app was loaded
        saved_values = context.getSharedPreferences(APP_SAVED_VALUES, Context.MODE_PRIVATE);
        quotes = context.getResources().getStringArray(R.array.quotes);
        maximum_quote = quotes.length - 1;

        // get date of the last time the quote was updated.
        if (saved_values.contains(APP_QUOTE_DATE)) {
            quote_date = saved_values.getString(APP_QUOTE_DATE, "0101");
        } else {
            quote_date = "0101";
        }

        // get current date/time
        Long currentTime = System.currentTimeMillis();
        String newdate = new SimpleDateFormat("MMdd").format(currentTime);

        // get the current quote from last app open
        if (saved_values.contains(APP_CURRENT_QUOTE)) {
            current_quote = saved_values.getInt(APP_CURRENT_QUOTE, 0);
        } else {
            current_quote = 0;
        }

        if (saved_values.contains(APP_CURRENT_BACKGROUND)) {
            currentBackground = saved_values.getString(APP_CURRENT_BACKGROUND, "beach");
        } else {
            currentBackground = "beach";
        }
        // These three names are replaced by "beach" before the shuffle compares against the
        // current background.
        if (currentBackground.equals("deer") || currentBackground.equals("river") || currentBackground.equals("milkyway")) {
            currentBackground = "beach";
        }

        // Must run before getQuote, which overwrites quote_date with today's date. In the reverse
        // order the day change would never be detected.
        shuffleBackground(newdate, context);

        // The quote index advances on every delivery, not once per day.
        final String quote = getQuote(false, newdate);
        processQuoteCounters();

        // get the shared preferences for sound and vibrate
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        Boolean soundNotifications;
        if (sharedPref.contains("sound_notifications")) {
            soundNotifications = sharedPref.getBoolean("sound_notifications", false);
        } else {
            soundNotifications = false;
        }

        Boolean vibrateNotifications;
        if (sharedPref.contains("vibrate_notifications")) {
            vibrateNotifications = sharedPref.getBoolean("vibrate_notifications", false);
        } else {
            vibrateNotifications = false;
        }

        // Create notification with nice image
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with this slot's request code and
        // creates a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationNumber, notificationIntent,  PendingIntent.FLAG_CANCEL_CURRENT);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(quote);
        builder.setSmallIcon(R.drawable.ic_stat_lotus_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.lotus_icon));
        builder.setContentIntent(contentIntent);

        // getNotification builds the Notification, and the defaults flags are then added to it.
        Notification notification = builder.getNotification();

        // Bitwise OR adds each enabled default without clearing the other one.
        if (vibrateNotifications) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (soundNotifications) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }

        // backup vital values
        SharedPreferences.Editor editor = saved_values.edit();
        editor.putInt(APP_CURRENT_QUOTE, current_quote);
        editor.putString(APP_QUOTE_DATE, quote_date);
        editor.putString(APP_CURRENT_BACKGROUND, currentBackground);
        // apply writes asynchronously, but the new values are visible at once to readers of the
        // same preferences file in this process.
        editor.apply();

        notificationManager.notify(notificationNumber, notification);
    }

    /**
     * Runs only when newdate differs from the stored quote_date. It draws random entries from
     * background_list_values until one is neither the current background nor "shuffle", then makes
     * that entry current. Otherwise the background is left unchanged.
     */
    private void shuffleBackground(String newdate, Context context) {
        if (!newdate.equals(quote_date)) {
            String[] backgrounds = context.getResources().getStringArray(R.array.background_list_values);

            String newBackground;

            do {
                Random randomGenerator = new Random();
                int random_background = randomGenerator.nextInt(backgrounds.length);
                newBackground = backgrounds[random_background];
            } while (newBackground.equals(currentBackground) || newBackground.equals("shuffle"));
            currentBackground = newBackground;
        }
    }

    /**
     * Records today as the quote date and moves the index forward by one, wrapping to 0 after the
     * last quote. Example: with 10 quotes (maximum 9), 8 becomes 9 and 9 becomes 0.
     */
    private String getQuote(Boolean smalls, String newdate) {
        quote_date = newdate;
        if (current_quote < maximum_quote) {
            current_quote++;
        } else {
            current_quote = 0;
        }

        return returnQuote();
    }

    // Returns the current quote, or an empty string if there is none
    private String returnQuote() {
        if (current_quote >= 0) {
            return quotes[current_quote];
        } else {
            return "";
        }
    }

    /**
     * Reads quote_counter_rate (1 if absent) and adds one while it is below 30, then saves it. The
     * counter therefore rises by one per delivery and then stays at 30. Example: absent gives 2,
     * 29 gives 30, and 30 stays 30.
     */
    private void processQuoteCounters() {
        if (saved_values.contains(APP_QUOTE_COUNTER_RATE)) {
            quoteCounterRate = saved_values.getInt(APP_QUOTE_COUNTER_RATE, 1);
        } else {
            quoteCounterRate = 1;
        }
        if (quoteCounterRate < 30) {
            quoteCounterRate++;
        }
        SharedPreferences.Editor editor = saved_values.edit();
        editor.putInt(APP_QUOTE_COUNTER_RATE, quoteCounterRate);
        editor.apply();
    }
}
