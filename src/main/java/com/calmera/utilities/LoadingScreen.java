package com.calmera.utilities;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A full-size view with a spinner and a message, put in place of a screen's content while it
 * works (for example "Processing Card Image").
 */
public class LoadingScreen {

    public LinearLayout CreateScreen(Context context, String message) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar);

        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.DKGRAY);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, Dimensions.convertDipToPixels(context.getResources(), 12), 0, 0);
        layout.addView(textView);
        return layout;
    }
}
