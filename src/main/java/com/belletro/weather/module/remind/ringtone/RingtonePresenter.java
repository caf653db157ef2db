/*
 * Decides which ringtone tab set the activity shows, and passes RingManager's requests on to the
 * activity. loadRingtoneType uses the ring type cached in Prefs while it is less than a day old;
 * otherwise it fetches the type from the control service on an IO thread and caches the answer
 * together with the time. Both paths map the type string to the integer passed to setupTabs, with
 * 57 for an unknown value or an error. onDestroy sets destroyed, which is checked only by
 * playRingtone.
 */
package com.belletro.weather.module.remind.ringtone;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.belletro.weather.common.ControlInfo;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.DeviceUtil;
import com.belletro.weather.util.LogUtil;
import com.belletro.weather.util.Prefs;
import com.alvonix.calendar.module.remind.ringtone.AlarmRingtone;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class RingtonePresenter extends BasePresenter<RingtoneWeaActivity> {

    /**
     * Package-visible; only playRingtone reads it.
     */
    boolean destroyed;

    public void loadRingtoneType() {
        long lastTime = Prefs.getLong("last_request_time", 0L);
        String type = Prefs.getString("last_ring_type", "");
        long curTime = System.currentTimeMillis();
        // 55: jiutian, 56: kuyin, otherwise 57
        if (lastTime >= curTime || curTime - lastTime >= DateUtils.DAY_IN_MILLIS || TextUtils.isEmpty(type)) {
            addDisposable(ApiServiceFactory.getControlService().getControlInfo(
                    "11",
                    "5",
                    DeviceUtil.getIMEI())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(new Function<Result<ControlInfo>, String>() {
                        @Override
                        public String apply(Result<ControlInfo> result) throws Exception {
                            // A null result maps to null, which RxJava 2 rejects inside map, so
                            // the error consumer runs and tab set 57 is shown.
                            return result == null ? null : result.getData().getRingtype();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                                   @Override
                                   public void accept(String result) throws Exception {
                                       LogUtil.debugWithTag("RingtonePresenter", "accept() -->> result = " + result);
                                       // Any non-empty answer is cached, including an unknown one,
                                       // which stops refetches for a day.
                                       Prefs.put("last_ring_type", result);
                                       Prefs.putLong("last_request_time", System.currentTimeMillis());
                                       if ("jiutian".equals(result)) {
                                           getView().setupTabs(55);
                                       } else if ("kuyin".equals(result)) {
                                           getView().setupTabs(56);
                                       } else {
                                           getView().setupTabs(57);
                                       }
                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       throwable.printStackTrace();
                                       // On failure nothing is written to Prefs, so the next call
                                       // fetches again.
                                       getView().setupTabs(57);
                                   }
                               }
                    ));
        } else {
            if ("jiutian".equals(type)) {
                getView().setupTabs(55);
            } else if ("kuyin".equals(type)) {
                getView().setupTabs(56);
            } else {
                getView().setupTabs(57);
            }
        }
    }

    /**
     * Playback requests that arrive after onDestroy, or while no view is attached, are dropped.
     */
    public void playRingtone(AlarmRingtone ringtone) {
        if (destroyed || getView() == null) {
            return;
        }
        getView().updateRingtone(ringtone);
    }

    /**
     * Unlike playRingtone, this does not check for a detached view.
     */
    public void refreshRingList() {
        getView().update();
    }

    public void showDownload(String url, String ringName, String ringId, int ringtype) {
        getView().showDownloadDialog(url, ringName, ringId, ringtype);
    }

    public void onDestroy() {
        destroyed = true;
    }

}
