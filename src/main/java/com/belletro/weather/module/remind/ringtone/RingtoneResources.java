/*
 * Finds the bundled raw resource named twinkle_twinkle_little_star by reflecting over the
 * generated R.raw fields. It builds an android.resource URI from the package name and the field's
 * integer id. One method wraps that URI in an AlarmRingtone marked as current, and the other
 * returns the bare Uri. Both return null when no field has that name.
 */
package com.belletro.weather.module.remind.ringtone;

import android.net.Uri;

import com.belletro.weather.App;
import com.belletro.weathercal.R;
import com.alvonix.calendar.module.remind.ringtone.AlarmRingtone;

import java.lang.reflect.Field;

public class RingtoneResources {

    public static AlarmRingtone findLittleStarRingtone() {
        Field[] fields = R.raw.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            try {
                // The fields are static, so the argument to getInt is ignored; a field that cannot
                // be read is logged and skipped.
                int resourceId = fields[i].getInt(R.raw.class);
                String name = fields[i].getName();
                Uri resUri = Uri.parse("android.resource://" + App.instance.getPackageName() + "/" + resourceId);
                if ("twinkle_twinkle_little_star".equals(name)) {
                    return new AlarmRingtone("little star", resUri.toString(), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Uri getLittleStarUri() {
        Field[] fields = R.raw.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            try {
                int resourceId = fields[i].getInt(R.raw.class);
                String name = fields[i].getName();
                Uri resUri = Uri.parse("android.resource://" + App.instance.getPackageName() + "/" + resourceId);
                if ("twinkle_twinkle_little_star".equals(name)) {
                    return resUri;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
