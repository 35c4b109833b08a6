/*
 * Home-screen widget that shows one quote per day from the quotes string array, moving forward
 * once per calendar day and wrapping to the first quote after the last. onUpdate loads the stored
 * index and date from the saved_values preferences and lets pickQuote advance them. It saves them
 * back, renders the chosen quote into a bitmap with renderQuoteBitmap and attaches a list filled
 * by WidgetService. The instance fields carry state between onUpdate and the pick helpers during
 * one update, while the static quoteText is the value WidgetService reads for its row. A separate
 * preference counter goes up on each advance, capped at 30.
 */
package com.alvania.simplifylife.pro;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;

/**
 * Implementation of App Widget functionality.
 */
public class QuotesWidget extends AppWidgetProvider {

    /**
     * Same file name as APP_SAVED_VALUES in SubscriptionMail, so both classes keep their keys in
     * one preferences file.
     */
    public static final String PREFS_NAME = "saved_values";
    public static final String CURRENT_QUOTE_KEY = "current_quote";
    public static final String QUOTE_DATE_KEY = "quote_date";
    public static final String QUOTE_COUNTER_RATE_KEY = "quote_counter_rate";
    /**
     * Converts density-independent pixels to device pixels, truncating toward zero; for example
     * 250 dp at density 2.0 gives 500 px.
     */
    public static int dpToPx(Context c, float dp) {
        DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * Assigned in onUpdate; pickQuote and incrementCounterRate read it, so they depend on onUpdate
     * running first.
     */
    public SharedPreferences prefs;
    /**
     * Index into quotes of the quote being shown, loaded from CURRENT_QUOTE_KEY (default 0) and
     * written back after the picks.
     */
    public Integer currentIndex;
    /**
     * Highest valid index, quotes.length - 1; pickQuote wraps to 0 once currentIndex reaches it.
     */
    public Integer lastIndex;
    public Integer counterRate;
    /**
     * Day of the last advance as a month-day string in MMdd form, compared as plain text.
     */
    public String lastDate;

    /**
     * Advances at most once per distinct date string: the first call with a new date moves the
     * index, and later calls with the same date only return the current quote. With 10 quotes and
     * a stored date of 0101 on 0315, index 4 becomes 5, and index 9 would become 0.
     */
    private String pickQuote(Boolean init, String currentDate){
        // advance to the next quote once per day, wrapping around at the end
        if(!currentDate.equals(lastDate)){
            lastDate = currentDate;

            currentIndex = currentIndex < lastIndex ?   currentIndex  + 1   : 0;
            incrementCounterRate();
        }

        return currentQuote();
    }

    /**
     * Reads the stored counter (1 when missing), adds one unless it is already 30 or more, and
     * stores it; 1 becomes 2, 29 becomes 30 and 30 stays 30. apply updates the in-memory values at
     * once and writes to disk asynchronously.
     */
    private void incrementCounterRate() {
        counterRate = prefs.contains(QUOTE_COUNTER_RATE_KEY) ? prefs.getInt(QUOTE_COUNTER_RATE_KEY, 1): 1;
        if(counterRate < 30)
            counterRate = counterRate + 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(QUOTE_COUNTER_RATE_KEY, counterRate);
        editor.apply();
    }

    /**
     * A negative index yields an empty string instead of an array lookup.
     */
    private String currentQuote(){
        return currentIndex >= 0  ?  quotes[currentIndex]   :   "";
    }

    /**
     * Static so the factory in WidgetService can read the picked quote directly; it holds whatever
     * onUpdate last assigned in this process.
     */
    public static String quoteText;
    public String[] quotes;
    /**
     * Renders the quote as centered white text with shadows, with the lotus icon below it.
     */
    public Bitmap renderQuoteBitmap(Context context, String quote){
        // Sizes below scale with density so the text and bitmap keep their proportions; at density
        // 2.0 the text is 44 px on a 500 by 600 px bitmap.
        float density = context.getResources().getDisplayMetrics().density;

        Bitmap mutableBitmap = Bitmap.createBitmap(dpToPx(context, 250),dpToPx(context, 300), Bitmap.Config.ARGB_8888);
        Bitmap.Config bitmapConfig = mutableBitmap.getConfig();
        // set default bitmap config if none
        if(bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }

        // The Canvas needs a mutable bitmap, so the copy is requested as mutable in the same
        // config.
        mutableBitmap = mutableBitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(mutableBitmap);

        // new antialised Paint
        TextPaint paintMain = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // text color - white
        paintMain.setColor(Color.WHITE);
        // text size in pixels
        paintMain.setTextSize((int) (22 * density));
        // text shadow
        paintMain.setShadowLayer(10f, 0f, 0f, Color.BLACK);

        // Loaded on every render and shared by all five paints.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/quote_font.ttf");
        paintMain.setTypeface(typeface);

        // The same quote is laid out five times, once per paint, each wrapped to the full canvas
        // width and centred; same size and typeface give every copy identical line breaks and
        // height.
        StaticLayout textLayout = new StaticLayout(
                quote, paintMain, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

        // The four extra paints differ only in shadow offset, 5 px down, right, up and left with a
        // 5 px blur; stacked over the centred glow copy they build a dark outline around the white
        // text.
        TextPaint paintTop = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paintTop.setColor(Color.WHITE);
        paintTop.setTextSize((int) (22 * density));
        paintTop.setShadowLayer(5f, 0f, 5f, Color.BLACK);
        paintTop.setTypeface(typeface);

        StaticLayout textLayoutTop = new StaticLayout(
                quote, paintTop, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

        TextPaint paintRight = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paintRight.setColor(Color.WHITE);
        paintRight.setTextSize((int) (22 * density));
        paintRight.setShadowLayer(5f, 5f, 0f, Color.BLACK);
        paintRight.setTypeface(typeface);

        StaticLayout textLayoutRight = new StaticLayout(
                quote, paintRight, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

        TextPaint paintBottom = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paintBottom.setColor(Color.WHITE);
        paintBottom.setTextSize((int) (22 * density));
        paintBottom.setShadowLayer(5f, 0f, -5f, Color.BLACK);
        paintBottom.setTypeface(typeface);

        StaticLayout textLayoutBottom = new StaticLayout(
                quote, paintBottom, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

        TextPaint paintLeft = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paintLeft.setColor(Color.WHITE);
        paintLeft.setTextSize((int) (22 * density));
        paintLeft.setShadowLayer(5f, -5f, 0f, Color.BLACK);
        paintLeft.setTypeface(typeface);

        StaticLayout textLayoutLeft = new StaticLayout(
                quote, paintLeft, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);



        // Only the first layout's height is used, which holds for all five because they lay out
        // identically.
        int textHeight =  textLayout.getHeight();
        // get position of text's top left corner
        float x = (mutableBitmap.getWidth() - canvas.getWidth())/2;
        float y = (mutableBitmap.getHeight() - textHeight)/2;


        // The icon is drawn before the text, so text drawn later covers it where they overlap.
        Drawable img = context.getDrawable(R.drawable.ic_stat_lotus_icon);

        // Centres the icon horizontally and starts it half its own height below the text; with
        // width 500, a 48 px icon and text spanning 200 to 400, the bounds start at (226, 424).
        float x1 = mutableBitmap.getWidth()/2;
        float y1 = y + textHeight;
        x1-=img.getIntrinsicWidth()/2;
        y1+=img.getIntrinsicHeight()/2;
        img.setBounds((int)x1, (int)y1, (int)(x1 + img.getIntrinsicWidth()), (int)(y1+img.getIntrinsicHeight()));
        img.draw(canvas);

        // draw text to the Canvas center
        canvas.save();
        // Moves the origin to the text block's top-left for all five layouts; the surrounding save
        // and restore keep the shift from outlasting this block.
        canvas.translate(x, y);
        // The glow copy goes first, then the four offset copies on top at the same position.
        textLayout.draw(canvas);
        textLayoutTop.draw(canvas);
        textLayoutRight.draw(canvas);
        textLayoutBottom.draw(canvas);
        textLayoutLeft.draw(canvas);
        canvas.restore();

        return mutableBitmap;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
            RemoteViews rv = new RemoteViews(context.getPackageName(),
                    R.layout.widget_layout);

        int currentHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    /**
     * Runs the same steps for each widget id, so every instance shows the same quote; because the
     * index and date are saved inside the loop, only the first widget handled on a new day
     * advances them.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {

            // Create an Intent to launch MainActivity
            Intent intent = new Intent(context, MainActivity.class);
            // Request code 0 and the same intent for every widget, so all instances share one
            // PendingIntent that opens MainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            // Get the layout for the App Widget and attach an on-click listener
            // to the quote
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            views.setOnClickPendingIntent(R.id.quote_text, pendingIntent);

            prefs = context.getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);

            Intent serviceIntent = new Intent(context, WidgetService.class);
            // Add the app widget ID to the intent extras.
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Setting the intent's own URI form as its data makes each widget's service intent
            // differ in the fields Intent.filterEquals compares, so intents for different widget
            // ids are not treated as equal.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

            // The array needs at least one entry, since quotes[0] is read directly below.
            quotes = context.getResources().getStringArray(R.array.quotes);

            quoteText = quotes[0];
            lastIndex = quotes.length - 1;
            // The default 0101 makes any other date count as new on a first run, so the first
            // quote shown is index 1 rather than 0 whenever the array has more than one entry.
            lastDate = prefs.contains(QUOTE_DATE_KEY) ? prefs.getString(QUOTE_DATE_KEY,"0101") : "0101";
            long nowT = System.currentTimeMillis();
            // MMdd holds no year, so only month and day in the device's default time zone are
            // compared.
            SimpleDateFormat dtFormat = new SimpleDateFormat("MMdd");
            final String currentDate = dtFormat.format(nowT);

            currentIndex = prefs.contains(CURRENT_QUOTE_KEY) ? prefs.getInt(CURRENT_QUOTE_KEY, 0) : 0;
            // This call advances the index if the date changed; its result reaches the list
            // service through the intent extra.
            quoteText = pickQuote(true, currentDate);
            serviceIntent.putExtra("quoteText", quoteText);
            // lastDate already equals currentDate here, so this second call does not advance and
            // returns the same quote as quoteText.
            final String quoteToDisplay = pickQuote(false, currentDate);

            final SharedPreferences.Editor editor = prefs.edit();

            // Saved after both picks so the next update compares against today's date and resumes
            // from this index.
            editor.putInt(CURRENT_QUOTE_KEY, currentIndex);
            editor.putString(QUOTE_DATE_KEY, lastDate);
            editor.apply();

            // Request an update of the widgets.
            Intent updateIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // Broadcasts the standard widget-update action without naming a component or any
            // widget ids.
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            context.sendBroadcast(updateIntent);

            // The quote view gets the rendered bitmap, while the list below it gets a single text
            // row from WidgetService.
            views.setImageViewBitmap(R.id.quote_text, renderQuoteBitmap(context,quoteToDisplay));

            views.setRemoteAdapter(R.id.widget_list, serviceIntent);
            appWidgetManager.updateAppWidget(appWidgetId, views);
            // Makes the factory for this widget run onDataSetChanged and then reload its row.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list);
        }
    }

}
