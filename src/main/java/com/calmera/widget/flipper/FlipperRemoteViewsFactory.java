/*
 * Supplies the cells of a flipper-style collection widget. The service creates one factory per
 * widget intent. The host calls onDataSetChanged to load the items from WidgetDataSource, then
 * getCount and getViewAt to build each cell. Each cell shows the title, a favorite marker and the
 * logo, and carries a fill-in intent that names the widget, card and retailer for clicks on the
 * logo.
 */
package com.calmera.widget.flipper;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.db.KeyRingDatabase;
import com.calmera.settings.KeyRingSettings;
import com.calmera.widget.data.WidgetDataSource;
import com.calmera.widget.data.WidgetItem;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class FlipperRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private final int appWidgetId;
    private final Context context;
    private final KeyRingDatabase keyRingDatabase;
    private final KeyRingSettings keyRingSettings;

    /**
     * Starts empty, so getCount is zero until the first onDataSetChanged replaces it.
     */
    private List<WidgetItem> widgetItems = new ArrayList<WidgetItem>();

    public FlipperRemoteViewsFactory(Context context, Intent intent, KeyRingDatabase keyRingDatabase, KeyRingSettings keyRingSettings) {
        this.context = context;
        // The widget id is copied into each cell's click extras. If the intent lacks it, the id
        // falls back to AppWidgetManager.INVALID_APPWIDGET_ID.
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        this.keyRingDatabase = keyRingDatabase;
        this.keyRingSettings = keyRingSettings;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public int getCount() {
        return widgetItems.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Guards against a position past the current list. The null from getLoadingView tells the
        // host to show its default loading view.
        if (position >= getCount()) {
            return getLoadingView();
        }

        WidgetItem widgetItem = widgetItems.get(position);
        String title = widgetItem.title;
        boolean favorite = widgetItem.favorite;
        String logoUrl = widgetItem.logoUrl;

        RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.widget_flipper_item);
        widget.setTextViewText(R.id.title_text_view, title);

        // GONE rather than INVISIBLE, so a non-favorite cell takes no space for the marker.
        widget.setViewVisibility(R.id.favorite_image_view, favorite ? View.VISIBLE : View.GONE);

        Picasso picasso = Picasso.get();
        // Picasso's get() loads synchronously, so this call blocks until the logo arrives or
        // fails. On failure the image view keeps whatever the layout gives it.
        Bitmap bitmap = loadUrl(picasso, logoUrl);
        if (bitmap != null) {
            widget.setImageViewBitmap(R.id.logo_image_view, bitmap);
        }

        Bundle extras = new Bundle();
        extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // These plain string keys are merged into the widget's click template intent, so any code
        // reading them must use exactly the same text.
        extras.putLong("EXTRA_CARD_ID", widgetItem.cardId);
        extras.putLong("EXTRA_CLIENT_RETAILER_ID", widgetItem.clientRetailerId);
        Intent fillInIntent = new Intent();
        fillInIntent.putExtras(extras);
        widget.setOnClickFillInIntent(R.id.logo_image_view, fillInIntent);

        return widget;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDataSetChanged() {
        // Replaces the whole list on each refresh, so changes to the database or to the
        // favorites-only setting appear the next time the host asks for data.
        WidgetDataSource widgetDataSource = new WidgetDataSource(keyRingDatabase, keyRingSettings);
        widgetItems = widgetDataSource.getWidgetItems();
    }

    @Override
    public void onDestroy() {
    }

    private Bitmap loadUrl(Picasso picasso, String url) {
        try {
            return picasso.load(url).get();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
