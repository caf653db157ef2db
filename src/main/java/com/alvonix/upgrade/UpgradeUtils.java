/*
 * Static helpers for the upgrade flow: preparing the download directory, computing a file's MD5 as
 * lowercase hex to compare with the server value, and throttling upgrade notifications through
 * three preference keys. Patches are applied with BsPatch against the installed apk's sourceDir,
 * and the result is accepted only if the package manager can parse it. installApk builds the
 * installer intent and then finishes the calling activity.
 */
package com.alvonix.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.eui.sdk.appupgrade.autoupgrade.patch.BsPatch;
import com.alvonix.upgrade.response.ApkInfo;
import com.alvonix.upgrade.response.ApkInfoModel;
import com.alvonix.upgrade.util.PreferenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.Date;

public class UpgradeUtils {

    /**
     * Ends in a slash, so callers append file names to it directly.
     */
    public static final String upgradeDir = Environment.getExternalStorageDirectory() + "/upgrade/";

    public static boolean debug = false;

    /**
     * Lowercase digits, so a server MD5 must also be lowercase for the equals check in
     * verifyFileMd5 to pass.
     */
    private static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};


    /**
     * Two characters per byte, so a 16-byte MD5 becomes a 32-character string.
     */
    private static String bytesToHex(byte[] bytes) {
        int l = bytes.length;
        StringBuffer sb = new StringBuffer(l * 2);

        for (int i = 0; i < 0 + l; i++) {
            appendHex(bytes[i], sb);
        }
        return sb.toString();
    }

    private static void appendHex(byte b, StringBuffer sb) {
        // For byte 0xA7 (-89): masking with 0xf0 before the shift avoids sign extension, giving
        // index 0xA ('a'), and b & 0x0f gives 7, so the pair is "a7".
        char c1 = HEX_DIGITS[(b & 0xf0) >> 4];
        char c2 = HEX_DIGITS[b & 0x0f];
        sb.append(c1);
        sb.append(c2);
    }

    /**
     * Returns null for a missing or non-regular file and "" if reading or hashing fails; otherwise
     * it streams the file in 1024-byte chunks.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            String md5 = bytesToHex(digest.digest());
            if (UpgradeUtils.debug) {
                Log.d("Calendar.Upgrade", "file = " + file.toString() + ", md5 = " + md5);
            }
            return md5;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void installApk(Activity activity, File file) {
        Log.d("Calendar.Upgrade", "installApk");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (file == null) {
            Log.d("Calendar.Upgrade", "installApk fail");
            return;
        }
        Log.d("Calendar.Upgrade", file.toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = UpgradeProvider.getUriForFile(activity, "com.belletro.weathercal.upgrade.fileprovider", file);
            //Granting Temporary Permissions to a URI
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + file.toString()),
                    "application/vnd.android.package-archive");
        }

        activity.startActivity(intent);
        // Finishing the calling activity happens right after the installer is launched.
        activity.finish();
    }

    /**
     * Returns true when the directory already exists or was created.
     */
    public static boolean initDirs() {
        Log.d("Calendar.Upgrade", "initFiles");
        boolean success = true;

        String dirPath = upgradeDir;
        File root = new File(dirPath);
        // make sure download dir is ready
        if (!root.exists() && !root.mkdirs()) {
            Log.w("Calendar.Upgrade", "Cannot create dirs: " + dirPath);
            return false;
        }
        return success;
    }

    // notify on a manual request, while fewer than two notifications were shown,
    // or when the last one is more than a day old
    public static boolean shouldNotify(Context context, boolean isManual) {
        long now = System.currentTimeMillis();
        Date lastNotifyDate = new Date(getLastNotifyTimestamp(context));
        int times = getNotifyTimes(context);
        // Example: times 2, last notification 30 hours ago; the cutoff (now minus 24 hours) is
        // after it, so the result is true and recordNotify stores count 3 with the current time.
        boolean result = (isManual || times < 2) || new Date(now - 24 * 60 * 60 * 1000).after(lastNotifyDate);
        if (result == true) {
            recordNotify(context, times);
        }
        return result;
    }

    /**
     * Checks the file that matches patchUpgrade: it must exist and its MD5 must equal the server
     * value exactly.
     */
    public static boolean verifyFileMd5(ApkInfoModel apkInfoModel) {
        boolean verified = true;
        if (apkInfoModel.patchUpgrade) {
            if (apkInfoModel.patchFile.exists() &&
                    apkInfoModel.apkInfo.getFileMd5().equals(UpgradeUtils.getFileMD5(apkInfoModel.patchFile))) {

            } else {
                verified = false;
            }
        } else {
            if (apkInfoModel.apkFile.exists() &&
                    apkInfoModel.apkInfo.getFileMd5().equals(UpgradeUtils.getFileMD5(apkInfoModel.apkFile))) {

            } else {
                verified = false;
            }
        }
        return verified;
    }

    public static String getLastNotifyVersion(Context context) {
        return PreferenceUtils.getString(context, "key_apk_upgrade_last_notify_version", "");
    }

    public static int getNotifyTimes(Context context) {
        return PreferenceUtils.getInt(context, "key_apk_upgrade_notify_times", 0);
    }

    public static long getLastNotifyTimestamp(Context context) {
        return PreferenceUtils.getLong(context, "key_apk_upgrade_last_notify_timestamp", 0L);
    }

    /**
     * Called for a newly seen version: stores it, stamps the current time and restarts the count
     * at 0.
     */
    public static void resetNotifyState(Context context, String newVersion) {
        PreferenceUtils.putString(context, "key_apk_upgrade_last_notify_version", newVersion);
        PreferenceUtils.putLong(context, "key_apk_upgrade_last_notify_timestamp", System.currentTimeMillis());
        PreferenceUtils.putInt(context, "key_apk_upgrade_notify_times", 0);
    }

    /**
     * Stores times + 1, so callers pass the current count.
     */
    public static void recordNotify(Context context, int times) {
        PreferenceUtils.putLong(context, "key_apk_upgrade_last_notify_timestamp", System.currentTimeMillis());
        PreferenceUtils.putInt(context, "key_apk_upgrade_notify_times", times + 1);
    }

    /**
     * True when external storage is mounted or the primary external storage is not removable.
     */
    public static boolean isStorageAvailable() {
        String state = Environment.getExternalStorageState();
        return (Environment.MEDIA_MOUNTED.equals(state) ||
                !Environment.isExternalStorageRemovable());
    }

    /**
     * Returns "" when the telephony lookup throws.
     */
    public static String getDeviceId(Context context) {
        String deviceid = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceid = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceid;
    }

    // applies the downloaded patch to the installed apk and returns the new apk if it is valid
    public static File mergePatch(Context context, ApkInfoModel apkInfoModel) {
        // The merged apk goes to upgradeDir + packageName + "_new.apk", and the installed apk's
        // path is the patch base.
        File patchFile = apkInfoModel.patchFile;
        String sourcePath = getSourceDir(context, context.getPackageName());
        String targetPath = upgradeDir + context.getPackageName() + "_new.apk";

        Log.i("Calendar.Upgrade", "run: 开始合并patch: " + patchFile + ",old=" + sourcePath + ",new=" + targetPath);
        if (sourcePath != null) {
            // A result of 0 counts as success; apkFile is pointed at the merged file before
            // validation, and null is returned if the source path is missing, the patch fails or
            // the package manager cannot parse the result.
            int result = BsPatch.patch(sourcePath, targetPath, patchFile.toString());
            Log.i("Calendar.Upgrade", "result=" + result);
            if (result == 0) {
                apkInfoModel.apkFile = new File(targetPath);
                boolean isValidApk = isValidApk(context, apkInfoModel.apkFile.getPath());
                Log.i("Calendar.Upgrade", "isValidApk=" + isValidApk);
                if (isValidApk) {
                    return apkInfoModel.apkFile;
                }
            }
        }
        return null;
    }

    /**
     * Installed apk path for the package, or null for an empty name or an unknown package.
     */
    public static String getSourceDir(Context context, String packageName) {
        String sourceDir = null;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
                sourceDir = applicationInfo.sourceDir;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
        return sourceDir;
    }

    /**
     * Valid means the package manager could read package info from the archive; any exception
     * counts as invalid.
     */
    public static boolean isValidApk(Context ctx, String archiveFilePath) {
        try {
            PackageManager pm = ctx.getPackageManager();
            Log.e("archiveFilePath", archiveFilePath);
            PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A packageType of "2" selects a patch download; any other value means a full apk.
     */
    public static boolean isPatchUpgrade(ApkInfo apkInfo) {
        return apkInfo.getPackageType().equals(String.valueOf(2));
    }

}
