/*
 * Inflates the welcome landing page and forwards each of its four button taps to the host activity
 * through WelcomePageActionListener. ButterKnife wires the buttons to the @OnClick methods when
 * the view is created.
 */
package com.calmera.welcome;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnebex.kring.google.zxing.client.android.R;

public class WelcomeFragment extends Fragment {

    public interface WelcomePageActionListener {
        void onClickAddNewCardButton();
        void onClickLoginButton();
        void onClickTermsButton();
        void onClickPrivacyButton();
    }
    WelcomePageActionListener mCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is checked at attach time, so an activity that does not implement the listener
        // fails here instead of on the first tap.
        try {
            mCallback = (WelcomePageActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome_landing_page, container, false);
        // Binding here connects the buttons to the methods below; mCallback has already been set,
        // because onAttach runs before this.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.btn_new_account)
    public void onClickAddNewCardButton() {
        mCallback.onClickAddNewCardButton();
    }

    @OnClick(R.id.btn_maybe_later)
    public void onClickLoginButton() {
        mCallback.onClickLoginButton();
    }

    @OnClick(R.id.btn_terms)
    public void onClickTermsButton() {
        mCallback.onClickTermsButton();
    }

    @OnClick(R.id.btn_privacy)
    public void onClickPrivacyButton() {
        mCallback.onClickPrivacyButton();
    }
}
