/*
 * Checks the error codes LocationHelper reports through its callback. The callback writes the code
 * into a field, or 0 when a place is found, and locate() returns that field after idling the main
 * looper. The first run holds no location permission. The second holds coarse location but has no
 * active network.
 */
package com.belletro.weather.module.calendar.weather.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the weather screens hear when the location can't be had. */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
    /**
     * Left at -100 when no callback has run by the time locate() reads it.
     */
    private int error = -100;

    private int locate() {
        // A fresh helper each time, with its own callback writing into the shared field.
        LocationHelper helper = new LocationHelper();
        helper.setLocationCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onError(int errorCode) {
                error = errorCode;
            }

            @Override
            public void onLocated(String province, String city, String district) {
                error = 0;
            }
        });
        helper.startLocation();
        // Runs callbacks posted to the main thread before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        return error;
    }

    @Test
    public void noPermissionThenNoNetworkAreReported() {
        assertEquals(LocationHelper.ERROR_NO_PERMISSION, locate());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the device appears to have no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(LocationHelper.ERROR_NO_NETWORK, locate());
    }
}
