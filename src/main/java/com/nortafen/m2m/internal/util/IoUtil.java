package com.nortafen.m2m.internal.util;

import android.content.Context;

import com.nortafen.m2m.internal.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * File helpers: Java serialization of SDK state files, and the saved list of API hosts of the QA
 * host picker.
 */
public class IoUtil {
    private static final String TAG = "inmarket.IoUtil";
    private static final String URL_ARRAY_FILE = "m2m_api_hosts.ser";

    private IoUtil() {
    }

    /** Returns null when the file is missing or cannot be read back. */
    public static Object deserializeObject(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            Log.w(TAG, "deserializeObject() - unable to read " + file, e);
            return null;
        }
    }

    /** Failures are logged; the previous file content may then be lost. */
    public static void serializeObject(File file, Object object) {
        File tmp = new File(file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(object);
        } catch (Exception e) {
            Log.w(TAG, "serializeObject() - unable to write " + file, e);
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) {
            Log.w(TAG, "serializeObject() - unable to rename " + tmp + " to " + file);
        }
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<String> loadUrlArray(Context context) {
        Object o = deserializeObject(new File(context.getFilesDir(), URL_ARRAY_FILE));
        if (o instanceof ArrayList) {
            return (ArrayList<String>) o;
        }
        return new ArrayList<>();
    }

    public static void saveUrlArray(Context context, ArrayList<String> urls) {
        serializeObject(new File(context.getFilesDir(), URL_ARRAY_FILE), new ArrayList<>(urls));
    }
}
