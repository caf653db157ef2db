package com.eldeno.clock.starclock.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belletro.weather.util.Prefs;
import com.eldeno.clock.starclock.alarms.StarAlarmInitializer;
import com.eldeno.clock.starclock.utils.NetworkUtils;

public class NetworkStateReceiver extends BroadcastReceiver {

    private final static String TAG = NetworkStateReceiver.class.getSimpleName();


    private boolean networkConnected = false;



    @Override
    public void onReceive(Context context, Intent intent) {
        // Default alarms made offline got no stars: once a network is back, the followed stars
        // and their wallpapers are fetched for them.
        boolean connected = NetworkUtils.isNetworkAvailable();
        if (connected && !networkConnected && !Prefs.getBoolean("set_default_ring", true)
                && !Prefs.getBoolean("set_default_avatar", false)) {
            new StarAlarmInitializer().initDefaultWallpapers();
        }
        networkConnected = connected;
    }
}
