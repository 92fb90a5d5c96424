/*
 * Turns a deep-link page name into an Intent: "express", in any letter case, opens the express
 * screen with the reason and its id, while any other page, or null, gives null.
 */
package com.calmera.links;

import android.content.Context;
import android.content.Intent;

import com.calmera.express.KeyRingExpressActivity;

public class DeepLinks {

    public static Intent getIntent(final Context context, final String page, final String reason, final long reasonId) {
        if ("express".equalsIgnoreCase(page)) {
            return KeyRingExpressActivity.createIntent(context, reason, reasonId);
        }
        return null;
    }

}
