/*
 * Singleton that asks the upgrade server for the latest build, decides whether to prompt the user
 * or download quietly, then downloads either a full apk or a patch, checks its MD5 and hands the
 * result to the installer. Control runs from requestUpgradeInfo to executeDownloadTask, then to
 * mergePatchAndInstall for patches; a failed merge falls back through requestFullPackage into
 * executeDownloadTask again with a full package. The requesting and downloading flags stop
 * overlapping work, and activityRef, set only by requestUpgradeInfo, must still hold a live
 * activity for later steps to act. setContext must be called before the first request, because
 * mContext is used without a null check. Results reach the UI as UpgradeEvent codes on EventBus,
 * and every subscription is kept in one CompositeDisposable.
 */
package com.alvonix.upgrade;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.ProgressBar;

import com.letv.shared.widget.LeBottomSheet;
import com.alvonix.upgrade.api.UpgradeClient;
import com.alvonix.upgrade.api.UpgradeParams;
import com.alvonix.upgrade.event.UpgradeEvent;
import com.alvonix.upgrade.response.ApkInfo;
import com.alvonix.upgrade.response.ApkInfoModel;
import com.alvonix.upgrade.response.UpgradeInfo;
import com.alvonix.upgrade.NetworkUtils;
import com.alvonix.upgrade.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * Also receives download progress through onProgress, which drives the progress sheet of a
 * non-silent download.
 */
public class UpgradeManager implements ProgressListener {

    /**
     * True from the start of an info request until its chain terminates; a second call in that
     * window posts -3 and returns.
     */
    private boolean requesting = false;
    /**
     * Set by executeDownloadTask once its checks pass and cleared in that chain's doFinally;
     * requestUpgradeInfo posts -6 while it is true.
     */
    private boolean downloading = false;
    /**
     * Used for the network checks, version code, preferences and toasts.
     */
    private Context mContext;
    /**
     * Only created for a download that is not silent; onProgress updates it and the download chain
     * hides it.
     */
    private LeBottomSheet bottomSheet;
    private ProgressBar progressBar;
    /**
     * Held weakly so the manager does not keep an activity alive; each callback that needs UI
     * first checks that it has not been cleared.
     */
    private WeakReference<Activity> activityRef = null;
    /**
     * Collects every subscription so clearDisposables can cancel all of them at once.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();


    /**
     * Private, so the only instance is the one built in InstanceHolder.
     */
    private UpgradeManager() {
    }

