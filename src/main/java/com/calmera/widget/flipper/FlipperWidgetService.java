/*
 * Android service that gives the widget host a FlipperRemoteViewsFactory for each request, passing
 * it the injected database and settings.
 */
package com.calmera.widget.flipper;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViewsService;

import com.google.common.base.Preconditions;
import com.calmera.db.KeyRingDatabase;
import com.calmera.settings.KeyRingSettings;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

public class FlipperWidgetService extends RemoteViewsService {
    @Inject
    KeyRingDatabase keyRingDatabase;
    @Inject
    KeyRingSettings keyRingSettings;

    public FlipperWidgetService() {
    }

    public static Intent createIntent(Context context, int appWidgetId) {
        Intent intent = new Intent(context, FlipperWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        Log.d("WIDGET_TEST", "[flipper] create intent data: " + Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        // Intent.filterEquals ignores extras. Storing the intent's own URI, which includes the
        // widget id, as its data keeps intents for different widgets distinct, so each widget gets
        // its own factory.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        return intent;
    }

    @Override
    public void onCreate() {
        // Injection must run before the null checks below. Those checks throw NullPointerException
        // if either dependency was not supplied.
        AndroidInjection.inject(this);

        super.onCreate();

        Preconditions.checkNotNull(keyRingDatabase);
        Preconditions.checkNotNull(keyRingSettings);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new FlipperRemoteViewsFactory(getApplicationContext(), intent, keyRingDatabase, keyRingSettings);
    }
}
