/*
 * Robolectric test of account deletion from PrivacyCenterActivity against LocalServer. It signs a
 * user in, stores the token and user id in KeyRingSettings, and opens the privacy center with
 * signed delete parameters. It then drives the warning and password dialogs. An empty password
 * must bring the blank-password message. The right password must delete the account, which is
 * checked by polling the server until the token is refused.
 */
package com.nortafen.util.privacycenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calmera.api.KeyRingApi;
import com.calmera.api.SessionsApi;
import com.calmera.api.signature.ApiSignature;
import com.calmera.settings.KeyRingSettings;
import com.calmera.utilities.PrivacyCenterConfigHelper;
import com.dalsavik.api.DalsavikApiTest;
import com.nortafen.util.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import server.LocalServer;

/** The privacy center as the app opens it (HomeActivity.openPrivacyCenter), deleting the account on the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountDeletionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idles the main looper so a dialog shown by a posted step exists, then returns whichever
     * AlertDialog was shown last.
     */
    private static AlertDialog modal() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Requests deletion, accepts the warning, types the password into the confirm dialog and
     * confirms; the final idle lets the activity's reaction run.
     */
    private static void confirmWithPassword(PrivacyCenterActivity activity, String password) {
        activity.onDeleteRequested();
        modal().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // the warning
        AlertDialog confirm = modal();
        ((EditText) confirm.findViewById(R.id.passwordEditText)).setText(password);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String subtitle(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.subtitleTextView)).getText().toString();
    }

    @Test
    public void deletesTheAccountWithItsPasswordAndRefusesAnEmptyOne() throws Exception {
        KeyRingSettings settings = new KeyRingSettings(app);
        String token = DalsavikApiTest.signIn(LocalServer.get().getUrl(), "push-delete@example.com"); // password "secret"
        settings.onLogin(token, "push-delete@example.com", false);
        // The user id comes from the server through a blocking execute() call after the login has
        // been stored.
        settings.setUserId(new SessionsApi.ClientV5(app).getUser().execute().body().user.id);
        // The delete request's parameters are the API signature map plus the user id as a string.
        Map<String, String> deleteParams = ApiSignature.getApiSignatureMap(app);
        deleteParams.put("user_id", String.valueOf(settings.getUserId()));
        // A bare Activity is passed as the opener where the app passes its home screen.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyCenterActivity activity = Robolectric.buildActivity(PrivacyCenterActivity.class, PrivacyCenterActivity.Companion.getInstance(
                PrivacyCenterConfigHelper.Companion.getPrivacyCenterConfig(app), new PrivacyResource[0], home, true,
                KeyRingApi.V5_API_ENDPOINT, deleteParams)).setup().get();

        confirmWithPassword(activity, "");
        // The empty password is refused, and the dialog shown next carries the blank-password
        // subtitle.
        assertEquals(app.getString(R.string.privacy_center_delete_password_blank), subtitle(modal()));

        confirmWithPassword(activity, "secret");
        // The server deletes the account, so its sign-in token is refused. (The success modal is not read: under
        // Robolectric, Retrofit 2.9 calls back on OkHttp's thread, as it looks for java.vm.name Dalvik.)
        Request current = new Request.Builder().url(LocalServer.get().getUrl() + "api/v5/users/current.json?api_token=" + token).build();
        // Polls the current-user request every 50 ms for up to 20 s (20,000,000,000 ns), because
        // the deletion finishes off the main looper, where idling cannot reach it.
        long deadline = System.nanoTime() + 20_000_000_000L;
        int code;
        while ((code = new OkHttpClient().newCall(current).execute().code()) != 401 && System.nanoTime() < deadline) Thread.sleep(50);
        // Asserting on the last code seen reports that code if the deadline passes without a 401.
        assertEquals(401, code);
    }
}
