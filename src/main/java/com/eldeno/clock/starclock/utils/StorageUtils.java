package com.eldeno.clock.starclock.utils;

import android.content.Context;

import java.io.File;

/** A folder of the app's files, made when missing. */
public class StorageUtils {
    public static File getDirectory(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }
}
