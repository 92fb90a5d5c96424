package com.calmera.application;

import android.content.Context;

import com.calmera.widget.KR_Widget_Receiver;
import com.calmera.widget.StackWidgetProvider;

import rx.Observable;
import rx.functions.Func0;

/**
 * Encapsulates the logic required to update widgets.
 */
public class WidgetUpdater {

    /**
     * Notifies the widgets that their data has changed so they refresh.
     */
    public static void updateWidgets(Context context) {
        // Stack Widget
        StackWidgetProvider.notifyDataChanged(context);

        // Wallet Widget
        KR_Widget_Receiver.notifyDataChanged(context);
    }

    /**
     * Updates all widgets when the returned observable is subscribed to.
     */
    public static Observable<Boolean> updateWidgetsInBackground(final Context context) {
        // Always emits true after notifying. Each subscription notifies the widgets again. The
        // notifications run on whatever thread the subscriber picks with subscribeOn.
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                WidgetUpdater.updateWidgets(context);

                return Observable.just(true);
            }
        });
    }
}
