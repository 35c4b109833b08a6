/*
 * Builds MainActivity through Robolectric's full lifecycle and prints the quote view's text,
 * asserting nothing, so it passes whenever setup and the lookup succeed.
 */
package com.alvania.simplifylife.pro;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example, not a test: starts the app as the launcher does (MainActivity created and
 * resumed under Robolectric) and prints the quote that its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cast expects R.id.quote to be a TextView; a missing view gives null here and a
        // NullPointerException.
        System.out.println("Today's quote: " + ((TextView) screen.findViewById(R.id.quote)).getText());
    }
}
