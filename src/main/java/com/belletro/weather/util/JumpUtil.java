/*
 * Routes a JumpInfo to the screen it describes. Web pages open in BrowserActivity, media pages
 * open in PlayActivity, intent URIs are started inside this app, and JSON deep links go through
 * openDeepLink. openDeepLink tries an external app's deep link first, then falls back to launching
 * that app or to showing the web URL in PlayActivity. An unknown type does nothing.
 */
package com.belletro.weather.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.belletro.weather.bean.DeepLinkBean;
import com.belletro.weather.data.JumpInfo;
import com.belletro.weather.module.browser.BrowserActivity;
import com.belletro.weather.module.browser.PlayActivity;

import java.net.URISyntaxException;

public class JumpUtil {
    public static void jump(Activity activity, JumpInfo jumpInfo){
        switch (jumpInfo.type){
            case JumpInfo.TYPE_H5: // web page
                // Links from the title position pass two extra labels to BrowserActivity; all
                // other links open with just the URL and name.
                if(JumpInfo.POSITION_TITLE.equals(jumpInfo.position)){
                    BrowserActivity.start(activity, jumpInfo.url,jumpInfo.name, "soulwords", "顶部icon点击");
                }else{
                    BrowserActivity.start(activity, jumpInfo.url,jumpInfo.name);
                }
                break;

            case JumpInfo.TYPE_DEEPLINK: // intent uri, opened inside this app
                Intent intent = null;
                String uri = jumpInfo.url;
                if (!TextUtils.isEmpty(uri)) {
                    try {
                        // A malformed URI is printed and leaves intent null, so nothing starts.
                        intent = Intent.parseUri(uri, 0);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
                if (intent != null) {
                    String packageName = activity.getPackageName();
                    // Pins the intent to this app's package and rebuilds any explicit component
                    // with this package name and the parsed class name, so the URI resolves only
                    // within this app.
                    intent.setPackage(activity.getPackageName());
                    ComponentName componentName = intent.getComponent();
                    if (componentName != null) {
                        String className = componentName.getClassName();
                        componentName = new ComponentName(packageName, className);
                    }
                    intent.setComponent(componentName);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Starts the activity only if one resolves, which avoids
                    // ActivityNotFoundException for wrong class names.
                    if (intent.resolveActivityInfo(activity.getPackageManager(), PackageManager.GET_ACTIVITIES) != null) {
                        activity.startActivity(intent);
                    }

                }
                break;

            case JumpInfo.TYPE_PLAYH5: // media
                PlayActivity.start(activity,jumpInfo.url,jumpInfo.name);
                break;

            case JumpInfo.DEEPLINK: // deep link described as JSON
                if(!TextUtils.isEmpty(jumpInfo.url)){
                    DeepLinkBean deepLinkBean = GsonUtils.fromJson( jumpInfo.url,DeepLinkBean.class);
                    openDeepLink(activity, deepLinkBean);
                }
                break;
        }
    }

    /**
     * An empty package_name goes straight to the web_url page; otherwise deep_link_url is tried
     * first.
     */
    public static void openDeepLink(Activity activity,DeepLinkBean deepLinkBean) {
        if (TextUtils.isEmpty(deepLinkBean.package_name)) {
            PlayActivity.start(activity,deepLinkBean.web_url,deepLinkBean.title);
        } else {
            boolean installed = AppUtil.isPackageInstalled(activity ,deepLinkBean.package_name);
            Intent intent = new Intent();
            Uri uri = Uri.parse(deepLinkBean.deep_link_url);

            // When the app is not installed, the intent gets no package, so any app that handles
            // the URI can take it.
            if (installed) {
                intent.setPackage(deepLinkBean.package_name);
            }
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (AppUtil.isIntentResolvable(activity ,intent)) {
                activity.startActivity(intent);
            } else {
                // If no app handles the URI, an installed package is simply launched, and a
                // missing one falls back to the web page.
                if (installed) {
                    AppUtil.launchPackage(activity ,deepLinkBean.package_name);
                } else {

                    PlayActivity.start(activity,deepLinkBean.web_url,deepLinkBean.title);
                }
            }
        }
    }
}
