/*
 * Connects the four buttons of the welcome landing page to the matching WelcomeFragment methods,
 * and removes those links again in unbind. The constructor runs once per inflated view, before any
 * tap can arrive. unbind may be called at most once afterwards.
 */
package com.calmera.welcome;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;

public class WelcomeFragment_ViewBinding implements Unbinder {
    private WelcomeFragment target;
    private View btnNewAccount;
    private View btnMaybeLater;
    private View btnPrivacy;
    private View btnTerms;

    public WelcomeFragment_ViewBinding(final WelcomeFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is missing from the layout; the text names the method
        // that needed the view, for use in the error message.
        view = Utils.findRequiredView(source, R.id.btn_new_account, "method 'onClickAddNewCardButton'");
        btnNewAccount = view;
        // A debouncing listener drops a click that arrives while an earlier one is still being
        // handled, so a quick double tap reaches the fragment once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickAddNewCardButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_maybe_later, "method 'onClickLoginButton'");
        btnMaybeLater = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickLoginButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_privacy, "method 'onClickPrivacyButton'");
        btnPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickPrivacyButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_terms, "method 'onClickTermsButton'");
        btnTerms = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickTermsButton();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Listeners are removed and the views released, so nothing here keeps the fragment or its
        // views referenced.
        btnNewAccount.setOnClickListener(null);
        btnNewAccount = null;
        btnMaybeLater.setOnClickListener(null);
        btnMaybeLater = null;
        btnPrivacy.setOnClickListener(null);
        btnPrivacy = null;
        btnTerms.setOnClickListener(null);
        btnTerms = null;
    }
}
