package com.alvonix.upgrade.response;

import java.io.File;

/**
 * An offered package and the local files it is downloaded to (the apk, or the patch and the
 * merged apk).
 */
public class ApkInfoModel {
    public ApkInfo apkInfo;
    public boolean patchUpgrade;
    public File apkFile;
    public File patchFile;

    @Override
    public String toString() {
        return "ApkInfoModel{apkInfo=" + apkInfo + ", patchUpgrade=" + patchUpgrade + ", apkFile=" + apkFile
                + ", patchFile=" + patchFile + "}";
    }
}
