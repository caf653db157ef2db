/*
 * Supplies device identifiers and labels from the application context App.instance. The IMEI and
 * Android ID are kept in static fields after the first successful read, so later calls skip the
 * permission check and the system service. getImeiOrEmpty yields "" when no IMEI can be read,
 * while getIMEI falls back to the Android ID.
 */
package com.belletro.weather.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belletro.weather.App;

public class DeviceUtil {

    /**
     * Cached IMEI with spaces removed. It stays null until a read succeeds, so a failed read is
     * retried on the next call.
     */
    private static String imei = null;
    private static String androidId = null;

    public static String getImeiOrEmpty() {
        String deviceId = "";
        if (!TextUtils.isEmpty(imei)) {
            deviceId = imei;
        } else {

            // Without READ_PHONE_STATE nothing is read and the empty string is returned.
            if (ContextCompat.checkSelfPermission(App.instance,Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            } else { // 有权限
                try {
                    TelephonyManager tm = (TelephonyManager) App.instance.getSystemService(Context.TELEPHONY_SERVICE);
                    deviceId = tm.getDeviceId();
                    if (deviceId == null || deviceId.length() <= 0) {
                        deviceId = "";
                    } else {
                        imei = deviceId.replace(" ", "");
                        deviceId = imei;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return deviceId;
    }

    public static String getIMEI() {
        String deviceId = "";
        if (!TextUtils.isEmpty(imei)) {
            deviceId = imei;
        } else {

            // Unlike getImeiOrEmpty, a missing permission, an empty device id or an exception all
            // return the Android ID instead, and that fallback is not stored in imei.
            if (ContextCompat.checkSelfPermission(App.instance,Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                deviceId = getAndroidId();
            } else { // 有权限
                try {
                    TelephonyManager tm = (TelephonyManager) App.instance.getSystemService(Context.TELEPHONY_SERVICE);
                    deviceId = tm.getDeviceId();
                    if (deviceId == null || deviceId.length() <= 0) {
                        deviceId = getAndroidId();
                    } else {
                        imei = deviceId.replace(" ", "");
                        deviceId = imei;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    deviceId = getAndroidId();
                }
            }
        }
        return deviceId;
    }

    /**
     * Reads the device id directly on every call, with no permission check and no caching. An
     * exception is printed and leaves the result as "".
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getAppVersion() {

        String appName = "2.0.5.09" ;

        // Strips the dots and prefixes a 0, so a version such as 1.2.3 becomes 0123.
        return 0 +
                appName.replace(".", "");
    }

    public static String getAndroidId() {
        // Read once and reused for the lifetime of the process.
        if (androidId == null) {
            androidId = Settings.System.getString(App.instance.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }
}
