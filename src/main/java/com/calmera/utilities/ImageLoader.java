package com.calmera.utilities;

import android.content.Context;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

/**
 * One Picasso for the app's lists, with a memory cache of its own.
 */
public class ImageLoader {

    private static ImageLoader instance;

    private final Picasso picasso;

    private ImageLoader(Context context) {
        picasso = new Picasso.Builder(context)
                .memoryCache(new LruCache(context))
                .build();
    }

    /** Pass the application context; the first call's context is kept. */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    public Picasso getPicasso() {
        return picasso;
    }
}
