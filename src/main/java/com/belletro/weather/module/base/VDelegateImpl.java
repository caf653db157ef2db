/*
 * Instances come only from create, which keeps the given Context; destroy writes a debug log under
 * the VDelegateBase tag and does nothing else.
 */
package com.belletro.weather.module.base;

import android.content.Context;
import android.util.Log;

public class VDelegateImpl implements VDelegate {

    private Context context;

    private VDelegateImpl(Context context) {
        this.context = context;
    }

    public static VDelegate create(Context context) {
        return new VDelegateImpl(context);
    }

    @Override
    public void destroy() {
        Log.d("VDelegateBase", "destroy() called");
    }
}
