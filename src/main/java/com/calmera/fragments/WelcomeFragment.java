/*
 * Shows the welcome screen and forwards taps on its terms, privacy, add-new-card and login buttons
 * to the hosting Activity. onAttach stores the Activity as an OnWelcomeActionListener.
 * onCreateView inflates the layout and binds the click handlers to it, and each handler calls the
 * matching listener method, so attachment has to come before any tap.
 */
package com.calmera.fragments;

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

    /**
     * Host Activity as cast in onAttach; null until then.
     */
    OnWelcomeActionListener mCallback;

    // Container Activity must implement this interface
    public interface OnWelcomeActionListener {
        public void onClickTermsButton();
        public void onClickPrivacyButton();
        public void onClickAddNewCardButton();
        public void onClickLoginButton();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (OnWelcomeActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        // Wires the @OnClick methods below to the buttons found in this inflated view.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.btn_terms)
    public void onClickTermsButton() {
        mCallback.onClickTermsButton();
    }

    @OnClick(R.id.btn_privacy)
    public void onClickPrivacyButton() {
        mCallback.onClickPrivacyButton();
    }

   @OnClick(R.id.btn_add_new_card)
   public void onClickAddNewCardButton() {
      mCallback.onClickAddNewCardButton();
   }

   @OnClick(R.id.btn_login)
   public void onClickLoginButton() {
      mCallback.onClickLoginButton();
   }
}
