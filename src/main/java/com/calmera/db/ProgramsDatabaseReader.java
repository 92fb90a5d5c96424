package com.calmera.db;

import android.content.Context;
import android.util.Log;

import com.calmera.api.ProgramsApi;
import com.calmera.api.models.FollowableRetailers;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the program and retailer data bundled with the app as JSON assets, in the same shape as
 * the server's answers. Each reader returns null when the asset cannot be read or parsed.
 */
public class ProgramsDatabaseReader {
    private static final String TAG = "ProgramsDatabaseReader";

    public static ProgramsApi.Programs getPackagedPrograms(Context context, String assetName) {
        return read(context, assetName, ProgramsApi.Programs.class);
    }

    public static ProgramsApi.DeletedPrograms getDeletedPrograms(Context context, String assetName) {
        return read(context, assetName, ProgramsApi.DeletedPrograms.class);
    }

    public static FollowableRetailers getPackagedFollowableRetailers(Context context, String assetName) {
        return read(context, assetName, FollowableRetailers.class);
    }

    private static <T> T read(Context context, String assetName, Class<T> type) {
        try (InputStream in = context.getAssets().open(assetName);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Failed to read " + assetName, e);
            return null;
        }
    }
}
