/*
 * Settings screen built from the preferences XML resource, with extra click handling for three
 * entries. Favourites opens FavouritesList, share shows a dialog that leads to a plain-text share
 * intent, and about opens About. The framework stores the settings themselves in the default
 * shared preferences, which the other screens and the notification receivers read. onCreate also
 * resolves the current background name into a field, in the same order as the other screens.
 */
package com.alvania.simplifylife.pro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Preferences extends PreferenceActivity {

    private static final String APP_PREFERENCES_BACKGROUND = "background_image";
    private static final String APP_CURRENT_BACKGROUND = "current_background";

    private String background_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findPreference calls, which return null for keys that have not been
        // loaded.
        addPreferencesFromResource(R.xml.preferences);

        // Get the shared preferences file
        SharedPreferences saved_values = getSharedPreferences("saved_values", Context.MODE_PRIVATE);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        // get preference for background
        background_image = "shuffle";
        if (settings.contains(APP_PREFERENCES_BACKGROUND)) {
            background_image = settings.getString(APP_PREFERENCES_BACKGROUND, "shuffle");
        }
        if (background_image.equals("shuffle")) {
            if (saved_values.contains(APP_CURRENT_BACKGROUND)) {
                background_image = saved_values.getString(APP_CURRENT_BACKGROUND, "beach");
            } else {
                background_image = "beach";
            }
        }
        if (background_image.equals("deer") || background_image.equals("river") || background_image.equals("milkyway")) {
            background_image = "beach";
        }

        // Code for the Favourites button to load list
        final Preference favourites = findPreference("favourites");
        // Returning true marks the click as handled.
        favourites.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent favourites = new Intent(Preferences.this, FavouritesList.class);
                startActivity(favourites);
                return true;
            }
        });

        // Code for the Share button
        final Preference share = findPreference("share");
        share.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The share entry opens a titled confirmation dialog instead of starting the share
                // at once.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Preferences.this);
                alertDialogBuilder.setTitle(getString(R.string.share_dialog_title));

                // Only the TextView from the inflated share_dialog layout is set as the dialog
                // content.
                final View mview = getLayoutInflater().inflate(R.layout.share_dialog, null);
                TextView text = (TextView) mview.findViewById(R.id.text);
                alertDialogBuilder.setView(text);

                // The positive button opens the share chooser with the app name as subject and the
                // share text as body, then dismisses the dialog.
                alertDialogBuilder.setPositiveButton(getString(R.string.share_dialog_button),  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.setType("text/plain");

                        share.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        share.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_dialog_content));
                        startActivity(Intent.createChooser(share, "How do you want to share?"));
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

                // Enlarge the text of the positive button
                Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON1);
                positiveButton.setTextSize(18);

                return true;
            }
        });

        final Preference about = findPreference("about");
        about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent open = new Intent(Preferences.this, About.class);
                startActivity(open);
                return true;
            }
        });
    }

    /**
     * Adds "gradient_" when asked. On a miss (id 0) it retries with the first
     * background_list_values entry, prefixed the same way, and returns 0 if that misses too.
     */
    public int getDrawableResource(String myUri, Boolean getGradient) {
        String gradientUri = myUri;
        if (getGradient) {
            gradientUri = "gradient_" + myUri;
        }

        Resources res = getResources();
        int mDrawableResource = res.getIdentifier(gradientUri , "drawable", getPackageName());
        if (mDrawableResource == 0) {
            gradientUri = getResources().getStringArray(R.array.background_list_values)[0];
            if (getGradient) {
                gradientUri = "gradient_" + gradientUri;
            }
            mDrawableResource = res.getIdentifier(gradientUri , "drawable", getPackageName());
        }
        return mDrawableResource;
    }
}
