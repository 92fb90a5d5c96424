package com.calmera.utilities;

import android.content.Intent;

public class GalleryUtils {

    /** Lets the user pick one image from any gallery app; the result's data is its content uri. */
    public static Intent createChooserIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return Intent.createChooser(intent, "Select Picture");
    }
}
