package com.calmera.notifications;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calmera.deep_links.DeepLinks;

/**
 * Runs when the user taps a notification posted by NotificationSender: records the open under the
 * notification's server id, then opens the screen of the notification's url (or the subclass's
 * own intent when createIntent returns one).
 */
public abstract class NotificationIntentLaunchingService extends IntentService {
    static final String EXTRA_URL = "url";
    static final String EXTRA_SERVER_ID = "serverId";

    public NotificationIntentLaunchingService(String name) {
        super(name);
    }

    /**
     * Records that the notification with this server id was opened. Runs on the service's worker
     * thread, so subclasses may call the server synchronously.
     */
    protected abstract void trackNotificationOpen(String serverId);

    /**
     * A fixed screen to open on tap, or null to open the notification's url.
     */
    protected abstract Intent createIntent(Context context);

    /**
     * The tap action of a notification: starts this service with the url and server id.
     */
    PendingIntent createPendingIntent(Context context, String url, String serverId, int requestCode) {
        Intent intent = new Intent(context, getClass());
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SERVER_ID, serverId);
        return PendingIntent.getService(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra(EXTRA_URL);
        String serverId = intent.getStringExtra(EXTRA_SERVER_ID);

        if (!TextUtils.isEmpty(serverId)) {
            trackNotificationOpen(serverId);
        }

        Intent launchIntent = createIntent(this);
        if (launchIntent == null) {
            launchIntent = DeepLinks.getIntent(this, Uri.parse(url == null ? "" : url));
        }
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(launchIntent);
    }
}
