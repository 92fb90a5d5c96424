package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.calmera.welcome.WelcomeActivity;
import com.ralnebex.kring.google.zxing.client.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import server.LocalServer;

/**
 * The app's start, as Android starts it, with Robolectric as the host (README, "Starting the app"): the launcher
 * activity of the manifest, then every screen it starts, until one stays. Prints the texts that the last screen
 * shows and, with Robolectric's native graphics (-Drobolectric.graphicsMode=NATIVE, not on Linux Arm), writes it as
 * target/start-screen.png. With -Dstart.email=... (and -Dstart.password, "secret" unless
 * given) the user signs in on the welcome screen: its login button opens the replacement server's login page in
 * GenericWebView, the form is sent as the page would send it, and the page's redirect goes to the app's web view.
 * Not matched by surefire's default includes: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The started screens, bottom first, with the intent that started each and its request code (-1: none). */
    private final List<Screen> screens = new ArrayList<>();

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final ShadowActivity.IntentForResult started;

        Screen(ActivityController<? extends Activity> controller, ShadowActivity.IntentForResult started) {
            this.controller = controller;
            this.started = started;
        }
    }

    @Test
    public void start() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("START: server " + LocalServer.get().getUrl() + ", launcher " + launcher.getComponent().getClassName());
        open(new ShadowActivity.IntentForResult(launcher, -1));
        // The user takes a moment: the start's own calls are answered first.
        waitForIdle(2000);

        String email = System.getProperty("start.email");
        while (email != null && !(top() instanceof WelcomeActivity) && screens.size() > 1) {
            // The user leaves the prompts on top of the welcome screen with Back.
            System.out.println("START: Back on " + top().getClass().getSimpleName());
            ((ComponentActivity) top()).getOnBackPressedDispatcher().onBackPressed();
            follow();
        }
        if (email != null && top() instanceof WelcomeActivity) {
            top().findViewById(R.id.btn_maybe_later).performClick();
            follow();
            signInOnPage(email, System.getProperty("start.password", "secret"));
            follow();
        }
        // The home screen's data comes from the server on background threads.
        networkUp(app);
        waitForIdle(8000);
        show(top());
    }

    /** What the login page does in a browser: posts its form; the redirect it answers goes to the web view. */
    private void signInOnPage(String email, String password) throws IOException, InterruptedException {
        WebView webView = top().findViewById(R.id.web_view);
        String page = shadowOf(webView).getLastLoadedUrl();
        System.out.println("START: login page " + page);
        String root = LocalServer.get().getUrl();
        // The form holds the device's own session (a hidden field) when the page was opened with it.
        String session = Uri.parse(page).getQueryParameter("api_token");
        Request login = new Request.Builder().url(root + "mobile_users/login").post(new FormBody.Builder()
                .add("api_token", session == null ? "" : session).add("email", email).add("password", password).build()).build();
        String redirect;
        try (Response response = new OkHttpClient.Builder().followRedirects(false).build().newCall(login).execute()) {
            if (response.code() != 302) {
                throw new IllegalStateException("sign-in refused (wrong password?): " + response.code());
            }
            redirect = root + response.header("Location").substring(1);
        }
        if (!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect)) {
            webView.loadUrl(redirect);
        }
    }

    /**
     * Android tells the network callbacks at once of the connected network; Robolectric does not, and WorkManager
     * waits for it before it runs work that needs the network (the syncs).
     */
    static void networkUp(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        Network network = manager.getActiveNetwork();
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(manager).setNetworkCapabilities(network, capabilities);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(manager).getNetworkCallbacks())) {
            callback.onAvailable(network);
            callback.onCapabilitiesChanged(network, capabilities);
        }
    }

    private Activity top() {
        return screens.get(screens.size() - 1).controller.get();
    }

    private void open(ShadowActivity.IntentForResult started) throws ClassNotFoundException {
        Intent intent = started.intent;
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("START: -> " + type.getSimpleName() + (intent.getData() != null ? " " + intent.getData() : ""));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        screens.add(new Screen(controller, started));
        controller.setup();
    }

    /** Starts the screens that were started; a finished screen goes and hands its result to the one below. */
    private void follow() throws ClassNotFoundException {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next != null) {
                if (next.intent.getComponent() == null && next.intent.resolveActivity(app.getPackageManager()) == null) {
                    System.out.println("START: (outside the app) " + next.intent);
                    continue;
                }
                open(next);
                continue;
            }
            Screen finished = null;
            for (Screen screen : screens) {
                if (screen.controller.get().isFinishing()) {
                    finished = screen;
                    break;
                }
            }
            if (finished == null) {
                return;
            }
            int index = screens.indexOf(finished);
            screens.remove(index);
            Activity activity = finished.controller.get();
            System.out.println("START: <- " + activity.getClass().getSimpleName() + " finished (result " + shadowOf(activity).getResultCode() + ")");
            finished.controller.pause().stop().destroy();
            if (finished.started.requestCode >= 0 && index > 0) {
                shadowOf(screens.get(index - 1).controller.get()).receiveResult(finished.started.intent,
                        shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            if (screens.isEmpty()) {
                throw new IllegalStateException("the app closed its last screen");
            }
        }
    }

    /** Lets the background work (API calls, workers) finish: the main looper idles until nothing new comes. */
    private void waitForIdle(long millis) throws InterruptedException, ClassNotFoundException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            follow();
        }
    }

    private void show(Activity activity) throws IOException {
        System.out.println("SCREEN: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("DIALOG:");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            System.out.println("PNG: not written (needs -Drobolectric.graphicsMode=NATIVE)");
            return;
        }
        File png = new File("target/start-screen.png");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
