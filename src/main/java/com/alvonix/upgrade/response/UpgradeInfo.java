package com.alvonix.upgrade.response;

/**
 * Answer of the upgrade check: errNo 0 and an apkInfo when a package is offered.
 */
public class UpgradeInfo {
    public int errNo;
    public String errMsg;
    public ApkInfo apkInfo;

    public boolean isValid() {
        return errNo == 0 && apkInfo != null;
    }
}
