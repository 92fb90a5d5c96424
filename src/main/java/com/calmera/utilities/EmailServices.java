package com.calmera.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens the user's e-mail app with a message ready to send.
 */
public class EmailServices {

    /** A message recommending the app, with its store link; the user picks the recipients. */
    public void sendAppRecommendation(Activity activity) {
        String link = "http://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Check out Key Ring");
        intent.putExtra(Intent.EXTRA_TEXT,
                "I keep my loyalty cards and shopping lists on my phone with Key Ring. Get it here: " + link);
        try {
            activity.startActivity(Intent.createChooser(intent, "Send email"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No email app found", Toast.LENGTH_LONG).show();
        }
    }
}
