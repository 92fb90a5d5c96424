/*
 * Robolectric tests of the M2M SDK as the test application starts it, served by the local server
 * that M2MStandIn runs. Each test first waits for that start's publisher init. The tests then
 * check the stored config, the refusal of malformed app ids, and the error reported for a queued
 * interstitial whose expiry has passed. Class setup starts the server before Robolectric builds
 * the application. Setup and each @After clear M2MServiceUtil.isInitActive, because the SDK's
 * static state outlives the per-test looper and an unfinished init would block the next test's
 * start.
 */
package com.nortafen.m2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.network.OkNetworkTask;
import com.ralnebex.kring.google.zxing.client.android.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK as MainApplication (Robolectric's TestMainApplication) starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class M2MBeaconMonitorTest {
    @BeforeClass
    public static void standIn() {
        // get() starts the server once per JVM and points the m2m.server property at it, so it has
        // to run before the application that starts the SDK exists.
        M2MStandIn.get();
        M2MStandIn.forgetLostInit();
    }

    @After
    public void forgetLostInit() {
        // Clearing the flag after every test lets the next test's application start run an init of
        // its own.
        M2MStandIn.forgetLostInit();
    }

    @Test
    public void mainApplicationStartsTheSdkWithTheSettingsAppIdAndKeepsTheServersInstance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Polls until initTimestamp is stored and no init is active, idling the main looper so
        // that the AsyncTask result gets delivered.
        M2MStandIn.waitForInit(app);

        M2MSvcConfig config = M2MSvcConfig.instance(app);
        assertTrue(M2MBeaconMonitor.isServiceInitialized());
        assertEquals(app.getString(R.string.inmarket_app_id), config.getApplicationUuid());
        // the instance the stand-in gave (it signs it "sig-" + the id's hash)
        assertFalse(config.getInstanceId().isEmpty());
        // The expected value is built the way the server signs the id, so an id "abc" (hashCode
        // 96354) must carry the signature "sig-96354".
        assertEquals("sig-" + config.getInstanceId().hashCode(), config.getInstanceIdSignature());
    }

    @Test
    public void anAppIdThatIsNoUuidIsRefusedAndTheSettingsIdStays() {
        Application app = RuntimeEnvironment.getApplication();
        // Each id here is refused: a word that is not a UUID, a UUID wrapped in braces, and the
        // empty string; each must throw a RuntimeException whose message starts with the id
        // itself.
        for (String id : new String[]{"YOUR_INMARKET_APP_ID", "{94f49f6b-cf44-4b4a-9218-3acfdff3361f}", ""}) {
            try {
                M2MBeaconMonitor.initApplication(app, id);
                fail(id + " must be refused");
            } catch (RuntimeException e) {
                assertEquals(id + ": Application UUID is invalid.", e.getMessage());
            }
        }
        // After all three refusals the config still holds the id from resources, so a refused call
        // leaves the earlier init's value in place.
        assertEquals(app.getString(R.string.inmarket_app_id), M2MSvcConfig.instance(app).getApplicationUuid());
    }

    @Test
    public void aQueuedInterstitialPastItsExpiryReportsMinus400WhenTheAppIsReady() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        M2MStandIn.waitForInit(app);
        // A CopyOnWriteArrayList lets onError append from SDK threads while waitFor reads the list
        // on the test thread.
        List<Integer> errors = new CopyOnWriteArrayList<>();
        M2MListener listener = new M2MListener() {
            @Override
            public void onError(JSONObject e) {
                errors.add(e.optJSONObject("error").optInt("error_code"));
            }
        };
        M2MBeaconMonitor.registerListener(listener);
        try {
            // an ad the server queued, whose end time passed while the app did not show ads (MainApplication waits
            // for ready)
            long now = System.currentTimeMillis() / 1000;
            // expire_dtime is in seconds, one minute in the past; with now = 1000 the ad expired
            // at 940.
            JSONObject ad = new JSONObject().put("type", "queue_interstitial").put("impression_id", "imp-1")
                    .put("expire_dtime", now - 60);
            // The ad is wrapped in the data.actions envelope of a server answer and handled as a
            // moments-ad task, as if it had just been fetched.
            OkNetworkTask.handleActionsInJson(new JSONObject().put("data",
                    new JSONObject().put("actions", new JSONArray().put(ad))), OkNetworkTask.TaskType.MOMENTS_AD);
            // readyForEngagement is called only once the queued ad has made engagement ready, so
            // the ad is waiting when the app signals readiness.
            M2MStandIn.waitFor(M2MBeaconMonitor::isEngagementReady);

            M2MBeaconMonitor.readyForEngagement();

            // The listener must see error code -400 for the expired ad, and afterwards the monitor
            // no longer reports engagement as ready.
            M2MStandIn.waitFor(() -> errors.contains(-400));
            assertFalse(M2MBeaconMonitor.isEngagementReady());
        } finally {
            // Unregistering in finally keeps this listener off the static monitor for later tests,
            // even when an assertion fails.
            M2MBeaconMonitor.unregisterListener(listener);
        }
    }
}
