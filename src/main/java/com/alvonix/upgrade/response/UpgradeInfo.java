package com.alvonix.upgrade.response;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the upgrade check, in the envelope of the app's servers: errno 10000 and the offered
 * package as data.
 */
public class UpgradeInfo {
    public static final int OK = 10000;

    @SerializedName("errno")
    public int errNo;
    @SerializedName("errmsg")
    public String errMsg;
    @SerializedName("data")
    public ApkInfo apkInfo;

    public boolean isValid() {
        return errNo == OK && apkInfo != null;
    }
}
