package com.alvonix.calendar.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.belletro.weather.App;

/** The SIM's own phone number, when the phone-state permission is held and the SIM tells it. */
public class PhoneUtil {

    public static String getPhoneNumber() {
        Context context = App.instance;
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return manager == null ? null : manager.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}