    /**
     * The holder class is initialised on first call, and the JVM's class initialisation makes that
     * creation thread-safe.
     */
    public static UpgradeManager getInstance() {
        return InstanceHolder.instance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * manual marks a user-started check: it always leads to a dialog for a new version, while an
     * automatic check on Wi-Fi downloads quietly instead. isDebug is passed only to
     * UpgradeParams.getParams.
     */
    public void requestUpgradeInfo(Activity activity, final boolean manual, boolean isDebug) {
        Log.d("Calendar.Upgrade", "requestUpgradeInfo : manual = " + manual + ",isDebug = " + UpgradeUtils.debug);
        activityRef = new WeakReference<>(activity);

        // Checked in order: network, then an in-flight request, then a running download; each
        // failure posts its own code and returns before any flag is changed.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            EventBus.getDefault().post(new UpgradeEvent(-5));
            Log.d("Calendar.Upgrade", "network is invalid");
            return;
        }
        if (requesting) {
            EventBus.getDefault().post(new UpgradeEvent(-3));
            Log.d("Calendar.Upgrade", "already has a request");
            return;
        }

        if (downloading) {
            EventBus.getDefault().post(new UpgradeEvent(-6));
            Log.d("Calendar.Upgrade", "is downloading");
            return;
        }

        // Set before subscribing and cleared by doFinally on success, error, an empty completion
        // or disposal.
        requesting = true;
        // Every parameter is a string; packageType is parsed into an Integer for the call.
        HashMap<String, String> params = UpgradeParams.getParams(isDebug);
        Disposable disposable = UpgradeClient.getUpgradeApi()
                .getUpgradeInfo(params.get("packageName"),
                        params.get("apkVersion"),
                        params.get("deviceType"),
                        params.get("deviceId"),
                        params.get("model"),
                        params.get("region"),
                        params.get("user-prefer-language"),
                        params.get("_ak"),
                        params.get("_time"),
                        params.get("externalChannel"),
                        Integer.valueOf(params.get("packageType")),
                        UpgradeParams.getExtraParam()
                )
                .filter(new Predicate<UpgradeInfo>() {

                    // An invalid response is turned into an error carrying the server's errNo, so
                    // it reaches the error consumer (event -2) instead of being silently dropped.
                    public boolean test(UpgradeInfo upgradeInfo) throws Exception {
                        boolean isValidResponse = upgradeInfo.isValid();
                        if (!isValidResponse) {
                            throw new UpgradeException(upgradeInfo.errNo);
                        }
                        return isValidResponse;
                    }
                })
                .map(new Function<UpgradeInfo, ApkInfo>() {
                    @Override
                    public ApkInfo apply(UpgradeInfo upgradeInfo) throws Exception {
                        return upgradeInfo.apkInfo;
                    }
                })
                .filter(new Predicate<ApkInfo>() {

                    public boolean test(ApkInfo apkInfo) throws Exception {
                        // Example: a server version of "120" against an installed 118 passes;
                        // "118" fails, posts -1 and the chain completes with no item, so neither
                        // consumer runs.
                        boolean isNewVersion = Integer.valueOf(apkInfo.getApkVersion()) > UpgradeParams.getVersionCode(mContext);
                        Log.d("Calendar.Upgrade", "newVersion=" + apkInfo.getApkVersion() +
                                ",currentVersion=" + UpgradeParams.getVersionCode(mContext) +
                                ",isNewVersion=" + isNewVersion);
                        if(!isNewVersion){
                            // Posted from the io thread, because this filter runs before
                            // observeOn.
                            EventBus.getDefault().post(new UpgradeEvent(-1));
                        }
                        return isNewVersion;
                    }
                })
                .map(new Function<ApkInfo, ApkInfoModel>() {
                    public ApkInfoModel apply(ApkInfo apkInfo) throws Exception {
                        ApkInfoModel apkInfoModel = new ApkInfoModel();
                        // The local target is upgradeDir plus the name guessed from the URL, e.g.
                        // a URL ending in "app-2.apk" gives upgradeDir + "app-2.apk".
                        String fileName = URLUtil.guessFileName(apkInfo.getFileUrl(), null, null);
                        File file = new File(UpgradeUtils.upgradeDir + fileName);
                        if (fileName == null) {
                            ToastUtils.showToast(mContext, R.string.parse_file_name_failed);
                            Log.d("Calendar.Upgrade", "Parse file name fail.");
                            throw new UpgradeException(3003);
                        }
                        apkInfoModel.apkInfo = apkInfo;
                        // Exactly one of apkFile and patchFile gets the same path;
                        // executeDownloadTask and verifyFileMd5 choose which one to use through
                        // patchUpgrade.
                        apkInfoModel.patchUpgrade = UpgradeUtils.isPatchUpgrade(apkInfo);
                        apkInfoModel.apkFile = apkInfoModel.patchUpgrade ? null : file;
                        apkInfoModel.patchFile = apkInfoModel.patchUpgrade ? file : null;
                        return apkInfoModel;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        requesting = false;
                    }
                })
                .subscribe(new Consumer<ApkInfoModel>() {
                    @Override
                    public void accept(ApkInfoModel apkInfoModel) throws Exception {
                        // If the activity is gone the result is dropped with no event; requesting
                        // is still reset by doFinally.
                        if (activityRef == null || activityRef.get() == null) {
                            return;
                        }
                        String lastNotifyVersion = UpgradeUtils.getLastNotifyVersion(mContext);
                        String newVersion = apkInfoModel.apkInfo.getApkVersion();
                        // First sight of a version: resetNotifyState sets the count to 0, then
                        // recordNotify(…, 0) makes it 1. An automatic check on Wi-Fi skips the
                        // dialog and downloads silently without installing; every other case shows
                        // the dialog.
                        if (!newVersion.equals(lastNotifyVersion)) {//update notify info if it's a new version
                            UpgradeUtils.resetNotifyState(mContext, newVersion);
                            if (NetworkUtils.isWifiConnected(mContext)) {//on wifi an automatic request downloads silently
                                if (manual) {
                                    UpgradeDialogs.showUpgradeDialog(activityRef, mContext, apkInfoModel);
                                    UpgradeUtils.recordNotify(mContext, 0);
                                } else {
                                    // withoutNotify true hides toasts and the progress sheet;
                                    // withInstall false leaves the apk in upgradeDir.
                                    executeDownloadTask(apkInfoModel, true, false);
                                }
                            } else {
                                UpgradeDialogs.showUpgradeDialog(activityRef, mContext, apkInfoModel);
                                UpgradeUtils.recordNotify(mContext, 0);
                            }
                        } else {
                            // shouldNotify records the notification itself when it returns true,
                            // so no recordNotify call is needed here.
                            if (UpgradeUtils.shouldNotify(mContext, manual)) {
                                UpgradeDialogs.showUpgradeDialog(activityRef, mContext, apkInfoModel);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reached by server errors, version-parse failures, the 3003 file-name
                        // error and network failures.
                        Log.d("Calendar.Upgrade", "upgrade failed " + throwable.getMessage());
                        if (activityRef != null && activityRef.get() != null) {
                            EventBus.getDefault().post(new UpgradeEvent(-2));
                        }
                        throwable.printStackTrace();
                    }
                });
        // Registered so clearDisposables can cancel the request; disposing also runs doFinally and
        // resets requesting.
        mCompositeDisposable.add(disposable);
    }

    /**
     * withoutNotify suppresses toasts and the progress sheet; withInstall launches the installer
     * after a full download or a successful merge. It needs a live activityRef, so it does nothing
     * before requestUpgradeInfo has run.
     */
    public void executeDownloadTask(final ApkInfoModel apkInfoModel, final boolean withoutNotify, final boolean withInstall) {
        Log.d("Calendar.Upgrade", "executeDownloadTask");
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        // These early returns come before downloading is set, so no flag needs undoing.
        if (!UpgradeUtils.isStorageAvailable()) {
            if (!withoutNotify) {
                ToastUtils.showToast(activityRef.get(), R.string.agree_permission_before_download);
            }
            return;
        }
        if (!UpgradeUtils.initDirs()) {
            if (!withoutNotify) {
                ToastUtils.showToast(activityRef.get(), R.string.download_file_failed);
            }
            return;
        }

        // Removes any earlier copy at the target path so the download writes a fresh file.
        if(apkInfoModel.patchFile != null && apkInfoModel.patchFile.exists()) {
            apkInfoModel.patchFile.delete();
        }
        if(apkInfoModel.apkFile != null && apkInfoModel.apkFile.exists()) {
            apkInfoModel.apkFile.delete();
        }

        final ApkInfo apkInfo = apkInfoModel.apkInfo;
        // Set only after every precondition passed; reset in the chain's doFinally.
        downloading = true;
        if (!withoutNotify) {
            // Created on the calling thread before the download starts; progressBar is what
            // onProgress posts its updates to.
            bottomSheet = UpgradeDialogs.createDownloadingSheet(activityRef.get());
            progressBar = bottomSheet.getProgressBar();
        }

        final Disposable disposable = UpgradeClient.getDownloadApi().downloadFile(apkInfo.getFileUrl())
                .filter(new Predicate<Response<ResponseBody>>() {
                    @Override
                    public boolean test(Response<ResponseBody> responseBodyResponse) throws Exception {
                        boolean successful = false;
                        // 200 and 206 are both accepted; any other code throws 3001 so the error
                        // consumer runs its cleanup instead of the chain completing empty.
                        if (responseBodyResponse.code() == 200 ||
                                responseBodyResponse.code() == 206) {
                            successful = true;
                        } else {
                            Log.d("Calendar.Upgrade", "file remote route not found");
                            throw new UpgradeException(3001);
                        }
                        return successful;
                    }
                })
                .map(new Function<Response<ResponseBody>, File>() {
                    @Override
                    public File apply(Response<ResponseBody> responseBodyResponse) throws Exception {
                        try {
                            // Same choice as verifyFileMd5, so the file written is the one that
                            // gets checked.
                            File file = (apkInfoModel.patchUpgrade) ? apkInfoModel.patchFile : apkInfoModel.apkFile;
                            try {
                                // The inner finally closes the sink, and the outer one the
                                // response body, even when writeAll fails.
                                BufferedSink bs = Okio.buffer(Okio.sink(file));
                                try {
                                    bs.writeAll(responseBodyResponse.body().source());
                                } finally {
                                    bs.close();
                                }
                            } finally {
                                responseBodyResponse.body().close();
                            }
                            // A mismatch deletes the file at once; the outer catch wraps this and
                            // any I/O error alike as 3002, so every failure here reaches the error
                            // consumer with that code.
                            if (!UpgradeUtils.verifyFileMd5(apkInfoModel)) {
                                Log.d("Calendar.Upgrade", "downloaded file md5 mismatch");
                                file.delete();
                                throw new UpgradeException(3002);
                            }
                            return file;
                        } catch (Exception exception) {
                            throw new UpgradeException(3002);
                        }
                    }
                })
                .doOnNext(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        //hide progress sheet
                        if (bottomSheet != null) {
                            bottomSheet.disappear();
                        }
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        downloading = false;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        Log.i("Calendar.Upgrade", "downloadApk success");
                        // A patch is merged first, and that step may fall back to a full download;
                        // a full apk is only installed when withInstall is set.
                        if (apkInfoModel.patchUpgrade) {
                            mergePatchAndInstall(apkInfoModel, withInstall);
                        } else {
                            if (withInstall) {
                                UpgradeUtils.installApk(activityRef.get(), apkInfoModel.apkFile);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Deletes a partly written or rejected full apk; the toast appears only
                        // for non-silent downloads, but the sheet is hidden either way.
                        if (apkInfoModel.apkFile != null && apkInfoModel.apkFile.exists()){
                            apkInfoModel.apkFile.delete();
                        }
                        if (!withoutNotify) {
                            ToastUtils.showToast(mContext, R.string.download_file_failed);
                        }
                        if (bottomSheet != null) {
                            bottomSheet.disappear();
                        }
                        Log.d("Calendar.Upgrade", "download file failed : throwable = " + throwable.getMessage());
                        throwable.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * clear disposes the current subscriptions but leaves the container usable for later ones.
     */
    public void clearDisposables() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * Fallback after a failed patch merge. It always builds release parameters (getParams(false)),
     * does not touch requesting, posts no events, and passes the result straight to a silent
     * executeDownloadTask that keeps the caller's withInstall.
     */
    public void requestFullPackage(final boolean withInstall) {
        if(activityRef == null || activityRef.get() == null) {
            return;
        }
        HashMap<String, String> params = UpgradeParams.getParams(false);
        Disposable disposable = UpgradeClient.getUpgradeApi()
                .getUpgradeInfo(params.get("packageName"),
                        params.get("apkVersion"),
                        params.get("deviceType"),
                        params.get("deviceId"),
                        params.get("model"),
                        params.get("region"),
                        params.get("user-prefer-language"),
                        params.get("_ak"),
                        params.get("_time"),
                        params.get("externalChannel"),
                        Integer.valueOf(params.get("packageType")),
                        UpgradeParams.getExtraParam()
                )
                .filter(new Predicate<UpgradeInfo>() {

                    public boolean test(UpgradeInfo upgradeInfo) throws Exception {
                        boolean isValidResponse = upgradeInfo.isValid();
                        if (!isValidResponse) {
                            throw new UpgradeException(upgradeInfo.errNo);
                        }
                        return isValidResponse;
                    }
                })
                .map(new Function<UpgradeInfo, ApkInfo>() {
                    @Override
                    public ApkInfo apply(UpgradeInfo upgradeInfo) throws Exception {
                        return upgradeInfo.apkInfo;
                    }
                })
                .filter(new Predicate<ApkInfo>() {

                    public boolean test(ApkInfo apkInfo) throws Exception {
                        boolean isNewVersion = Integer.valueOf(apkInfo.getApkVersion()) > UpgradeParams.getVersionCode(mContext);
                        Log.d("Calendar.Upgrade", "newVersion=" + apkInfo.getApkVersion() +
                                ",currentVersion=" + UpgradeParams.getVersionCode(mContext) +
                                ",isNewVersion=" + isNewVersion);
                        // Unlike requestUpgradeInfo, no -1 event: an up-to-date response simply
                        // completes.
                        return isNewVersion;
                    }
                })
                .map(new Function<ApkInfo, ApkInfoModel>() {
                    public ApkInfoModel apply(ApkInfo apkInfo) throws Exception {
                        ApkInfoModel apkInfoModel = new ApkInfoModel();
                        String fileName = URLUtil.guessFileName(apkInfo.getFileUrl(), null, null);
                        File file = new File(UpgradeUtils.upgradeDir + fileName);
                        if (fileName == null) {
                            ToastUtils.showToast(mContext, R.string.parse_file_name_failed);
                            Log.d("Calendar.Upgrade", "Parse file name fail.");
                            throw new UpgradeException(3003);
                        }
                        apkInfoModel.apkInfo = apkInfo;
                        // Only apkFile is assigned; patchUpgrade is not set here.
                        apkInfoModel.apkFile = file;
                        if (UpgradeUtils.debug) {
                            Log.d("Calendar.Upgrade", "apkInfoModel = " + apkInfoModel);
                        }
                        return apkInfoModel;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApkInfoModel>() {
                    @Override
                    public void accept(ApkInfoModel apkInfoModel) throws Exception {
                        if (activityRef == null || activityRef.get() == null) {
                            return;
                        }
                        // withoutNotify is true, so the full download shows no sheet or toasts.
                        executeDownloadTask(apkInfoModel, true, withInstall);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d("Calendar.Upgrade", "upgrade full package failed " + throwable.getMessage());
                        throwable.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Merges on the io thread and installs on the main thread. A null merge result becomes error
     * 3004, which sends control to the fallback below.
     */
    public void mergePatchAndInstall(final ApkInfoModel apkInfoModel, final boolean withInstall) {
        Disposable disposable = Flowable.just(apkInfoModel)
                .map(new Function<ApkInfoModel, File>() {
                    public File apply(ApkInfoModel apkInfoModel) throws Exception {
                        return UpgradeUtils.mergePatch(mContext, apkInfoModel);
                    }
                })
                .filter(new Predicate<File>() {
                    @Override
                    public boolean test(File file) throws Exception {
                        // Throwing instead of returning false makes a failed merge reach the error
                        // consumer and its fallback.
                        if (file == null) {
                            throw new UpgradeException(3004);
                        }
                        return file != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        // The merged file is installed only when withInstall was requested and the
                        // activity is still alive.
                        if (withInstall && activityRef != null && activityRef.get() != null) {
                            UpgradeUtils.installApk(activityRef.get(), file);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // merging failed: fall back to the full package
                        apkInfoModel.patchFile.delete();
                        // withInstall is passed on so the full package is installed whenever the
                        // patch would have been.
                        requestFullPackage(withInstall);
                    }
                });
        mCompositeDisposable.add(disposable);

    }

    /**
     * Stored in UpgradeParams, so later requests send it as externalChannel.
     */
    public void setChannel(String channel) {
        UpgradeParams.putParam("externalChannel", channel);
    }

    @Override
    public void onProgress(final long downloaded, final long contentLength, boolean speedDone) {
        if (bottomSheet != null && bottomSheet.isShowing()) {
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    int progress = (int) (downloaded * 100 / contentLength);
                    progressBar.setProgress(progress);
                    bottomSheet.getTitle().setText(mContext.getResources().getString(R.string.downloading_new_version) + "(" + progress + "%)");
                }

            });
        }
    }

    /**
     * Holds the single instance for getInstance.
     */
    private static class InstanceHolder {
        private final static UpgradeManager instance = new UpgradeManager();
    }
}
