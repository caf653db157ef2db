/*
 * Keeps the in-memory list of downloaded ringtones read from the LitePal database, and drives the
 * download of new ones. selectRingtone rejects ids that are already stored or already in flight,
 * then checks connectivity: on Wi-Fi it downloads at once, and on another connection it hands the
 * choice to the presenter's dialog. downloadRing queues a Retrofit request for the path after the
 * resource host. A worker thread then streams the body into a file named after the ring id, and
 * the main thread adds the entity to the front of the list, saves it asynchronously and asks the
 * presenter to play it. setPresenter must be called before a selection reaches the presenter, and
 * init must run before the list holds the stored rings.
 */
package com.belletro.weather.module.remind.ringtone;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belletro.weather.App;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.config.UrlConfig;
import com.belletro.weather.util.LogUtil;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weathercal.R;
import com.alvonix.calendar.module.remind.ringtone.AlarmRingtone;
import com.alvonix.calendar.module.remind.ringtone.RingEntity;
import com.alvonix.upgrade.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.litepal.LitePal;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RingManager {

    /**
     * Lazily created by getInstance and shared by every caller.
     */
    private static RingManager instance;

    /**
     * Newest first: init reverses RingEntity's natural order, and addRing inserts at index 0.
     */
    private List<RingEntity> ringList = new ArrayList<>();
    /**
     * Static, so the database is read only once per process; later init calls only refresh the
     * presenter.
     */
    private static boolean initialized = false;

    /**
     * Toast texts loaded from resources in init; they stay null until init has run.
     */
    private static String selected;
    private static String selectingMessage;
    private static String selectFailMessage;

    /**
     * Entities whose downloads are in flight, created on the first downloadRing. isInDownloading
     * checks it to block a second request for the same id, so every failure path and the end of
     * the file write remove the entity again.
     */
    private List<RingEntity> downloadingRings;
    /**
     * View-side presenter, used for list refresh, the download confirmation dialog and playback.
     */
    private RingtonePresenter presenter;

    private RingManager() {
    }

    /**
     * Loads and orders the stored rings on the first call, then asks the presenter, if set, to
     * redraw the list on every call.
     */
    public void init() {
        if (!initialized) {
            ringList = LitePal.findAll(RingEntity.class);
            Collections.sort(ringList);
            Collections.reverse(ringList);
            initialized = true;

            selected = App.instance.getResources().getString(R.string.selected);
            selectFailMessage = App.instance.getResources().getString(R.string.select_fail);
            selectingMessage = App.instance.getResources().getString(R.string.selecting);
        }
        if (presenter != null) {
            presenter.refreshRingList();
        }
    }

    public static RingManager getInstance() {
        if (instance == null) {
            synchronized (RingManager.class) {
                if (instance == null) {
                    instance = new RingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Ignores the request if any argument is blank; otherwise shows a toast when the id is already
     * downloaded or still downloading, and starts a download only when it is neither.
     */
    public void selectRingtone(final String url, final String ringName, final String ringId, final int ringtype) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(ringName) || TextUtils.isEmpty(ringId)) {
            return;
        }
        if (isInRingList(ringId)) {
            ToastUtils.showToast(selected);
        } else if (isInDownloading(ringId)) {
            ToastUtils.showToast(selectingMessage);
        } else {
            checkNetworkAndDownload(url, ringName, ringId, ringtype);
        }
    }

    /**
     * With no connection only a toast is shown; on Wi-Fi the download starts directly; on any
     * other connection nothing is fetched here and the presenter shows a dialog with the same
     * arguments.
     */
    private void checkNetworkAndDownload(final String url, final String ringName, final String ringId, final int ringtype) {
        if (NetworkUtils.isNetworkConnected(App.instance)) {
            if (NetworkUtils.isWifiConnected(App.instance)) {
                downloadRing(url, ringName, ringId, ringtype);
            } else if (NetworkUtils.isNetworkConnected(App.instance)) {
                presenter.showDownload(url, ringName, ringId, ringtype);
            }
        } else {
            ToastUtils.showToastResource(R.string.net_not_connected);
        }
    }

    /**
     * The entity is registered as in flight before any check or request, so a repeated selection
     * during this call is already rejected.
     */
    public void downloadRing(String url, final String ringName, final String ringId, int ringtype) {
        if (downloadingRings == null) {
            downloadingRings = new ArrayList<>();
        }

        final RingEntity entity = new RingEntity();
        entity.setRingId(ringId);
        entity.setUrl(url);
        entity.setName(ringName);
        entity.setRingType(ringtype);
        downloadingRings.add(entity);

        String ringHost = UrlConfig.getInstance().getResourceHost(ringtype);
        final String url1;
        // The host is chosen by ring type, and url1 is the URL with the host and the one separator
        // after it removed. Example: with a host of 20 characters and url = host + "/ring/42.mp3",
        // substring(21) yields "ring/42.mp3", which the stream service for that type requests.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(ringHost)) {
            if (url.contains(ringHost)) {
                url1 = url.substring(ringHost.length() + 1);
            } else {
                // A URL from another host is dropped silently; removing the entity lets a later
                // selection try again.
                downloadingRings.remove(entity);
                return;
            }
        } else {
            downloadingRings.remove(entity);
            return;
        }
        Call<ResponseBody> call = ApiServiceFactory.getStreamService(ringtype).downloadFile(url1);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A failed status or an empty body counts as a failed selection, and the entity is
                // released so the user can retry.
                if (!response.isSuccessful() || response.body() == null) {
                    downloadingRings.remove(entity);
                    ToastUtils.showToast(selectFailMessage);
                    return;
                }
                LogUtil.debugWithTag("RingManager", "onResponse() -->> msg = " + response.message() + " length = " + response.body().contentLength() + " type = " + response.body().contentType());
                // The body has not been read yet; downloadToFile consumes it.
                downloadToFile(response, ringId, entity);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                downloadingRings.remove(entity);
                ToastUtils.showToast(selectFailMessage);
                t.printStackTrace();
            }
        });
    }

    /**
     * The extension comes from the final request URL and the file from the ring id. The blocking
     * copy runs on a new thread, and the result is posted back to the main looper, so ringList and
     * downloadingRings are only changed on the main thread here.
     */
    private void downloadToFile(final Response<ResponseBody> response, final String ringId, final RingEntity entity) {
        final File file = getRingFile(ringId, getFileExtension(response));
        Runnable saveFileRunnable = new Runnable() {
            @Override
            public void run() {
                writeResponseToFile(response, file, new DownloadCallback() {
                    @Override
                    public void onResult(final boolean success) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Path and time are set on both outcomes, but the entity enters
                                // the list and the database only on success.
                                entity.setLocalPath(file.getAbsolutePath());
                                entity.setTime(System.currentTimeMillis());
                                downloadingRings.remove(entity);
                                if (success) {
                                    // addRing may skip a duplicate, but the ring is still applied
                                    // and saved.
                                    addRing(entity);
                                    applyRingtone(entity);
                                    entity.saveAsync().listen(new SaveCallback() {
                                        @Override
                                        public void onFinish(boolean success) {

                                        }
                                    });
                                } else {
                                    ToastUtils.showToast(selectFailMessage);
                                }
                            }
                        });
                    }
                });
            }
        };
        new Thread(saveFileRunnable).start();
    }

    /**
     * The entity's own name is passed as the current ringtone, so the resulting AlarmRingtone is
     * always flagged as the selected one; fromWeb is forced to true whatever ringFrom holds.
     */
    private void applyRingtone(RingEntity entity) {
        ToastUtils.showToast(selected);
        AlarmRingtone ringtone = toAlarmRingtone(entity, entity.getName());
        ringtone.setFromWeb(true);
        presenter.playRingtone(ringtone);
    }

    /**
     * Copies the body to the file in 1024-byte chunks and reports the outcome to the callback
     * once, with true after the flush or false on any exception. On an Error it reports false and
     * rethrows. Both streams are closed in finally, output first.
     */
    private void writeResponseToFile(Response<ResponseBody> response, File file, DownloadCallback callback) {
        //开流
        InputStream is = new BufferedInputStream(response.body().byteStream());
        OutputStream os = null;
        //获取文件大小 默认-1
        response.body().contentLength();

        //文件不存在 创建文件
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            //读取写入buff的大小
            byte[] buffer = new byte[1024];

            // FileOutputStream truncates an existing file, so downloading the same id again
            // overwrites it.
            os = new BufferedOutputStream(new FileOutputStream(file));

            //每次读取的数量
            int readLength = 0;
            // read returns -1 at the end of the stream, and only readLength bytes are written, so
            // the last partial chunk is not padded.
            while ((readLength = is.read(buffer)) != -1) {
                os.write(buffer, 0, readLength);
            }
            os.flush();

            if (callback != null) {
                callback.onResult(true);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(false);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(false);
            }
        } catch (Error e) {
            if (callback != null) {
                callback.onResult(false);
            }
            throw e;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reports the single success flag of writeResponseToFile.
     */
    interface DownloadCallback {
        void onResult(boolean success);
    }

    /**
     * Takes the text after the last dot of the final request URL, so ".../ring/42.wav" gives
     * "wav". It falls back to "mp3" when the response is null or reading the URL throws.
     */
    private String getFileExtension(Response<ResponseBody> response) {
        String extension = "mp3";
        try {
            if (response != null) {
                String responseUrl = response.raw().request().url().toString();
                extension = responseUrl.substring(responseUrl.lastIndexOf(".") + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extension;
    }

    /**
     * Linear search by ringId; it returns false for an empty list or a blank id.
     */
    private boolean isInRingList(String ringId) {
        if (ringList == null || ringList.size() <= 0 || TextUtils.isEmpty(ringId)) {
            return false;
        }
        for (RingEntity ring : ringList) {
            if (ringId.equals(ring.getRingId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same search over the in-flight downloads, false when none have started.
     */
    private boolean isInDownloading(String ringId) {
        if (downloadingRings == null || downloadingRings.size() <= 0 || TextUtils.isEmpty(ringId)) {
            return false;
        }
        for (RingEntity ring : downloadingRings) {
            if (ringId.equals(ring.getRingId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses a "ring" folder under the app's external files directory when external storage is
     * mounted, otherwise under the cache directory. mkdir creates one level only, since the parent
     * already exists. Example: id "42" and extension "mp3" give ring/42.mp3.
     */
    private File getRingFile(String ringId, String extension) {
        File dir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(App.instance.getExternalFilesDir(null).getAbsolutePath() + File.separator + "ring");
            if (!dir.exists()) {
                dir.mkdir();
            }
        } else {
            dir = new File(App.instance.getCacheDir().getAbsolutePath() + File.separator + "ring");
            if (!dir.exists()) {
                dir.mkdir();
            }
        }
        dir = new File(dir.getAbsolutePath() + File.separator + ringId + "." + extension);
        return dir;
    }

    public void setPresenter(RingtonePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Clones each entity so callers can change the copy without touching the cached list. A stored
     * ring type of 0 is reported as 55. An entity whose clone fails is logged and left out.
     */
    public List<RingEntity> copyRingList() {
        List<RingEntity> list = new ArrayList<>();
        for (RingEntity entity : ringList) {
            try {
                RingEntity copy = (RingEntity) entity.clone();
                if (copy.getRingType() == 0) {
                    // 55: jiutian
                    copy.setRingType(55);
                }
                list.add(copy);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Each ringtone is marked selected when its name equals curRingtone.
     */
    public List<AlarmRingtone> toAlarmRingtones(List<RingEntity> list, String curRingtone) {
        List<AlarmRingtone> alarmRingtones = new ArrayList<>();
        for (RingEntity ringEntity : list) {
            alarmRingtones.add(toAlarmRingtone(ringEntity, curRingtone));
        }
        return alarmRingtones;
    }

    /**
     * The local path becomes a file URI string; fromWeb is true only for ringFrom 100.
     */
    public AlarmRingtone toAlarmRingtone(RingEntity ringEntity, String curRingtone) {
        String name = ringEntity.getName();
        URI uri = new File(ringEntity.getLocalPath()).toURI();
        AlarmRingtone alarmRingtone = new AlarmRingtone(name, uri.toString(), TextUtils.equals(curRingtone, name));
        alarmRingtone.setFromWeb(ringEntity.getRingFrom() == 100);
        alarmRingtone.setRingType(ringEntity.getRingType());
        return alarmRingtone;
    }

    /**
     * Copies the name, path and ring type and stamps the current time; ringId and url stay unset,
     * and ringFrom is set to 101 only when the flag is true.
     */
    public RingEntity toRingEntity(AlarmRingtone alarmRingtone, boolean fromDeviceAndSave) {
        RingEntity ringEntity = new RingEntity();
        ringEntity.setName(alarmRingtone.getName());
        ringEntity.setLocalPath(alarmRingtone.getLocalPath());
        ringEntity.setTime(System.currentTimeMillis());
        ringEntity.setRingType(alarmRingtone.getRingType());
        if (fromDeviceAndSave) {
            ringEntity.setRingFrom(101);
        }
        return ringEntity;
    }

    /**
     * Null entities and duplicates, as judged by containsRing, are ignored; new rings go to the
     * front.
     */
    public void addRing(RingEntity entity) {
        if (entity != null && !containsRing(entity)) {
            ringList.add(0, entity);
        }
    }

    /**
     * 当name一样，云端是判断不同的url路径，而本地则是判断不同的localPath
     */
    private boolean containsRing(RingEntity entity) {
        // The incoming entity's ringFrom picks the test: 101 compares localPath, and any other
        // value compares url.
        for (RingEntity ringEntity : ringList) {
            if (entity.getRingFrom() == 101) {
                if (TextUtils.equals(ringEntity.getName(), entity.getName()) && TextUtils.equals(ringEntity.getLocalPath(), entity.getLocalPath())) {
                    return true;
                }
            } else {
                if (TextUtils.equals(ringEntity.getName(), entity.getName()) && TextUtils.equals(ringEntity.getUrl(), entity.getUrl())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans from the end so that removing by index is safe. It removes only the first match by
     * name found from the end, which is the oldest such ring because new rings are added at the
     * front, and deletes its database row asynchronously.
     */
    public void removeRing(AlarmRingtone ringtone) {
        for (int i = ringList.size() - 1; i >= 0; i--) {
            RingEntity ringEntity = ringList.get(i);
            if (TextUtils.equals(ringtone.getName(), ringEntity.getName())) {
                ringEntity = ringList.remove(i);
                ringEntity.deleteAsync().listen(new UpdateOrDeleteCallback() {
                    @Override
                    public void onFinish(int rowsAffected) {
                    }
                });
                break;
            }
        }
    }

    /**
     * Returns the id of the first ring with that name, counted from the newest, or "" if none
     * matches.
     */
    public String getRingId(AlarmRingtone ringtone) {
        String name = ringtone.getName();
        for (RingEntity ringEntity : ringList) {
            if (TextUtils.equals(ringEntity.getName(), name)) {
                return ringEntity.getRingId();
            }
        }
        return "";
    }


    /**
     * Appends the ring id to a page address chosen by ring type, and returns "" for any other
     * type.
     */
    public String getShareUrl(String ringId, int ringType) {
        // 56: kuyin, 55: jiutian
        if (ringType == 56) {
            return "https://iring.diyring.cc/friend/YOUR_KUYIN_APP_ID?wno=" + ringId + "#login";
        } else if (ringType == 55) {
            return "https://m.ringbox.cn/partner/le/waiting&YOUR_PARTNER_ID.html?ringid=" + ringId;
        }
        return "";
    }
}
