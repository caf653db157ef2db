package com.alvonix.upgrade.response;

/**
 * The package the server offers: version code, download url, md5, description and whether it is
 * a full apk (packageType 1) or a patch (2).
 */
public class ApkInfo {
    private String apkVersion;
    private String fileUrl;
    private String fileMd5;
    private String packageType;
    private String description;

    public String getApkVersion() {
        return apkVersion;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getPackageType() {
        return packageType;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "ApkInfo{apkVersion=" + apkVersion + ", fileUrl=" + fileUrl + ", packageType=" + packageType + "}";
    }
}
