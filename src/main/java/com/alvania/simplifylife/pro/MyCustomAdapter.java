/*
 * Adapts the favourites list to one plain text row per quote.
 */
package com.alvania.simplifylife.pro;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Shows each favourite quote in a row. A row removed here is removed from the saved favourites
 * too, so it stays gone when the list is opened again.
 */
public class MyCustomAdapter extends ArrayAdapter<String> {
    private SharedPreference sharedPreference = new SharedPreference();

    public MyCustomAdapter(ArrayList<String> favourites, Context context) {
        super(context, android.R.layout.simple_list_item_1, favourites);
    }

    public void remove(int position) {
        String quote = getItem(position);
        // Calls ArrayAdapter's remove(T), which takes the first equal string out of the list and
        // refreshes the view, so with duplicate quotes the first one goes.
        remove(quote);
        sharedPreference.removeFavorite(getContext(), quote);
    }
}
