/*
 * Supplies the rows of a collection widget from entries kept in the "WIDGET_STORAGE" preferences.
 * onCreate and each onDataSetChanged rebuild the shared item list: keys are parsed in sorted
 * order, and entries are filtered when the "widget_favs" preference is on. getCount and getViewAt
 * read that list, and onDestroy empties it. Each view gets a logo loaded through a chain of file
 * fallbacks, an optional extra photo, a favourite flag and a fill-in intent that identifies the
 * tapped entry.
 */
package com.calmera.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.crashlytics.android.Crashlytics;
import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.db.CCRecord;
import com.calmera.user.AccountCardServices;
import com.calmera.utilities.FileServices;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * This is the factory that will provide data to the collection widget.
 */
class StackRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context mContext;
    /**
     * Only onDataSetChanged adds to this list, so positions handed to getViewAt index into its
     * latest rebuild.
     */
    private List<WidgetItem> mWidgetItems = new ArrayList<>();

    public StackRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
    }

    @Override
    public void onCreate() {
        onDataSetChanged();
    }

    @Override
    public void onDestroy() {
        mWidgetItems.clear();
    }

    @Override
    public int getCount() {
        return mWidgetItems.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews rv = null;

        // Out-of-range positions yield null; with three items, position 3 returns null.
        if (mWidgetItems == null || getCount() == 0 || position >= getCount())
            return null;

        SharedPreferences app_preferences = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        // Read per view because the flag visibility below depends on the current mode.
        boolean wshowFavsOnly = app_preferences.getBoolean("widget_favs", false);

        rv = new RemoteViews(mContext.getPackageName(),
                R.layout.layout_widget_item);

        WidgetItem wi = mWidgetItems.get(position);
        rv.setTextViewText(R.id.labelWidget, wi.name);
        rv.setImageViewBitmap(R.id.imageViewWidgetLogo, getLogoBitmap(wi.barcodeNumber, wi.filename, mContext));

        if (wi.programId == 534) {
            // Program 534 shows an extra stored photo on its widget cell

            String filename = AccountCardServices.getCardPictureFilename(wi.barcodeNumber, wi.programId, 0);
            // The widget copy of the photo is the card picture filename with "widget" appended; if
            // no such image exists, the photo view is hidden.
            Bitmap bitmap = FileServices.getLocalImage(filename + "widget");
            if (bitmap != null) {
                rv.setImageViewBitmap(R.id.imageViewWidgetMF, bitmap);
                rv.setViewVisibility(R.id.imageViewWidgetMF, View.VISIBLE);
            } else {
                rv.setViewVisibility(R.id.imageViewWidgetMF, View.GONE);
            }
        } else {
            rv.setViewVisibility(R.id.imageViewWidgetMF, View.GONE);
        }

        // The flag image shows only outside favourites-only mode and only for FAVORITE_CATEGORY ("1000").
        rv.setViewVisibility(R.id.imageViewFlavCard, wshowFavsOnly || !Integer.toString(CCRecord.FAVORITE_CATEGORY).equals(wi.category) ? View.GONE : View.VISIBLE);


        Bundle extras = new Bundle();
        // These extras are merged into the click template set for the collection, so a tap carries
        // the position, barcode and program id (as a string).
        extras.putInt("com.calmera.stackwidget.EXTRA_ITEM_POSITION", position);
        extras.putString("com.calmera.stackwidget.EXTRA_ITEM_BARCODE", wi.barcodeNumber);
        extras.putString("com.calmera.stackwidget.EXTRA_ITEM_PROGRAM", String.valueOf(wi.programId));
        Intent fillInIntent = new Intent();
        fillInIntent.putExtras(extras);
        // Make it possible to distinguish the individual on-click
        // action of a given item
        rv.setOnClickFillInIntent(R.id.layout_widget_cell, fillInIntent);


        return rv;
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
        // Ids equal positions, so after a rebuild an id refers to whatever entry now sits at that
        // position.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDataSetChanged() {
        SharedPreferences app_preferences = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        boolean wshowFavsOnly = app_preferences.getBoolean("widget_favs", false);

        mWidgetItems.clear();

        SharedPreferences preferences = mContext.getSharedPreferences("WIDGET_STORAGE", Context.MODE_PRIVATE);
        Map<String, ?> all = preferences.getAll();
        // Copying into a TreeMap orders keys lexicographically, which fixes the widget's row
        // order.
        Set<String> keys = new TreeMap<>(all).keySet();
        for (String key : keys) {
            try {
                String name = (String) (all.get(key));
                // Key fields are newline separated, and field 0 is ignored. For example,
                // "x\n123\n7\nlogo.png" gives barcode "123", program 7, filename "logo.png" and a
                // null category.
                String[] pieces = key.split("\n");
                String barcode_num = pieces[1];
                int program_id = Integer.valueOf(pieces[2]);
                String filename = pieces[3];
                String category = null;
                if (pieces.length > 4) {
                    category = pieces[4];
                }

                // In favourites-only mode only FAVORITE_CATEGORY ("1000") is kept; a missing category never
                // matches.
                if (!wshowFavsOnly || wshowFavsOnly && Integer.toString(CCRecord.FAVORITE_CATEGORY).equals(category)) {
                    mWidgetItems.add(new WidgetItem(name, barcode_num, filename, program_id, category));
                }
            } catch (NumberFormatException nfe) {
                // An unparsable program id deletes the entry from storage, so it is not retried on
                // later rebuilds.
                Crashlytics.logException(nfe);
                preferences.edit().remove(key).apply();
            } catch (Exception e) {
                // Other failures, such as a key with fewer than four fields or a non-string value,
                // are logged and the entry is left in storage.
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * get the bitmap of the image file whose name is filename.
     * If no such file is found, this function tries with the program's
     * barcode number.  And failing that, the blank logo is returned.
     */
    private Bitmap getLogoBitmap(String barcode_num, String filename, Context context) {
        // Three image paths are tried in order and the first that opens wins. Each failed open is
        // swallowed and leaves fis null.
        Bitmap bm = null;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(
                    "data/data/com.ralnebex.kring.google.zxing.client.android/images/" + filename);
        } catch (Exception e) {
        }

        if (fis == null) {
            // Fallback names replace "*" with "_ast_", so "12*3" looks for
            // ".12_ast_3Logo.png.bak".
            if (barcode_num.contains("*")) {
                barcode_num = barcode_num.replace("*", "_ast_");
            }
            try {
                fis = new FileInputStream(
                        "data/data/com.ralnebex.kring.google.zxing.client.android/images/." + barcode_num + "Logo.png.bak");
            } catch (Exception e) {
            }

            if (fis == null) {
                try {
                    fis = new FileInputStream(
                            "/sdcard/ralnebex/kring/." + barcode_num + "Logo.png.bak");
                } catch (Exception e) {
                }
            }
        }

        if (fis == null) {
            // The blank logo is used when no path could be opened.
            bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.blank_logo);
        } else {  // Create Bitmap drawable from input stream
            try {
                BufferedInputStream buf_stream = new BufferedInputStream(fis);
                // Data that cannot be decoded gives a null bitmap here; only an IOException falls
                // back to the blank logo.
                bm = BitmapFactory.decodeStream(buf_stream);
                buf_stream.close();
                fis.close();
            } catch (IOException e) {
                bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.blank_logo);
            }
        }

        return bm;
    }
}
