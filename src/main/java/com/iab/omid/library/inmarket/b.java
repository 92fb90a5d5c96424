/*
 * Keeps a one-time setup flag: a(Context) first hands the context with a null message to g.a,
 * then, on the first call only, sets the flag and passes the context to each internal component in
 * a fixed order. Later calls repeat only the g.a check. c() calls g.a() and then d() on the a_2
 * instance.
 */
package com.iab.omid.library.inmarket;

import android.content.Context;

import com.iab.omid.library.inmarket.internal.i;
import com.iab.omid.library.inmarket.internal.j;
import com.iab.omid.library.inmarket.utils.e;
import com.iab.omid.library.inmarket.utils.g;

public class b {

    /**
     * False until the first a(Context) call; changed only through a(boolean).
     */
    private boolean a;

    private void b(Context context) {
        g.a(context, "Application Context cannot be null");
    }

    String a() {
        return "1.5.5-Inmarket";
    }

    void a(Context context) {
        b(context);
        // Sets up the internal components only on the first call
        if (!b()) {
            // The flag is set before any component call, so if one of them throws, later calls
            // skip setup instead of retrying it.
            a(true);
            i.c().a(context);
            com.iab.omid.library.inmarket.internal.b.g().a(context);
            com.iab.omid.library.inmarket.utils.a_2.a(context);
            com.iab.omid.library.inmarket.utils.c.a(context);
            e.a(context);
            com.iab.omid.library.inmarket.internal.g.b().a(context);
            com.iab.omid.library.inmarket.internal.a_2.a().a(context);
            j.b().a(context);
        }
    }

    void a(boolean initialized) {
        this.a = initialized;
    }

    boolean b() {
        return this.a;
    }

    void c() {
        g.a();
        com.iab.omid.library.inmarket.internal.a_2.a().d();
    }
}
