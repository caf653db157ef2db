/*
 * True when external storage is mounted, or when it is built in rather than removable, whatever
 * its state.
 */
package com.belletro.weather.util;

import android.os.Environment;

public class StorageUtil {

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable();
    }
}
