/*
 * Reports whether an active network exists and is marked available, queried through the
 * ConnectivityManager of App.instance.
 */
package com.belletro.weather.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belletro.weather.App;

public class NetworkUtil {

    public static boolean isNetworkAvailable() {

        // Null when the device has no active network, which is treated as offline.
        NetworkInfo activeNetwork = getActiveNetworkInfo(App.instance);
        return activeNetwork != null && activeNetwork.isAvailable();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        return connectivityManager.getActiveNetworkInfo();
    }

}
