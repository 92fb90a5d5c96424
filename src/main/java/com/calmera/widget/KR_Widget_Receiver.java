/*
 * Drives a home-screen widget that flips through cards. onUpdate gives each placed widget a remote
 * adapter fed by FlipperWidgetService, plus forward, back and item-tap pending intents that all
 * broadcast back to this receiver. onReceive turns a forward or back broadcast into a partial
 * update that flips the view. It turns an item tap into a launch of the home screen with that
 * card's info screen on top. notifyDataChanged lets other code make every placed widget reload its
 * adapter data.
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
import com.calmera.widget.flipper.FlipperWidgetService;

public class KR_Widget_Receiver extends AppWidgetProvider {
    public static final String EXTRA_CARD_ID = "EXTRA_CARD_ID";
    public static final String EXTRA_CLIENT_RETAILER_ID = "EXTRA_CLIENT_RETAILER_ID";

    private static final int WIDGET_LAYOUT = R.layout.widget_flipper;
    private static final int ADAPTER_VIEW = R.id.adapter_view;

    private static final String ACTION_LAUNCH = "ACTION_LAUNCH";
    private static final String ACTION_FORWARD = "ACTION_FORWARD";
    private static final String ACTION_BACK = "ACTION_BACK";

    /**
     * Used when a tap carries no id extra, so the launch still goes ahead with 0 for that id.
     */
    private static final long NO_CARD_ID = 0;
    private static final long NO_CLIENT_RETAILER_ID = 0;

    private enum NavigationDirection {FORWARD, BACK}


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // INVALID_APPWIDGET_ID is used when the broadcast carries no widget id.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (ACTION_FORWARD.equals(action)) {
            onNavigate(context, appWidgetId, NavigationDirection.FORWARD);
        } else if (ACTION_BACK.equals(action)) {
            onNavigate(context, appWidgetId, NavigationDirection.BACK);
        } else if (ACTION_LAUNCH.equals(action)) {
            onLaunch(context, intent);
        }
        // Every broadcast is passed on, so the base class still handles the standard widget
        // actions, such as the update that reaches onUpdate.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            Intent serviceIntent = FlipperWidgetService.createIntent(context, appWidgetId);

            RemoteViews views = new RemoteViews(context.getPackageName(), WIDGET_LAYOUT);
            // Each widget gets its own service intent, so its adapter is bound to that widget id;
            // the empty view shows while the adapter has no items.
            views.setRemoteAdapter(ADAPTER_VIEW, serviceIntent);
            views.setEmptyView(ADAPTER_VIEW, R.id.empty_view);

            // The template is merged with each item's fill-in intent, which is why it is built as
            // a mutable pending intent.
            views.setPendingIntentTemplate(ADAPTER_VIEW, createPendingIntent(context, appWidgetId, ACTION_LAUNCH));

            views.setOnClickPendingIntent(R.id.forward_button, createPendingIntent(context, appWidgetId, ACTION_FORWARD));
            views.setOnClickPendingIntent(R.id.back_button, createPendingIntent(context, appWidgetId, ACTION_BACK));

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }


    public static void notifyDataChanged(Context context) {
        Context appContext = context.getApplicationContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(appContext);
        // Covers every placed instance of this provider, so one call refreshes them all.
        int[] ids = manager.getAppWidgetIds(new ComponentName(appContext, KR_Widget_Receiver.class));
        manager.notifyAppWidgetViewDataChanged(ids, ADAPTER_VIEW);
    }


    private PendingIntent createPendingIntent(Context context, int appWidgetId, String action) {
        Intent intent = new Intent(context, KR_Widget_Receiver.class);
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The intent's own URI becomes its data, and it is set after the action and id so that
        // both are encoded in it. Pending intents are compared by data but not by extras, so each
        // widget and action keeps a separate pending intent.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12+ requires an explicit mutability flag.
            return PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }


    /**
     * A fresh RemoteViews holding only the flip action is applied as a partial update, so the
     * adapter and click setup from onUpdate stay in place.
     */
    private void onNavigate(Context context, int appWidgetId, NavigationDirection direction) {
        RemoteViews views = new RemoteViews(context.getPackageName(), WIDGET_LAYOUT);

        if (NavigationDirection.FORWARD.equals(direction)) {
            views.showNext(ADAPTER_VIEW);
        } else if (NavigationDirection.BACK.equals(direction)) {
            views.showPrevious(ADAPTER_VIEW);
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
    }


    private void onLaunch(Context context, Intent intent) {
        long clientRetailerId = intent.getLongExtra(EXTRA_CLIENT_RETAILER_ID, NO_CLIENT_RETAILER_ID);
        long cardId = intent.getLongExtra(EXTRA_CARD_ID, NO_CARD_ID);
        onLaunch(context, clientRetailerId, cardId);
    }

    private void onLaunch(Context context, long clientRetailerId, long cardId) {
        Intent cardInfoIntent = CardInfoActivity.createIntent(context, clientRetailerId, cardId);
        cardInfoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cardInfoIntent.addCategory(Intent.CATEGORY_BROWSABLE);

        Intent homeIntent = HomeActivity.createIntent(context);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Home is started first and card info second, so card info shows on top and back returns
        // to home. NEW_TASK is needed because a receiver has no activity task of its own.
        context.startActivities(new Intent[]{homeIntent, cardInfoIntent});
    }
}
