package com.common.push;

/**
 * Resource ids the push module uses, from the app's R.
 */
public final class AppResources {

    public static final class StringResources {
        public static final int app_name = com.belletro.weathercal.R.string.app_name;
    }
}
