/*
 * Turns request failures into user feedback: HTTP errors and I/O errors each show a toast,
 * ApiException codes go to handleApiError, and every error that returns normally has its stack
 * trace printed.
 */
package com.belletro.weather.network;

import android.util.Log;

import com.belletro.weather.module.account.AccountEvent;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weathercal.R;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

public class ErrorHandler {
    public static void handleError(Throwable e) {
        if (e instanceof HttpException) {
            ToastUtils.showToastResource(R.string.server_error);
        } else if (e instanceof IOException) {
            ToastUtils.showToastResource(R.string.connect_error);
        } else if (e instanceof ApiException) {
            handleApiError((ApiException) e);
        }
        e.printStackTrace();
    }

    private static void handleApiError(ApiException e) {
        int errorCode = e.getErrorCode();
        Log.d("ErrorHandler", "handleApiError: " + errorCode + "," + e.getMessage());
        // Codes 14912 and 14934 post AccountEvent(2) on the default EventBus. Code 10002 is
        // rethrown wrapped, which skips handleError's printStackTrace and hands the exception to
        // the caller. Any other code, such as the 1 ResultObserver uses when offline, is only
        // logged.
        switch (errorCode) {
            case 14912:
            case 14934:
                EventBus.getDefault()
                        .post(new AccountEvent(2));
                break;
            case 10002:
                throw new RuntimeException(e);
        }
    }
}
