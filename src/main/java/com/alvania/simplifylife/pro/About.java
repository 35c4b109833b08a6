/*
 * Shows the app's about page: an HTML string resource rendered in a WebView over a full-screen
 * background image, plus a button that offers the share-about text to any app that accepts plain
 * text. onCreate wires the views and the share click once, while onResume picks the background
 * each time the activity comes back to the front, so a background changed in settings or by the
 * daily shuffle appears on return. The image name is resolved from the user's background
 * preference and the saved current background. getDrawableResource then turns that name into
 * drawable ids, falling back to the first listed background.
 */
package com.alvania.simplifylife.pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

public class About extends Activity {
    private static final String APP_PREFERENCES_BACKGROUND = "background_image";
    private static final String APP_CURRENT_BACKGROUND = "current_background";
    private static final String APP_SAVED_VALUES = "saved_values";

    private SharedPreferences settings;
    private SharedPreferences saved_values;

    private ImageView background;
    private Button share;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        // Get the shared preferences file
        saved_values = getSharedPreferences(APP_SAVED_VALUES, Context.MODE_PRIVATE);
        settings = PreferenceManager.getDefaultSharedPreferences(this);

        // set the elements to change on the page
        background = (ImageView) findViewById(R.id.fullscreen_content);

        WebView webView = (WebView) findViewById(R.id.text_about);
        String data = getString(R.string.about);
        // The markup comes from a string resource and is passed with an explicit UTF-8 charset in
        // both the MIME type and the encoding argument.
        webView.loadData(data, "text/html; charset=utf-8", "utf-8");
        // A transparent WebView lets the activity background show through the text.
        webView.setBackgroundColor(Color.TRANSPARENT);

        // Share Button and functions
        share = (Button) findViewById(R.id.shareAbout);
        // Each tap builds a fresh ACTION_SEND intent, and the chooser lets the user pick the
        // target app every time instead of using a remembered default.
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");

                share.putExtra(android.content.Intent.EXTRA_SUBJECT, "Simplify Life (SiLi)");
                share.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_about));
                startActivity(Intent.createChooser(share, "How do you want to share?"));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // get preference for background
        String background_image = "shuffle";
        // Resolution order: the user's preference, else "shuffle". "shuffle" then defers to the
        // background last saved under current_background, else "beach". Example: preference
        // "shuffle" with saved "river" gives "river", which the next check turns into "beach".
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
        // These three names are always swapped for "beach" before any drawable lookup.
        if (background_image.equals("deer") || background_image.equals("river") || background_image.equals("milkyway")) {
            background_image = "beach";
        }
        // The button gets the gradient_ variant of the image, while the page behind it gets the
        // plain image.
        share.setBackgroundResource(getDrawableResource(background_image, true));
        background.setBackgroundResource(getDrawableResource(background_image, false));
    }

    /**
     * Returns the drawable id for a background name, prefixed with "gradient_" when getGradient is
     * true. getIdentifier returns 0 for an unknown name, so the lookup is retried with the first
     * entry of background_list_values, prefixed the same way. If that also misses, 0 is returned.
     * Example: "beach" with true looks up gradient_beach.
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
