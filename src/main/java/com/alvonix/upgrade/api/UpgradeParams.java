package com.alvonix.upgrade.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alvonix.upgrade.UpgradeManager;
import com.alvonix.upgrade.UpgradeUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * Query parameters of the upgrade check: the fixed ones built from the device and the package,
 * and those set by the app (putParam, e.g. externalChannel), which also go out as extra params.
 */
public class UpgradeParams {
    private static final HashMap<String, String> extraParams = new HashMap<>();

    /**
     * @param acceptPatch true asks for a patch against the installed apk when the server has one
     *                    (packageType 2), false for the full apk (packageType 1)
     */
    public static HashMap<String, String> getParams(boolean acceptPatch) {
        Context context = UpgradeManager.getInstance().getContext();
        HashMap<String, String> params = new HashMap<>();
        params.put("packageName", context.getPackageName());
        params.put("apkVersion", String.valueOf(getVersionCode(context)));
        params.put("deviceType", "phone");
        params.put("deviceId", UpgradeUtils.getDeviceId(context));
        params.put("model", Build.MODEL);
        params.put("region", Locale.getDefault().getCountry());
        params.put("user-prefer-language", Locale.getDefault().toString());
        params.put("_ak", context.getPackageName());
        params.put("_time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("externalChannel", extraParams.get("externalChannel"));
        params.put("packageType", acceptPatch ? "2" : "1");
        return params;
    }

    public static HashMap<String, String> getExtraParam() {
        HashMap<String, String> params = new HashMap<>();
        for (String key : extraParams.keySet()) {
            if (extraParams.get(key) != null) {
                params.put(key, extraParams.get(key));
            }
        }
        return params;
    }

    public static void putParam(String key, String value) {
        extraParams.put(key, value);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
