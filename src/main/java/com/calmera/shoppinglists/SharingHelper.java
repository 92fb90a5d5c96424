/*
 * Builds plain-text share intents and calls the card-sharing API. shareCard checks login, then
 * connectivity, then POSTs an empty JSON body to a signed shares URL for the card. A returned
 * token becomes a public link in a share intent, and a 401 raises the login prompt instead.
 * redeemCardSharingToken POSTs to a signed redeem URL and hands the raw body to a callback on
 * success. Both requests are enqueued with OkHttp, so their callbacks run on an OkHttp background
 * thread, not the main thread.
 */
package com.calmera.shoppinglists;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.account.Account;
import com.calmera.analytics.MixPanelEvent;
import com.calmera.api.KeyRingApi;
import com.calmera.api.SearchTrackingApi;
import com.calmera.api.signature.ApiSignature;
import com.calmera.application.MainApplication;
import com.calmera.db.entities.Card;
import com.calmera.user.UserInfo;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.KRJSONHelper;
import com.calmera.utilities.NetworkServices;
import com.calmera.utilities.StringUtils;
import com.calmera.vmdk.KRMetrics;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SharingHelper {

    /**
     * Invoked on OkHttp's background thread.
     */
    public interface ShareCallBack {
        void onTaskCompleted(String share_token);
    }

    public Intent createIntentForList(Context context, String shareUrl) {
        // The share_list string takes the user name first, then the list's share URL (every caller
        // passes getShareUrl()).
        String shareMsg = String.format( context.getString(R.string.share_list), UserInfo.getInstance().getUserName(),shareUrl);

        return createIntentWithMessage(shareMsg);
    }

    /**
     * ACTION_SEND with text/plain lets any app that accepts text handle it; no chooser is added
     * here.
     */
    private Intent createIntentWithMessage(String shareMsg) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
        intent.setType("text/plain");
        return intent;
    }

    public static void shareCard(Card card, Context context) {
        // A logged-out user is prompted to create an account even when offline; only logged-in
        // users can get the network toast.
        if (AppConstants.isLoggedIn(context)) {
            if (NetworkServices.isConnected(context)) {
                // E.g. card id 42 gives V5_API_ENDPOINT followed by "cards/42/shares.json"; the
                // signature is then appended to that full URI.
                String uriString = String.format("%scards/%d/shares.json", KeyRingApi.V5_API_ENDPOINT, card.getId());
                String url = ApiSignature.appendApiSignatureToUri(context, uriString);

                RequestBody body = RequestBody.create(SearchTrackingApi.MEDIA_TYPE_JSON, "{}");
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();


                OkHttpClient client = new OkHttpClient();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Network failures are only logged; the user sees nothing.
                        Log.d("getCardSharingToken", e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read before the status is checked, so error responses are
                        // parsed as well.
                        String jsonStringBody = response.body().string();
                        String share_token = KRJSONHelper.getString(jsonStringBody, "share_token");

                        // Any status other than 401, error codes included, falls through to the
                        // token check, and nothing is shown when no token was parsed.
                        if (response.code() == 401) {
                            MainApplication mainApplication = MainApplication.getMainApplication(context);
                            if (mainApplication != null) {
                                Log.d("LOGIN_PROMPT_DIALOG", "activity: " + mainApplication.getCurrentActivity().getClass().getSimpleName());
                                mainApplication.setShouldShowLoginPrompt(true);
                                mainApplication.showLoginPrompt(mainApplication.getCurrentActivity());
                            }
                        } else {
                            if (!StringUtils.isEmpty(share_token)) {
                                show(share_token, context, card);
                                KRMetrics.send("shareCard");

                                ((MainApplication)context.getApplicationContext()).getMixPanelService().
                                        event(context, MixPanelEvent.Companion.cardShared());
                            }
                        }
                    }
                });

            } else {
                Toast.makeText(context, R.string.general_network_required, Toast.LENGTH_LONG).show();
            }
        } else {
            Account.promptCreateAccount(context, context.getString(R.string.create_account_to_share_card));
        }
    }

    private static void show(String share_token, Context context, Card card) {
        // share_card is filled with the user name, the card title, then MAIN_ENDPOINT + "d/c/" +
        // token.
        String shareMsg = String.format(context.getString(R.string.share_card),
                UserInfo.getInstance().getUserName(),
                card.getTitle(),
                String.format("%sd/c/%s", KeyRingApi.MAIN_ENDPOINT, share_token)
        );
        // A throwaway instance gives access to the private instance method.
        Intent intent = new SharingHelper().createIntentWithMessage(shareMsg);

        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void redeemCardSharingToken(String shareToken, Context context, ShareCallBack listener) {

        // The token is put into the query string exactly as given, so it has to be URL-safe
        // already.
        String uriString = String.format("%sshares/redeem?share_token=%s", KeyRingApi.V5_API_ENDPOINT, shareToken);
        String url = ApiSignature.appendApiSignatureToUri(context, uriString);
        RequestBody body = RequestBody.create(SearchTrackingApi.MEDIA_TYPE_JSON, "{}");
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("redeemToken", e.toString());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An exception from reading the body or from the listener is caught and logged. In
                // that case the redeem metric is not sent.
                try {
                    String jsonStringBody = response.body().string();

                    // The listener receives the whole response body, not just a token, and only
                    // for a successful status code.
                    if (response.isSuccessful()) {
                        listener.onTaskCompleted(jsonStringBody);
                        KRMetrics.send("shareCardRedeem");
                    } else {
                        Log.d("redeemToken", "status " + response.code());
                    }
                }catch (Exception e){
                    Log.d("redeemToken", e.toString());
                }
            }
        });
    }
}
