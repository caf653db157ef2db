package com.eldeno.clock.starclock.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkStateReceiver extends BroadcastReceiver {

    private final static String TAG = NetworkStateReceiver.class.getSimpleName();


    private boolean networkConnected = false;



    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
