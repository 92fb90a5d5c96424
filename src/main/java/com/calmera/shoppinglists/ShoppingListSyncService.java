/*
 * Runs one shopping-list sync on the IntentService worker thread, then reports completion in up to
 * two ways. If the intent carries a non-negative request id, a ShoppingListSyncComplete event is
 * posted to the application bus on the main thread. If it carries a Messenger, an empty Message is
 * sent to it. Callers take an id from getRequestId, put it in EXTRA_REQUEST_ID and match it
 * against event.requestId. Sync failures are only logged, so completion is reported whether or not
 * the sync succeeded.
 */
package com.calmera.shoppinglists;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.calmera.bus.ApplicationBus;

public class ShoppingListSyncService extends IntentService {
    /**
     * Shared by every caller of getRequestId and starting at 0, so the first id handed out is 0.
     */
    private static int mNextRequestId = 0;

    public static final String EXTRA_REQUEST_ID = "EXTRA_REQUEST_ID";
    public static final String EXTRA_FULL_SYNC = "EXTRA_FULL_SYNC";

    @Deprecated
    public static final String EXTRA_MESSENGER = "EXTRA_MESSENGER";

    private Handler mHandler;

    public class ShoppingListSyncComplete {
        public long requestId;
    }

    public static long getRequestId() {
        return mNextRequestId++;
    }

    public ShoppingListSyncService() {
        super("ShoppingListSyncService");
        // With redelivery off, an intent whose processing is cut short by the process dying is
        // dropped rather than handed back to onHandleIntent.
        setIntentRedelivery(false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs on the main thread, so this Handler belongs to the main looper and
        // postCompleteEvent delivers on it rather than on the worker thread.
        mHandler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean fullSync = shouldDoFullSync(intent);

        ListDataSource listDataSource = null;

        try {
            listDataSource = new ListDataSource(getApplicationContext());
            // fullSync is false when the intent has no EXTRA_FULL_SYNC extra.
            listDataSource.syncLists(fullSync);
        } catch (Exception e) {
            Log.e("KR", "Exception synchronizing shopping lists: " + e);
            e.printStackTrace();
        } finally {
            if (listDataSource != null) {
                // The source is closed even when syncLists throws, and it stays null only if its
                // constructor failed.
                listDataSource.close();
            }
        }

        Bundle extras = intent.getExtras();
        if (extras != null) {
            long requestId = intent.getExtras().getLong(EXTRA_REQUEST_ID, -1);
            // A missing id reads as -1 and posts nothing, while ids from getRequestId start at 0
            // and so always pass this check.
            if (requestId >= 0) {
                postCompleteEvent(requestId);
            }
        }

        if (extras != null) {
            try {
                // The deprecated Messenger route is still honoured; the Message carries no data
                // and only marks completion.
                Messenger messenger = (Messenger) intent.getExtras().get(EXTRA_MESSENGER);
                if (messenger != null) {
                    messenger.send(Message.obtain());
                }
            } catch (RemoteException e) {
                Log.d("KR", "Failed sending shopping list sync complete: " + e);
            }
        }
    }

    boolean shouldDoFullSync(Intent intent) {
        return intent.getBooleanExtra(EXTRA_FULL_SYNC, false);
    }

    void postCompleteEvent(final long requestId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ShoppingListSyncComplete event = new ShoppingListSyncComplete();
                event.requestId = requestId;
                ApplicationBus.getBus().post(event);
            }
        });
    }
}
