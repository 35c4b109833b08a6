/*
 * Lists the quotes saved as favourites and lets the user swipe rows away. onCreate reads the list
 * through SharedPreference, wraps a copy in MyCustomAdapter, and attaches a swipe-to-dismiss touch
 * listener whose callback removes rows from that adapter. onResume sets the full-screen background
 * using the same name resolution as the other screens: user preference, then the saved shuffled
 * background, then "beach". getDrawableResource turns a name into a drawable id, falling back to
 * the first listed background.
 */
package com.alvania.simplifylife.pro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class FavouritesList extends Activity {
    private static final String APP_PREFERENCES_BACKGROUND = "background_image";
    private static final String APP_CURRENT_BACKGROUND = "current_background";
    private static final String APP_SAVED_VALUES = "saved_values";

    private SharedPreferences settings;
    private SharedPreferences saved_values;

    private ListView favoriteList;
    private ImageView background;
    private MyCustomAdapter listAdapter;

    SharedPreference sharedPreference;
    List <String> favorites;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favs);

        favoriteList = (ListView) findViewById(R.id.list_favs);

        // Get the shared preferences file
        saved_values = getSharedPreferences(APP_SAVED_VALUES, Context.MODE_PRIVATE);
        settings = PreferenceManager.getDefaultSharedPreferences(this);

        // set the elements to change on the page
        background = (ImageView) findViewById(R.id.fullscreen_content);

        sharedPreference = new SharedPreference();
        // getFavorites returns null when nothing has ever been saved, so the adapter is created
        // and attached only when a saved list exists.
        favorites = sharedPreference.getFavorites(this);

        if (favorites != null) {
            // The adapter receives its own ArrayList copy of the loaded favourites.
            listAdapter = new MyCustomAdapter(new ArrayList<String>(favorites), this);
            favoriteList.setAdapter(listAdapter);
        }

        // Swipe to dismis code.
        SwipeDismissListViewTouchListener touchListener =
        new SwipeDismissListViewTouchListener(
            favoriteList,
            new SwipeDismissListViewTouchListener.OnDismissCallback() {
                @Override
                public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                    // Positions arrive highest first, so removing one never shifts the index of
                    // those still waiting. For positions {5, 2}, row 5 is removed before row 2.
                    for (int position : reverseSortedPositions) {
                        listAdapter.remove(position);
                    }
                    // A single refresh after all removals redraws the list once.
                    listAdapter.notifyDataSetChanged();
                }
            });
        favoriteList.setOnTouchListener(touchListener);
        // The same listener also receives the list's scroll events, through the scroll listener it
        // builds.
        favoriteList.setOnScrollListener(touchListener.makeScrollListener());

    }

    @Override
    protected void onResume() {
        super.onResume();

        // get preference for background
        String background_image = "shuffle";
        if (settings.contains(APP_PREFERENCES_BACKGROUND)) {
            background_image = settings.getString(APP_PREFERENCES_BACKGROUND, "shuffle");
        }
        // "shuffle", which is also the value when no preference exists, defers to the background
        // saved under current_background and defaults to "beach".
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
        // This screen sets only the plain image, never the gradient variant.
        background.setBackgroundResource(getDrawableResource(background_image, false));
    }

    /**
     * Adds "gradient_" when asked. On a miss (id 0) it retries with the first
     * background_list_values entry, and returns 0 if that misses too. Example: "beach" with false
     * looks up beach.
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
