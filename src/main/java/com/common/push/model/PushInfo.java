/*
 * Notification extras payload that Gson fills by field name in CustomJPushMessageReceiver. @Keep
 * preserves the field names that must match the JSON keys.
 */
package com.common.push.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class PushInfo implements Serializable {

    public String push_action;
    public String package_name;
    public String intent_url;
    public String web_url;
    public String apk_download_url;
    public String title;
    public String content;
    public String deep_link_url;
}
