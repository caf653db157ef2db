/*
 * Builds the upgrade dialogs. showUpgradeDialog uses an MD5 check to decide whether the APK is
 * already on disk. On confirm it either installs the file, merging a patch first for patch
 * upgrades, or starts a download; on a mobile network it asks first through showUpgradePrompt's
 * confirm sheet. createDownloadingSheet shows a sheet that outside taps cannot dismiss.
 * UpgradeManager and UpgradeUtils do the downloading, merging and installing.
 */
package com.alvonix.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.shared.widget.LeBottomSheet;
import com.alvonix.upgrade.UpgradeUi.BottomSheetHelper;
import com.alvonix.upgrade.NetworkUtils;
import com.alvonix.upgrade.UpgradeResources.IdResources;
import com.alvonix.upgrade.UpgradeResources.LayoutResources;
import com.alvonix.upgrade.UpgradeResources.StringResources;
import com.alvonix.upgrade.UpgradeResources.StyleResources;
import com.alvonix.upgrade.response.ApkInfoModel;

import java.lang.ref.WeakReference;

public class UpgradeDialogs {

    public static void showUpgradePrompt(WeakReference<Activity> activityRef, final ApkInfoModel apkInfoModel) {
        // Nothing is shown when the reference is missing or its activity has already been
        // collected.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        Activity activity = activityRef.get();

        // The first listener starts the download through UpgradeManager. The second listener is
        // empty, so cancelling only closes the sheet. The button labels follow the same order,
        // confirm then cancel.
        BottomSheetHelper.showConfirmSheet(activity,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpgradeManager.getInstance().executeDownloadTask(apkInfoModel, false, true);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, new String[]{
                        activity.getString(StringResources.upgrade_confirm),
                        activity.getString(StringResources.upgrade_cancel)
                },
                activity.getString(StringResources.mobile_network_download_tip),
                null,
                false);
    }

    /**
     * 下载中弹窗
     */
    public static LeBottomSheet createDownloadingSheet(Context context) {
        // The sheet is shown before it is returned; the caller owns it and must dismiss it when
        // the download ends.
        LeBottomSheet pendingSheet = (new LeBottomSheet(context));
        pendingSheet.setCanceledOnTouchOutside(false);
        pendingSheet.setStyle(6, null, null, null,
                null, context.getString(StringResources.downloading_new_version), null, null, new int[]{Color.RED}, true);
        pendingSheet.appear();
        return pendingSheet;
    }

    /**
     * 升级弹窗
     * 如果apk已经下载完成则点击确认直接安装，
     * 没有下载则下载apk
     */
    public static void showUpgradeDialog(WeakReference<Activity> activityRef, Context context, final ApkInfoModel apkInfoModel) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        final Activity activity = activityRef.get();

        // This check runs once, when the dialog is built. The confirm label and the branch taken
        // on click both use this snapshot rather than checking again at click time.
        final boolean fileExists = UpgradeUtils.verifyFileMd5(apkInfoModel);

        View dialogUpgrade = View.inflate(context, LayoutResources.upgrade_dialog, null);

        final TextView contentDesc = dialogUpgrade.findViewById(IdResources.upgrade_content);
        contentDesc.setText(apkInfoModel.apkInfo.getDescription());
        // A scrolling movement method lets long release notes scroll inside the text view.
        contentDesc.setMovementMethod(ScrollingMovementMethod.getInstance());

        final Button confirm = dialogUpgrade.findViewById(IdResources.confirm);
        confirm.setText(fileExists ? activity.getString(StringResources.update_install_immediate) : activity.getString(StringResources.update_download));
        ImageView cancel = dialogUpgrade.findViewById(IdResources.cancel);

        // The dialog is built on the activity with the upgrade style, while the layout is inflated
        // from the passed context.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, StyleResources.UpgradeDialog);
        builder.setView(dialogUpgrade);
        final AlertDialog dialog = builder.create();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On click: if the file is present and this is a patch upgrade, merge then
                // install. If the file is present otherwise, install the APK directly. If the file
                // is missing on mobile data, ask first through showUpgradePrompt. If it is missing
                // on any other network, download at once.
                if (fileExists) {//apk已经下载完成，直接安装
                    if (apkInfoModel.patchUpgrade) {//差分升级
                        UpgradeManager.getInstance().mergePatchAndInstall(apkInfoModel, true);
                    } else {
                        UpgradeUtils.installApk(activity, apkInfoModel.apkFile);
                    }
                } else {//apk没有下载完成
                    if (NetworkUtils.isMobileNetwork(context)) {//如果是移动网络，提示用户
                        showUpgradePrompt(activityRef, apkInfoModel);
                    } else {//如果是其它网络，直接下载
                        UpgradeManager.getInstance().executeDownloadTask(apkInfoModel, false, true);
                    }
                }
                // The dialog is dismissed in every branch, after the chosen action has been
                // started.
                dialog.dismiss();
            }
        });
        dialog.show();
    }



}
