/*
 * A dialog without a title that asks the user to accept or decline a service agreement for one
 * program and barcode; either button closes the dialog and posts the answer to the server.
 */
package com.calmera.utilities;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Window;

import butterknife.ButterKnife;

import com.calmera.api.KeyRingApi;
import com.calmera.programs.ShopYourWayRewards;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SywrDialog extends Dialog {
    public String programId;
    public String barcode;

    public SywrDialog(Context context, String v_programId, String v_barcode) {
        super(context);

        // inflate the Layout
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130903214);
        // Must run after setContentView so that the two button views exist for the generated
        // injector to find.
        ButterKnife.inject(this);

        // Both values are set before any click can happen, so postServiceAgreement always sees
        // them.
        programId = v_programId;
        barcode = v_barcode;
    }

    void onClickOkButton() {
        SywrDialog.this.dismiss();
        // "1" marks acceptance; the decline button sends "0".
        postServiceAgreement("1", getContext());
    }

    void onClickNoButton() {
        SywrDialog.this.dismiss();
        postServiceAgreement("0", getContext());
    }

    /**
     * Stops future showings of the dialog whatever the answer, then posts it asynchronously; the
     * return value is always true and does not report whether the request succeeded.
     */
    public boolean postServiceAgreement(String agree, Context context) {
        /**
         *
         * Stop showing the dialog for the future
         */
        ShopYourWayRewards.stopShowingDialog(context, barcode);

        KeyRingApi.Client client = new KeyRingApi.Client(context);

        boolean isAgreed = "1".equals(agree);
        // programId must be a numeric string, otherwise Integer.valueOf throws before the request
        // is sent.
        client.postServiceAgreement(isAgreed, Integer.valueOf(programId), barcode, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                Log.d("KR-DEV", "Worked!");
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                Log.e("KR", null, error);
            }
        });

        return true;
    }
}
