/*
 * Drives the favourites screen through real touch events to check that swipes remove rows from the
 * list and from storage, and that an empty store shows no adapter.
 */
package com.alvania.simplifylife.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavouritesListTest {

    private static ListView openList() {
        return Robolectric.buildActivity(FavouritesList.class).setup().get().findViewById(R.id.list_favs);
    }

    private static void touch(ListView list, int action, float x, float y, long time) {
        // Every event has down time 0, so event times are offsets from the press and set the speed
        // the velocity tracker measures.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aRowSwipedOrFlungAwayIsGoneAlsoAfterReopening() {
        SharedPreference sharedPreference = new SharedPreference();
        for (String quote : new String[] {"First quote", "Second quote", "Third quote"}) {
            sharedPreference.addFavorite(RuntimeEnvironment.getApplication(), quote);
        }

        ListView list = openList();
        assertEquals(3, list.getChildCount());
        assertEquals("First quote", ((TextView) list.getChildAt(0)).getText().toString());
        // Every swipe runs at the first row's mid-height, so each removal takes whichever quote is
        // first at that moment: the fling takes First quote and the long drag takes Second quote.
        float y = list.getChildAt(0).getHeight() / 2f;

        // a short slow drag lets the row go back
        swipe(list, y, 60, 1000);
        assertEquals(3, list.getAdapter().getCount());
        // a short fast one is a fling
        swipe(list, y, 60, 40);
        assertEquals(2, list.getAdapter().getCount());
        // a slow one past half the width
        swipe(list, y, list.getWidth() * 0.8f, 1000);
        assertEquals(1, list.getAdapter().getCount());

        // Only Third quote is left, both in storage and in a freshly opened list, so the removal
        // reaches SharedPreference.
        assertEquals(Arrays.asList("Third quote"), sharedPreference.getFavorites(RuntimeEnvironment.getApplication()));
        assertEquals(1, openList().getAdapter().getCount());
    }

    private static void swipe(ListView list, float y, float toX, long duration) {
        touch(list, MotionEvent.ACTION_DOWN, 5, y, 0);
        // One MOVE halfway through the duration, and the drag distance is toX minus 5.
        touch(list, MotionEvent.ACTION_MOVE, toX, y, duration / 2);
        touch(list, MotionEvent.ACTION_UP, toX, y, duration);
    }

    @Test
    public void opensWithAnEmptyListWhenNothingWasEverSaved() {
        ListView list = openList();
        // No adapter is set when nothing was saved.
        assertNull(list.getAdapter());
        // A press and release on the empty list must pass without throwing.
        touch(list, MotionEvent.ACTION_DOWN, 10, 10, 0);
        touch(list, MotionEvent.ACTION_UP, 10, 10, 100);
    }
}
