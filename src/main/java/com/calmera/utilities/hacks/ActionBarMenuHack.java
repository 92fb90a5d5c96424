package com.calmera.utilities.hacks;

import android.content.Context;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;

/**
 * Makes devices with a hardware menu key still show the overflow menu in the action bar, by
 * telling ViewConfiguration there is no such key (moved here from the older MainApplication).
 */
public class ActionBarMenuHack {

    public static void forceActionBarMenu(Context context) {
        try {
            ViewConfiguration config = ViewConfiguration.get(context);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception ex) {
            // Ignore: the field is gone on newer releases, which always show the overflow.
        }
    }
}
