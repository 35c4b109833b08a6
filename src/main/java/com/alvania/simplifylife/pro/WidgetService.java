/*
 * Fills the widget's list with a single row showing the quote last stored in
 * QuotesWidget.quoteText. onGetViewFactory builds one QuotesViewsFactory per request, and the
 * widget host asks it for the count, row views and ids.
 */
package com.alvania.simplifylife.pro;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new QuotesViewsFactory(this.getApplicationContext(), intent);
    }
    public class QuotesViewsFactory implements RemoteViewsService.RemoteViewsFactory{
        public Context context;
        public String quoteText;
        public String[] quotes;

        /**
         * Keeps the quoteText extra that QuotesWidget.onUpdate put on the service intent and loads
         * the quotes array.
         */
        public QuotesViewsFactory(Context ctxt, Intent intent) {
            context=ctxt;
            quoteText = intent.getStringExtra("quoteText");
            quotes = context.getResources().getStringArray(R.array.quotes);
        }

        @Override public void onCreate() {
            // no-op
        }

        @Override public void onDestroy() {
            // No-op
        }

        /**
         * One row only, so the host asks getViewAt for position 0.
         */
        @Override public int getCount() {
            return(1); // a single quote row
        }

        /**
         * Shown while the real row loads and carries the same text; each call is logged at error
         * level.
         */
        @Override
        public RemoteViews getLoadingView() {

            Log.e("WidgetService", "getLoadingView called");
            RemoteViews row=new RemoteViews(context.getPackageName(), R.layout.widget_item);
            row.setTextViewText(R.id.quote_text, QuotesWidget.quoteText);
            return row;
        }

        @Override
        public RemoteViews getViewAt(int position) {

            RemoteViews row=new RemoteViews(context.getPackageName(), R.layout.widget_item);
            row.setTextViewText(R.id.quote_text, QuotesWidget.quoteText);
            return row;
        }

        @Override
        public int getViewTypeCount() {
            return(1);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Ids stay stable because the single row always has id 0.
         */
        @Override
        public boolean hasStableIds() {
            return(true);
        }

        @Override
        public void onDataSetChanged() {
            RemoteViews row=new RemoteViews(context.getPackageName(), R.layout.widget_item);
            row.setTextViewText(R.id.quote_text, quoteText);

        }

    }
}
