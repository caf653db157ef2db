/*
 * Serializable link target carrying a native deep link, a web URL, an APK download URL and a
 * package name.
 */
package com.belletro.weather.bean;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class DeepLinkBean implements Serializable {

    public String title;
    public String deep_link_url; //原生页面的deeplink
    public String web_url; //web页面的url
    public String apk_download_url; //apk下载地址
    public String package_name;
}
