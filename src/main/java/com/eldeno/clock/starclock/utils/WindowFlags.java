package com.eldeno.clock.starclock.utils;

import android.view.WindowManager;

import java.lang.reflect.Field;

/** Sets a hidden input feature of a window (such as disabling the home key) where the system has it. */
public class WindowFlags {
    public static void addInputFeature(WindowManager.LayoutParams attrs, String featureName) {
        try {
            int feature = WindowManager.LayoutParams.class.getField(featureName).getInt(null);
            Field inputFeatures = WindowManager.LayoutParams.class.getField("inputFeatures");
            inputFeatures.setInt(attrs, inputFeatures.getInt(attrs) | feature);
        } catch (Exception e) {
            Logger.w("WindowFlags", featureName + " is not available: " + e);
        }
    }
}
