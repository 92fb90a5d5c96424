/*
 * Runs a stack-style home-screen widget whose items come from StackWidgetService, with one adapter
 * per placed widget. Tapping an item broadcasts ACTION_LAUNCH back here, and onReceive opens the
 * home screen with the tapped card's info screen above it. Other code calls notifyDataChanged to
 * make every placed widget reload its items.
 */
package com.calmera.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.card_info.CardInfoActivity;
import com.calmera.home.HomeActivity;
import com.calmera.widget.stack.StackWidgetService;

public class StackWidgetProvider extends AppWidgetProvider {
    public static final String EXTRA_CARD_ID = "EXTRA_CARD_ID";
    public static final String EXTRA_CLIENT_RETAILER_ID = "EXTRA_CLIENT_RETAILER_ID";
    public static final String ACTION_WIDGET_CONFIGURE = "ConfigureWidget";

    private static final String ACTION_LAUNCH = "ACTION_LAUNCH";
    private static final int REQUEST_CODE_NONE = 0;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            Intent intent = StackWidgetService.createIntent(context, appWidgetId);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_stack_layout);
            views.setRemoteAdapter(R.id.stack_view, intent);
            views.setEmptyView(R.id.stack_view, R.id.empty_view);

            PendingIntent pendingIntent = createPendingIntent(context, appWidgetId, ACTION_LAUNCH);
            // Each item's fill-in intent, if any, is merged into this template; onLaunch reads the
            // card extras from the merged intent.
            views.setPendingIntentTemplate(R.id.stack_view, pendingIntent);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_LAUNCH.equals(action)) {
            onLaunch(context, intent);
        }
        // Other broadcasts, including widget updates, are left to the base class, which dispatches
        // them to onUpdate.
        super.onReceive(context, intent);
    }

    public static void notifyDataChanged(Context context) {
        Context appContext = context.getApplicationContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(appContext);
        int[] ids = manager.getAppWidgetIds(new ComponentName(appContext, StackWidgetProvider.class));
        manager.notifyAppWidgetViewDataChanged(ids, R.id.stack_view);
    }



    private PendingIntent createPendingIntent(Context context, int appWidgetId, String action) {
        Intent intent = new Intent(context, StackWidgetProvider.class);
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Using the intent's own URI as its data makes each widget's pending intent distinct,
        // since extras alone do not tell pending intents apart.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12+ requires an explicit mutability flag.
            return PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    private void onLaunch(Context context, Intent intent) {
        // Missing extras default to 0, so a tap without them still opens both screens with id 0.
        long clientRetailerId = intent.getLongExtra(EXTRA_CLIENT_RETAILER_ID, 0L);
        long cardId = intent.getLongExtra(EXTRA_CARD_ID, 0L);
        onLaunch(context, clientRetailerId, cardId);
    }

    private void onLaunch(Context context, long clientRetailerId, long cardId) {
        Intent cardInfoIntent = CardInfoActivity.createIntent(context, clientRetailerId, cardId);
        cardInfoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cardInfoIntent.addCategory(Intent.CATEGORY_BROWSABLE);

        Intent homeIntent = HomeActivity.createIntent(context);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Home goes below card info in the new task, so leaving card info returns to home;
        // NEW_TASK is required when starting from a receiver context.
        context.startActivities(new Intent[]{homeIntent, cardInfoIntent});
    }
}
