/*
 * Opens the Preferences screen and the About screen under Robolectric. It checks where each entry
 * leads, how a picked notification time is stored and what the share actions send.
 */
package com.alvania.simplifylife.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private static Preferences open() {
        return Robolectric.buildActivity(Preferences.class).setup().get();
    }

    private static void click(Preferences preferences, String key) {
        // performClick with the screen runs the same handling as a tap on that entry.
        preferences.findPreference(key).performClick(preferences.getPreferenceScreen());
    }

    private static Intent sharedIntent(Activity activity) {
        // Lets pending main-thread work run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent, which must be a plain-text ACTION_SEND.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send;
    }

    @Test
    public void entriesOpenFavouritesAndAboutAndShareTheApp() {
        Preferences preferences = open();
        // Each click starts its activity at once, and getNextStartedActivity takes it off the
        // queue so the next check sees only the next start.
        click(preferences, "favourites");
        assertEquals(FavouritesList.class.getName(), shadowOf(preferences).getNextStartedActivity().getComponent().getClassName());
        click(preferences, "about");
        assertEquals(About.class.getName(), shadowOf(preferences).getNextStartedActivity().getComponent().getClassName());

        click(preferences, "share");
        // Share first asks in a dialog, and only its positive button sends.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent send = sharedIntent(preferences);
        assertEquals(preferences.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(preferences.getString(R.string.share_dialog_content), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pickedTimeIsStoredAsTheLongThatTheAlarmsRead() {
        Preferences preferences = open();
        // time_notifications_2 is a TimePreference, so its dialog view is the TimePicker.
        click(preferences, "time_notifications_2");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = (TimePicker) shadowOf(dialog).getView();
        picker.setCurrentHour(7);
        picker.setCurrentMinute(45);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Calendar time = Calendar.getInstance();
        // Only the hour and minute are compared, since onDialogClosed keeps today's date.
        time.setTimeInMillis(PreferenceManager.getDefaultSharedPreferences(preferences).getLong("time_notifications_2", -1));
        assertEquals(7, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, time.get(Calendar.MINUTE));
    }

    @Test
    public void aboutShowsTheTextOnTheChosenBackgroundAndSharesIt() {
        // an image name of another version, which has no drawable here, falls back to the first one
        RuntimeEnvironment.getApplication().getSharedPreferences("saved_values", 0).edit()
                .putString("current_background", "lake").commit();
        // setup() runs the full path from create to resume, so the backgrounds are set before they
        // are read.
        About about = Robolectric.buildActivity(About.class).setup().get();
        WebView text = about.findViewById(R.id.text_about);
        // The about text goes into the WebView as data, not as a URL.
        assertEquals(about.getString(R.string.about), shadowOf(text).getLastLoadData().data);
        // The page and the share button both take the fallback beach image, and the button takes
        // its gradient variant.
        assertEquals(R.drawable.beach, shadowOf(about.findViewById(R.id.fullscreen_content).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.gradient_beach, shadowOf(about.findViewById(R.id.shareAbout).getBackground()).getCreatedFromResId());

        about.findViewById(R.id.shareAbout).performClick();
        // The About share sends share_about through the same chooser check.
        assertEquals(about.getString(R.string.share_about), sharedIntent(about).getStringExtra(Intent.EXTRA_TEXT));
    }
}
