/*
 * Checks that tapping entries on the VideoLinks screen starts an ACTION_VIEW intent carrying the
 * expected YouTube link. Robolectric records started activities instead of launching them, and
 * getNextStartedActivity removes them one at a time in order.
 */
package com.alvania.simplifylife.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoLinksTest {

    @Test
    public void eachEntryOpensItsLink() {
        VideoLinks screen = Robolectric.buildActivity(VideoLinks.class).setup().get();
        screen.findViewById(R.id.textView1).performClick();
        Intent first = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, first.getAction());
        assertEquals("https://youtu.be/ZNtcZjlorq8", first.getDataString());

        // The first intent was already taken from the queue, so the next one read belongs to this
        // click.
        screen.findViewById(R.id.textView15).performClick();
        assertEquals("https://youtu.be/ToR6zaCjjDk", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
