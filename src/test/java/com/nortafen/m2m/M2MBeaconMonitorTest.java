package com.nortafen.m2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.os.Looper;

import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.actions.ActionHandler;
import com.nortafen.m2m.internal.actions.ActionHandlerContext;
import com.nortafen.m2m.internal.actions.LocalPushActionHandler;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.data.StoreLocation;
import com.nortafen.m2m.internal.data.UserLocation;
import com.nortafen.m2m.internal.network.GetLocationsNetTask;
import com.nortafen.m2m.internal.network.LocationNotifyNetTask;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class M2MBeaconMonitorTest {
    private Application app;
    private HttpServer server;
    /** Request bodies received, by path. */
    private final Map<String, JSONObject> received = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/publisher/init", "{\"server_uuid\":\"srv-1\",\"config\":{\"init_interval\":600},"
                + "\"instance\":{\"id\":\"inst-1\",\"signature\":\"sig-1\"}}");
        answer("/location/loc", "{\"locations\":[{\"location_id\":7,\"chain_name\":\"Corner Store\","
                + "\"lat\":40.001,\"lon\":-74.001,\"radius\":100},{\"chain_name\":\"no id\"}]}");
        answer("/location/notify", "{\"status\":{\"result\":0},\"data\":{\"actions\":[{\"type\":"
                + "\"local_push\",\"message\":\"You are near Corner Market.\"}]}}");
        server.start();
        // the SDK's host setting (m2m_misc / m2m-api-host) pointed at the in-test server
        M2MServiceUtil.getSharedPrefs(app).edit()
                .putString("m2m-api-host", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    private void answer(String path, String json) {
        server.createContext(path, exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                received.put(path, new JSONObject(body));
            } catch (Exception e) {
                received.put(path, new JSONObject());
            }
            byte[] out = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void anInvalidAppIdIsRefused() {
        try {
            M2MBeaconMonitor.initApplication(app, "YOUR_INMARKET_APP_ID");
            fail("the placeholder app id must be refused");
        } catch (RuntimeException e) {
            assertEquals("YOUR_INMARKET_APP_ID: Application UUID is invalid.", e.getMessage());
        }
    }

    @Test
    public void initStoresTheInstanceFromThePublisherInit() throws Exception {
        String appId = "94f49f6b-cf44-4b4a-9218-3acfdff3361f";
        M2MBeaconMonitor.initApplication(app, appId);

        long end = System.currentTimeMillis() + 15000;
        while (!"inst-1".equals(M2MSvcConfig.instance(app).getInstanceId()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(M2MBeaconMonitor.isServiceInitialized());
        assertEquals("inst-1", M2MSvcConfig.instance(app).getInstanceId());
        assertEquals("sig-1", M2MSvcConfig.instance(app).getInstanceIdSignature());
        assertEquals("srv-1", State.singleton().getServerUuid());
        JSONObject sent = received.get("/publisher/init");
        assertEquals(appId, sent.getString("app_uuid"));
        assertEquals("android", sent.getString("platform"));
    }

    @Test
    public void aLocationFetchReadsTheStoresWithRadiiInMeters() throws Exception {
        State.singleton().setContext(app);
        Location fix = new Location("fused");
        fix.setLatitude(40.0);
        fix.setLongitude(-74.0);
        fix.setTime(System.currentTimeMillis());
        GetLocationsNetTask task = new GetLocationsNetTask(new UserLocation(fix));
        AtomicBoolean succeeded = new AtomicBoolean();
        task.setSuccessListener(() -> succeeded.set(true));
        task.run();

        assertTrue(succeeded.get());
        assertEquals(1, task.locations.size());
        StoreLocation store = task.locations.get(0);
        assertEquals(7L, store.getLocationId());
        assertEquals(30, store.getRadius()); // 100 ft
        JSONObject sent = received.get("/location/loc");
        assertEquals(40.0, sent.getDouble("lat"), 1e-9);
        assertTrue(sent.has("location_request_id"));
    }

    @Test
    public void aLocationNotifyRunsTheLocalPushActionIntoANotification() throws Exception {
        State.singleton().setContext(app);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED; // app in background
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        // the notification opens the app's launcher activity (not in the build yet): a plain one here
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app.getPackageName();
        info.activityInfo.name = Activity.class.getName();
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(launcher, app.getPackageName());
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info.activityInfo);
        Location fix = new Location("fused");
        fix.setLatitude(40.001);
        fix.setLongitude(-74.001);
        LocationNotifyNetTask task = new LocationNotifyNetTask();
        task.location = new UserLocation(fix);
        task.locationId = "7";
        task.run();

        assertEquals("7", received.get("/location/notify").getString("location_id"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(nm).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Notification n = shadowOf(nm).getNotification(LocalPushActionHandler.NOTIFICATION_ID);
        assertEquals("You are near Corner Market.", n.extras.getCharSequence(Notification.EXTRA_TITLE) + ""
                + n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void anExpiredInterstitialReportsMinus400() throws Exception {
        State.singleton().setContext(app);
        AtomicReference<JSONObject> error = new AtomicReference<>();
        State.singleton().getListenerManager().register(new M2MListener() {
            @Override
            public void onError(JSONObject e) {
                error.set(e);
            }
        });
        long now = System.currentTimeMillis() / 1000;
        ActionHandler display = ActionHandler.Type.factoryObject(new JSONObject()
                .put("type", "display_interstitial").put("timestamp", now - 600).put("expiration", 300));
        display.setContext(new ActionHandlerContext(app)).run();

        assertEquals(-400, error.get().getJSONObject("error").getInt("error_code"));
    }
}
