/*
 * startLocation checks permission, then network, and reports a failed check as an error. Otherwise
 * it replaces any earlier client with a new single-fix client whose listener feeds handleLocation.
 * handleLocation destroys the client, then turns the fix into onLocated or a mapped error code.
 * Every result goes to the callback through a main-looper post.
 */
package com.belletro.weather.module.calendar.weather.data;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belletro.weather.App;
import com.belletro.weather.util.LocationCache;
import com.belletro.weather.util.NetworkUtil;

/**
 * One-shot location of the weather screens through AMap: each startLocation() asks for a single
 * fix with address and reports province, city and district, or an error code, on the main
 * thread. A successful fix is also kept in LocationCache.
 */
public class LocationHelper {
    /**
     * The app may not read the location.
     */
    public static final int ERROR_NO_PERMISSION = 8196;
    /**
     * No network, so no fix can be had.
     */
    public static final int ERROR_NO_NETWORK = 8193;

    private static final String TAG = "LocationHelper";
    // AMap's codes for a missing location permission and for a network failure.
    private static final int AMAP_NO_PERMISSION = 12;
    private static final int AMAP_NETWORK_ERROR = 4;

    public interface LocationCallback {
        void onError(int errorCode);

        void onLocated(String province, String city, String district);
    }

    /**
     * The handler is bound to the main looper, so callbacks run on the main thread whatever thread
     * delivers the fix.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The callback is read only when a posted runnable runs, so a result reaches whichever
     * callback is set at that moment, or none if it is null.
     */
    private LocationCallback callback;
    private AMapLocationClient client;

    public void setLocationCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void startLocation() {
        if (!hasPermission()) {
            postError(ERROR_NO_PERMISSION);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            postError(ERROR_NO_NETWORK);
            return;
        }
        try {
            // Releasing first stops and destroys a client whose request is still open, so only one
            // client exists at a time.
            release();
            client = new AMapLocationClient(App.instance);
            // The listener keeps its own client so it can tell whether that client is still the
            // current one.
            final AMapLocationClient current = client;
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // A single fix with the address is requested, so province, city and district are
            // filled in.
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            client.setLocationOption(option);
            client.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // A late answer from a replaced client is ignored. After handleLocation
                    // releases the client, client is null, so a second answer from the same client
                    // is dropped too.
                    if (client != current) {
                        return;
                    }
                    handleLocation(location);
                }
            });
            client.startLocation();
        } catch (Throwable e) {
            Log.e(TAG, "startLocation() -->> " + e);
            release();
            postError(-1);
        }
    }

    private void handleLocation(AMapLocation location) {
        // The client is destroyed before reporting, so a startLocation made from a callback starts
        // clean.
        release();
        if (location == null) {
            postError(-1);
        } else if (location.getErrorCode() == 0) {
            final String province = location.getProvince();
            final String city = location.getCity();
            final String district = location.getDistrict();
            // The fix is cached on the listener's thread, before the post.
            LocationCache.saveLocation(province, city, district);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onLocated(province, city, district);
                    }
                }
            });
        } else {
            Log.i(TAG, "onLocationChanged() -->> errorCode = " + location.getErrorCode() + " " + location.getErrorInfo());
            int code = location.getErrorCode();
            // Only AMap codes 12 and 4 are translated into this class's codes; any other code,
            // such as 7, is reported unchanged.
            if (code == AMAP_NO_PERMISSION) {
                code = ERROR_NO_PERMISSION;
            } else if (code == AMAP_NETWORK_ERROR) {
                code = ERROR_NO_NETWORK;
            }
            postError(code);
        }
    }

    private void release() {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            client = null;
        }
    }

    private boolean hasPermission() {
        // Either fine or coarse location permission is enough.
        return App.instance.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || App.instance.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Even when called on the main thread, the error is posted, so onError runs after
     * startLocation has returned, never inside it.
     */
    private void postError(final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(code);
                }
            }
        });
    }
}
