/*
 * Drives the app's FCM messaging service by calling it directly instead of going through Play
 * services. pushAndTap feeds a data message to the service, reads the notification it posts, and
 * sends that notification's content intent through the launching service; it returns the activity
 * that was started. The token test first lets RouterActivity check the device in, then polls the
 * local server until the new token is stored under that device's id. The last test only asks the
 * package manager which receiver the merged manifest declares for the FCM receive action.
 */
package com.calmera.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.calmera.card_info.CardInfoActivity;
import com.calmera.shoppinglists.ShoppingListsActivity;
import com.calmera.settings.KeyRingSettings;
import com.google.firebase.messaging.RemoteMessage;
import com.ralnebex.kring.google.zxing.client.android.RouterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.LocalServer;

/** Push messages as FCM hands them to the app's messaging service, and the push token it sends to the server. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The Robolectric application, shared by the notification and activity shadows that the
     * helpers read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Posts the push, taps its notification (the launching service runs) and returns the screen it opened. */
    private Intent pushAndTap(String url, String id) {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Clearing first makes get(0) below the notification from this push, not one left over
        // from an earlier call in the same test.
        notifications.cancelAll();
        Robolectric.setupService(KeyringFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("keyring@fcm")
                .addData("message", "Something new for you").addData("url", url).addData("id", id).build());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Something new for you", posted.extras.getString(Notification.EXTRA_TEXT));

        // The shadow returns the intent the PendingIntent wraps. The tap goes to the launching
        // service rather than straight to a screen, which the next assertion checks.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(FirebaseNotificationIntentLaunchingService.class.getName(), tap.getComponent().getClassName());
        // handleIntent runs the service's work synchronously on the test thread. The activity it
        // starts is queued on the application shadow, and getNextStartedActivity takes it off that
        // queue, or returns null if nothing was started.
        Robolectric.buildIntentService(FirebaseNotificationIntentLaunchingService.class, tap).create().handleIntent();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aCardOrListPushOpensItsScreenAndRecordsTheOpen() {
        Intent card = pushAndTap("keyring://card/0123456/101", "7001");
        assertEquals(CardInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("0123456", card.getStringExtra("barcodeNumber"));
        assertEquals(101L, card.getLongExtra("program_id", 0));

        Intent lists = pushAndTap("keyring://shopping_lists", "7002");
        assertEquals(ShoppingListsActivity.class.getName(), lists.getComponent().getClassName());

        String opens = LocalServer.get().events().toString();
        // The server's events are serialized to text, and each id must appear as a quoted JSON
        // string; the text is the failure message, so a miss shows what was recorded.
        assertTrue(opens, opens.contains("\"7001\"") && opens.contains("\"7002\""));
    }

    @Test
    public void aNewTokenIsSentToTheServerForThisDevice() throws Exception {
        // The launcher's first screen checks the device in: the server gives it an id and a session.
        KeyRingSettings settings = new KeyRingSettings(app);
        Robolectric.buildActivity(RouterActivity.class).setup();
        // A device id of 0 means the check-in has not finished, since the server's reply arrives
        // on a background thread.
        await(() -> settings.getDeviceId() != 0);

        Robolectric.setupService(KeyringFirebaseMessagingService.class).onNewToken("fcm-token-4242");

        // Polls the server's stored registration for this device until it is the new token,
        // because the upload happens off the test thread.
        await(() -> "fcm-token-4242".equals(LocalServer.get().gcmRegistrationId(settings.getDeviceId())));
    }

    @Test
    public void firebaseDeliversMessagesThroughTheManifestsReceiver() {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        // Only the first receiver the query returns is checked.
        assertEquals("com.google.firebase.iid.FirebaseInstanceIdReceiver",
                app.getPackageManager().queryBroadcastReceivers(message, 0).get(0).activityInfo.name);
    }

    /**
     * Polls for up to 30 s: 30_000_000_000 ns. A condition that is already true returns without
     * idling; otherwise each round idles the main looper, then sleeps 50 ms so background threads
     * can progress.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + 30_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
