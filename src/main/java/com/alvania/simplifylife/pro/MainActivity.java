/*
 * Shows one quote a day over a background image. The quote index, the day it last moved and a
 * counter toward the rating prompt live in the private saved_values file. onCreate wires the two
 * buttons and checks the counter once. onResume reschedules the alarms, moves the quote on if the
 * day changed and picks the background again each time.
 */
package com.alvania.simplifylife.pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;

/**
 * The main screen: today's quote over the chosen background, with controls to keep the quote as a
 * favourite and to open the settings.
 */
public class MainActivity extends Activity {
    private static final String APP_PREFERENCES_BACKGROUND = "background_image";
    private static final String APP_CURRENT_BACKGROUND = "current_background";
    private static final String APP_SAVED_VALUES = "saved_values";
    private static final String APP_CURRENT_QUOTE = "current_quote";
    private static final String APP_QUOTE_DATE = "quote_date";
    private static final String APP_QUOTE_COUNTER_RATE = "quote_counter_rate";

    /**
     * The default preferences, where background_image is read, while saved_values holds what the
     * app tracks between launches.
     */
    private SharedPreferences settings;
    private SharedPreferences saved_values;

    private ImageView background;
    private TextView quote;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Get the shared preferences file
        saved_values = getSharedPreferences(APP_SAVED_VALUES, Context.MODE_PRIVATE);
        settings = PreferenceManager.getDefaultSharedPreferences(this);

        // set the elements to change on the page
        background = (ImageView) findViewById(R.id.fullscreen_content);
        quote = (TextView) findViewById(R.id.quote);

        // The quote saved is whatever the TextView shows at the moment of the tap, which onResume
        // set.
        findViewById(R.id.buttonFavourite).setOnClickListener(view ->
                new SharedPreference().addFavorite(this, quote.getText().toString())
        );
        findViewById(R.id.buttonSettings).setOnClickListener(view ->
                startActivity(new Intent(this, Preferences.class))
        );

        // The counter stops at 30, so reaching the cap is the time to ask for a rating.
        if (saved_values.getInt(APP_QUOTE_COUNTER_RATE, 1) >= 30) {
            // The counter is read here, before onResume runs getQuote, so a day that lifts it from
            // 29 to 30 brings the dialog only when the activity is next created.
            new RateHelper(this).showRateDialog();
        }
    }

    /**
     * Quote and background are resolved on every resume, so a new day or a setting changed in the
     * meantime shows without restarting the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // (Re)schedule the notification alarms from the settings the user may just have changed.
        sendBroadcast(new Intent(this, NotificationServiceBroadcastReciever.class));

        quote.setText(getQuote());

        // get preference for background; "shuffle" uses the image last saved in saved_values
        String background_image = settings.getString(APP_PREFERENCES_BACKGROUND, "shuffle");
        if (background_image.equals("shuffle")) {
            // Falls back to "beach" when no image was ever saved.
            background_image = saved_values.getString(APP_CURRENT_BACKGROUND, "beach");
        }
        // These three names are never shown, and the beach image is used instead.
        if (background_image.equals("deer") || background_image.equals("river") || background_image.equals("milkyway")) {
            background_image = "beach";
        }
        Resources res = getResources();
        int mDrawableResource = res.getIdentifier(background_image, "drawable", getPackageName());
        // getIdentifier gives 0 when no drawable has that name, for example a name saved in
        // preferences that matches no resource, and the first entry of background_list_values is
        // used then.
        if (mDrawableResource == 0) {
            mDrawableResource = res.getIdentifier(res.getStringArray(R.array.background_list_values)[0], "drawable", getPackageName());
        }
        background.setBackgroundResource(mDrawableResource);
    }

    /**
     * Same rule as QuotesWidget.pickQuote: on a new "MMdd" day move to the next quote, wrapping
     * after the last, and count quote_counter_rate up to 30; on the same day keep the quote.
     */
    private String getQuote() {
        String[] quotes = getResources().getStringArray(R.array.quotes);
        int current_quote = saved_values.getInt(APP_CURRENT_QUOTE, 0);
        // Only month and day are compared, so the stored "0101" default differs from every day
        // except the first of January, and a value such as "0230" differs from every day.
        String newdate = new SimpleDateFormat("MMdd").format(System.currentTimeMillis());

        if (!newdate.equals(saved_values.getString(APP_QUOTE_DATE, "0101"))) {
            // Example with 5 quotes: index 3 becomes 4, and index 4 wraps to 0.
            current_quote = current_quote < quotes.length - 1 ? current_quote + 1 : 0;
            int quoteCounterRate = saved_values.getInt(APP_QUOTE_COUNTER_RATE, 1);

            SharedPreferences.Editor editor = saved_values.edit();
            editor.putInt(APP_CURRENT_QUOTE, current_quote);
            editor.putString(APP_QUOTE_DATE, newdate);
            // A counter of 29 becomes 30, and 30 stays 30, so the prompt condition in onCreate
            // keeps holding.
            editor.putInt(APP_QUOTE_COUNTER_RATE, quoteCounterRate < 30 ? quoteCounterRate + 1 : quoteCounterRate);
            editor.apply();
        }
        // On the same day the stored index is returned unchanged and nothing is written.
        return quotes[current_quote];
    }
}
