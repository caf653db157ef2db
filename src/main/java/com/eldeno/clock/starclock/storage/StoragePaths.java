package com.eldeno.clock.starclock.storage;

import android.content.Context;

import com.eldeno.clock.starclock.utils.StorageUtils;

/** Where the clock keeps its files. */
public class StoragePaths {
    /** The folder of spoken and recorded ringtones. */
    public static String getAudioDir(Context context) {
        return StorageUtils.getDirectory(context, "starclock/audio").getAbsolutePath();
    }
}
