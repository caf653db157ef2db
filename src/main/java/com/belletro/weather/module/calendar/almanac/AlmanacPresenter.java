/*
 * Presenter that loads the almanac entry for a date and the personal daily fortune, and pushes
 * each result to its WeaAlmanacActivity view on the main thread. loadAlmanac chains
 * loadLocalAlmanac ahead of loadRemoteAlmanac and keeps only the first entry produced, so the
 * network is asked only when the local content provider has no usable row. The remote path turns
 * the server's word lists into the display strings through AlmanacUtils before emitting.
 * loadFortune reads the saved FortuneInfo through AlmanacUtils and falls back to a default
 * DailyFortune built from the view whenever there is no profile or the request does not yield
 * data. Each subscription is handed to addDisposable.
 */
package com.belletro.weather.module.calendar.almanac;

import android.database.Cursor;
import android.text.TextUtils;

import com.belletro.weather.App;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.calendar.CalendarDataManager;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.provider.CalendarUris;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.util.NetworkUtil;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weathercal.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class AlmanacPresenter extends BasePresenter<WeaAlmanacActivity> {

    public void loadAlmanac(final String date) {
        // concat subscribes to the remote source only after the local one completes, and
        // firstOrError then takes the first entry and disposes the rest; if the local query emits,
        // no request is made; if neither source emits, firstOrError signals NoSuchElementException
        // to the error consumer below.
        addDisposable(
                Observable.concat(loadLocalAlmanac(date), loadRemoteAlmanac(date))
                        .firstOrError()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<AlmanacDay>() {
                            @Override
                            public void accept(AlmanacDay almanacDay) throws Exception {
                                getView().showAlmanac(almanacDay);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Failures reach the user only as a toast when the device is
                                // offline; a server error or an empty result while online is just
                                // logged and the view is left unchanged.
                                throwable.printStackTrace();
                                if (!NetworkUtil.isNetworkAvailable()) {
                                    ToastUtils.showToastResource(R.string.network_disconnection_tips);
                                }
                            }
                        }));
    }

    public void loadFortune() {
        // Null here means no fortune profile has been saved in memory or in Prefs under the
        // "fortune_info" key.
        FortuneInfo fortuneInfo = AlmanacUtils.getFortuneInfo();
        if (fortuneInfo == null) {
            // The view-built DailyFortune stands in for a fetched one, so the fortune section
            // always receives something to show.
            getView().showFortune(new DailyFortune(getView()));
        } else {
            // An empty birth time is sent as a single space and a time such as "hh:mm" is sent as
            // "hh-mm".
            addDisposable(ApiServiceFactory.getAlmanacService()
                    .getDailyFortune(fortuneInfo.birthday, SessionManager.getToken(), AppUtil.getVersionCode(App.instance),
                            fortuneInfo.name, fortuneInfo.gender, TextUtils.isEmpty(fortuneInfo.timeOfBirth) ? " " : fortuneInfo.timeOfBirth.replace(":", "-"),
                            fortuneInfo.telephone)
                    .filter(new Predicate<Result<DailyFortune>>() {
                        @Override
                        public boolean test(Result<DailyFortune> dailyFortuneResult) throws Exception {
                            // A response that is not ok or carries no data is dropped here, which
                            // leaves firstOrError without an item and routes the call to the error
                            // consumer's default fortune.
                            return dailyFortuneResult.isOk() && dailyFortuneResult.getData() != null;
                        }
                    })
                    .firstOrError()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<DailyFortune>>() {
                        @Override
                        public void accept(Result<DailyFortune> result) throws Exception {
                            getView().showFortune(result.getData());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Any failure, including a filtered-out response, shows the same
                            // default fortune as the no-profile case.
                            getView().showFortune(new DailyFortune(getView()));
                        }
                    }));

        }
    }

    /**
     * Emits at most one AlmanacDay read from the content provider's first matching row, then
     * completes; an empty result is what lets loadAlmanac fall through to the network.
     */
    public Observable<AlmanacDay> loadLocalAlmanac(final String date) {
        return Observable.create(new ObservableOnSubscribe<AlmanacDay>() {
            @Override
            public void subscribe(ObservableEmitter<AlmanacDay> e) throws Exception {
                AlmanacDay almanacDay = null;
                // The date string is passed unchanged as the single argument of the "date like ?"
                // selection.
                Cursor cursor = App.instance.getContentResolver()
                        .query(CalendarUris.almanacDayUri, null, "date like ?",
                                new String[]{date}, null);
                if (cursor != null) {
                    // Only the first row is read; the cursor is closed on both the row and no-row
                    // paths.
                    if (cursor.moveToFirst()) {
                        try {
                            // If building the entry from the cursor throws, the exception is
                            // logged and swallowed, so the source completes empty and the remote
                            // source is tried instead.
                            almanacDay = new AlmanacDay(cursor);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        } finally {
                            cursor.close();
                        }
                    } else {
                        cursor.close();
                    }
                }
                if (almanacDay != null) {
                    e.onNext(almanacDay);
                }
                // Completing without onNext is the normal "not cached" signal, not an error.
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Fetches the entry from the server, keeps only ok responses with data, fills the display
     * strings, and emits the entry.
     */
    public Observable<AlmanacDay> loadRemoteAlmanac(final String date) {
        return ApiServiceFactory.getAlmanacService()
                .getAlmanacDay(date, SessionManager.getToken(), AppUtil.getVersionCode(App.instance))
                .filter(new Predicate<Result<AlmanacDay>>() {
                    @Override
                    public boolean test(Result<AlmanacDay> result) throws Exception {
                        return result.isOk() && result.getData() != null;
                    }
                })
                .flatMap(new Function<Result<AlmanacDay>, Observable<AlmanacDay>>() {
                    @Override
                    public Observable<AlmanacDay> apply(Result<AlmanacDay> result) throws Exception {
                        AlmanacDay almanacDay = result.getData();
                        // The word lists must be non-null for these helpers; for example yi
                        // ["a","b"] becomes "a b".
                        almanacDay.almanac_yi = AlmanacUtils.joinWords(almanacDay.yi);
                        almanacDay.almanac_ji = AlmanacUtils.joinWords(almanacDay.ji);
                        // The list is cut to 3 items with a space after each odd index, so
                        // ["A","B","C","D"] gives "AB C".
                        almanacDay.almanac_cs = AlmanacUtils.joinFirstNPaired(almanacDay.cs, 3);
                        // Only the first 2 items are kept, so ["x","y","z"] gives "x y".
                        almanacDay.almanac_pzbj = AlmanacUtils.joinFirstN(almanacDay.pzbj, 2);
                        almanacDay.almanac_bz = AlmanacUtils.joinWords(almanacDay.bz);
                        almanacDay.almanac_scjx = AlmanacUtils.joinWords(almanacDay.scjx);
                        // Up to 4 items are joined with a space after each even index, so
                        // ["A","B","C","D"] gives "A BC D".
                        almanacDay.almanac_jsyq = AlmanacUtils.joinFirstFourPaired(almanacDay.jsyq);
                        almanacDay.almanac_xsyj = AlmanacUtils.joinFirstFourPaired(almanacDay.xsyj);
                        return Observable.just(almanacDay);
                    }
                })
                .doOnNext(new Consumer<AlmanacDay>() {
                    @Override
                    public void accept(AlmanacDay almanacDay) throws Exception {
                        // Runs for each emitted entry before it reaches the view, handing the same
                        // date to CalendarDataManager.
                        CalendarDataManager.getInstance().loadAlmanac(date);
                    }
                })
                .subscribeOn(Schedulers.io());
    }
}
