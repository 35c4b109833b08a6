/*
 * Runs MainActivity under Robolectric against the same saved_values and default preference files
 * it uses, and checks the daily quote rule, the background, the two buttons and the rating prompt.
 * Each open() creates and resumes a new activity, so onCreate's rating check and onResume's quote
 * step both run every time.
 */
package com.alvania.simplifylife.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("saved_values", 0);
    private final String[] quotes = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.quotes);
    /**
     * Formatted the same way as MainActivity's date, so storing it marks the quote as already
     * moved today.
     */
    private final String today = new SimpleDateFormat("MMdd").format(System.currentTimeMillis());

    private MainActivity open() {
        // setup() runs create, start and resume, so the quote is already set when the activity is
        // returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String shownQuote(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.quote)).getText().toString();
    }

    @Test
    public void showsTheNextQuoteOnANewDayAndTheSameOneAllDay() {
        // "0230" matches no real day, so opening forces a new-day step: index 1 becomes 2, and the
        // unset counter goes from its default 1 to 2.
        saved.edit().putInt("current_quote", 1).putString("quote_date", "0230").commit();
        assertEquals(quotes[2], shownQuote(open()));
        assertEquals(2, saved.getInt("current_quote", -1));
        assertEquals(today, saved.getString("quote_date", null));
        assertEquals(2, saved.getInt("quote_counter_rate", -1));

        // Reopening on the same day keeps index 2.
        assertEquals(quotes[2], shownQuote(open()));

        // the last quote wraps to the first, and the rate counter stays at its cap
        saved.edit().putInt("current_quote", quotes.length - 1).putString("quote_date", "0230")
                .putInt("quote_counter_rate", 30).putBoolean("do_not_show_rate", true).commit();
        assertEquals(quotes[0], shownQuote(open()));
        assertEquals(0, saved.getInt("current_quote", -1));
        assertEquals(30, saved.getInt("quote_counter_rate", -1));
    }

    @Test
    public void showsTheChosenBackgroundAndItsControlsSaveTheFavouriteAndOpenSettings() {
        // The setting names the drawable directly, and "sunset" is neither shuffle nor one of the
        // names replaced by beach.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("background_image", "sunset").commit();
        MainActivity activity = open();
        assertEquals(R.drawable.sunset, shadowOf(activity.findViewById(R.id.fullscreen_content).getBackground()).getCreatedFromResId());
        // resuming schedules the alarms from the settings
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(intent ->
                NotificationServiceBroadcastReciever.class.getName().equals(intent.getComponent().getClassName())));

        activity.findViewById(R.id.buttonFavourite).performClick();
        // The favourite saved is exactly the quote on screen, and nothing else is stored.
        assertEquals(Arrays.asList(shownQuote(activity)), new SharedPreference().getFavorites(activity));

        activity.findViewById(R.id.buttonSettings).performClick();
        assertEquals(Preferences.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void asksForARatingOnceTheCounterReachesItsCap() {
        // Today's date stops getQuote from raising the counter, so it stays exactly where the test
        // puts it.
        saved.edit().putString("quote_date", today).putInt("quote_counter_rate", 29).commit();
        open();
        // 29 is below the cap, so no dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        saved.edit().putInt("quote_counter_rate", 30).commit();
        open();
        AlertDialog later = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(later.isShowing());
        // Later only closes the dialog, and the next open shows a new one.
        later.findViewById(R.id.buttonLater).performClick();
        assertFalse(later.isShowing());

        MainActivity activity = open();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != later && again.isShowing());
        // Yes opens the store page for the app's package through an ACTION_VIEW intent.
        again.findViewById(R.id.buttonYes).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.alvania.simplifylife.pro", store.getDataString());

        open();
        // No new dialog appears after Yes, and the latest one is still the one answered.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == again);
    }
}
