/*
 * Shows a long-duration toast with a custom view. All three public overloads funnel into show,
 * which inflates the title and body layout, hides the body when none is given, and sets the view
 * on a new Toast.
 */
package com.calmera.toast;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralnebex.kring.google.zxing.client.android.databinding.KeyringToastBinding;

/**
 * The app's own toast: layout keyring_toast with a title line and an optional body line.
 */
public class KeyRingToast {

    public static void toast(Context context, String title) {
        // Without a parent, the inflated root falls back to default layout parameters.
        show(context, null, title, null);
    }

    public static void toast(Activity activity, View parent, String title) {
        show(activity, parent, title, null);
    }

    public static void toast(Activity activity, View parent, String title, String body) {
        show(activity, parent, title, body);
    }

    /**
     * parent only lends its layout parameters to the inflated view.
     */
    private static void show(Context context, View parent, String title, String body) {
        KeyringToastBinding binding = KeyringToastBinding.inflate(LayoutInflater.from(context),
                parent instanceof ViewGroup ? (ViewGroup) parent : null, false);
        binding.titleTextView.setText(title);
        if (body == null) {
            // GONE takes the line out of the layout, so a title-only toast has no empty gap.
            binding.bodyTextView.setVisibility(View.GONE);
        } else {
            binding.bodyTextView.setText(body);
        }
        Toast toast = new Toast(context.getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(binding.getRoot());
        toast.show();
    }
}
