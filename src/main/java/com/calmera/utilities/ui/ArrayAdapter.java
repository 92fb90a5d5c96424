package com.calmera.utilities.ui;

import android.content.Context;

import java.util.List;

/**
 * The app's list adapter for pickers that filter as the user types: rows show each item's
 * toString() in textViewResourceId of layoutResourceId, and getFilter() narrows them.
 */
public class ArrayAdapter<T> extends android.widget.ArrayAdapter<T> {

    public ArrayAdapter(Context context, int layoutResourceId, int textViewResourceId, List<T> objects) {
        super(context, layoutResourceId, textViewResourceId, objects);
    }
}
