/*
 * Holds request parameters shared across API calls, each read once from device, network and locale
 * utilities.
 */
package com.belletro.weather.network;

import com.belletro.weather.App;
import com.belletro.weather.util.DeviceUtil;
import com.belletro.weather.util.MacAddressUtil;

import java.util.Locale;

public class ApiParams {
    /**
     * 通用参数
     */
    public static final class CommonParams {
        /**
         * These final values are computed once, when CommonParams is first used, so LANGUAGE keeps
         * the locale from that moment even if the system language changes later.
         */
        public static final String appVersion = DeviceUtil.getAppVersion(); //软件版本号
        public static final String systemInfo = DeviceUtil.getDeviceModel();//手机模型
        public static final String deviceId = DeviceUtil.getDeviceId(App.instance);//软件ID，自定义软件的唯一ID或者AndroidId
        public static final String LANGUAGE = Locale.getDefault().getLanguage();//系统语言
        public static final String imei = DeviceUtil.getIMEI();//设备ID
        public static final String macAddress = MacAddressUtil.getMacAddress();//Wifi Mac地址
        /**
         * The three values below are not final, so any code can reassign them at runtime and every
         * later read sees the new value.
         */
        public static String defaultFlag = "0";
        public static String appIdMain = "10000";
        public static String appIdAlt = "10400";
    }
}
