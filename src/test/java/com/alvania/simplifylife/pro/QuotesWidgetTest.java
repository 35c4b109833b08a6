/*
 * Creates one quote widget under Robolectric. It checks that the update moves the daily quote on,
 * that the quote is drawn into an image, that a tap opens MainActivity and that the list service
 * shows the same text.
 */
package com.alvania.simplifylife.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuotesWidgetTest {

    @Test
    public void widgetShowsTodaysQuoteRenderedAndOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences saved = app.getSharedPreferences("saved_values", 0);
        // Index 3 on a day that never matches, so the widget's update must step to 4.
        saved.edit().putInt("current_quote", 3).putString("quote_date", "0230").commit();
        String quote = app.getResources().getStringArray(R.array.quotes)[4];

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creating the widget runs its first update, which does the step.
        int id = widgets.createWidgets(QuotesWidget.class, R.layout.widget_layout, 1)[0];
        assertEquals(4, saved.getInt("current_quote", -1));
        assertEquals(new SimpleDateFormat("MMdd").format(System.currentTimeMillis()), saved.getString("quote_date", null));
        // The test reads the quote through QuotesWidget's static quoteText field.
        assertEquals(quote, QuotesWidget.quoteText);

        // a second update the same day keeps the quote
        widgets.getAppWidgetProviderFor(id).onUpdate(app, AppWidgetManager.getInstance(app), new int[] {id});
        assertEquals(4, saved.getInt("current_quote", -1));

        // Despite its id, quote_text is an ImageView, and the quote is rendered into its bitmap.
        ImageView image = widgets.getViewFor(id).findViewById(R.id.quote_text);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int white = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            // Counts white pixels along the middle row, and more than 10 means text is drawn
            // there.
            white += bitmap.getPixel(x, bitmap.getHeight() / 2) == Color.WHITE ? 1 : 0;
        }
        assertTrue("the quote is drawn across the middle", white > 10);
        // In the middle, at 70% of the height, the icon must be white.
        assertEquals("the icon below it", Color.WHITE, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() * 7 / 10));

        image.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        WidgetService service = Robolectric.buildService(WidgetService.class).create().get();
        // The factory takes the quote from the quoteText extra and serves it as its only row.
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent().putExtra("quoteText", quote));
        assertEquals(1, factory.getCount());
        TextView row = (TextView) factory.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals(quote, row.getText().toString());
    }
}
