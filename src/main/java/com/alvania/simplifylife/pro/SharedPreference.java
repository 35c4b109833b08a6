/*
 * Stores the favourite quotes as one JSON array string under "favourites" in the saved_values
 * preferences file, with Gson converting between the list and the string. Each add or remove reads
 * the whole list, changes it and writes the whole list back.
 */
package com.alvania.simplifylife.pro;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedPreference {
    public static final String APP_SAVED_VALUES = "saved_values";
    public static final String APP_FAVOURITES = "favourites";

    public void saveFavorites(Context context, List<String> favourites) {
        SharedPreferences pref;
        SharedPreferences.Editor editor;

        pref = context.getSharedPreferences(APP_SAVED_VALUES, Context.MODE_PRIVATE);
        editor = pref.edit();

        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favourites);

        editor.putString(APP_FAVOURITES, jsonFavorites);

        // commit writes synchronously before returning.
        editor.commit();
    }

    public void addFavorite(Context context, String quote) {
        List<String> favorites = getFavorites(context);
        // On the first favourite there is no saved list yet, so an empty one is started.
        if (favorites == null) {
            favorites = new ArrayList<String>();
        }
        // There is no duplicate check, so the same quote can be stored twice.
        favorites.add(quote);
        saveFavorites(context, favorites);
    }

    public void removeFavorite(Context context, String quote) {
        ArrayList<String> favorites = getFavorites(context);
        if (favorites != null) {
            // List.remove(Object) removes only the first equal entry.
            favorites.remove(quote);
            saveFavorites(context, favorites);
        }
    }

    /**
     * Returns null when the key has never been written. Otherwise it returns a new modifiable
     * ArrayList; for example, ["a","b"] becomes a two-element list.
     */
    public ArrayList<String> getFavorites(Context context) {
        SharedPreferences pref;
        pref = context.getSharedPreferences(APP_SAVED_VALUES, Context.MODE_PRIVATE);
        ArrayList<String> favorites;

        if (pref.contains(APP_FAVOURITES)) {
            String jsonFavorites = pref.getString(APP_FAVOURITES, null);

            Gson gson = new Gson();
            String[] quoteItems = gson.fromJson(jsonFavorites, String[].class);

            favorites = new ArrayList<String>(Arrays.asList(quoteItems));
        } else {
            return null;
        }
        return favorites;
    }
}
