/*
 * Loads the content of the "mine" tools screen (constellation fortune, health tips, daily survey,
 * jokes and today's almanac) and checks whether the stored login token is still valid. Each
 * network loader follows the same pattern: it keeps only a Result that is OK and carries data,
 * runs on the io scheduler, switches to the main thread, and hands the value to the fragment. On
 * failure it hands over null, or the constellation without a fortune. Jokes come from the
 * CalendarDataManager cache, which calls back through onPositionSelected. The almanac tries the
 * local content provider before the network. Subscriptions are registered with the base presenter
 * so they can be disposed together.
 */
package com.belletro.weather.module.mine;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.belletro.weather.App;
import com.belletro.weather.bean.Constellation;
import com.belletro.weather.bean.ConstellationFortune;
import com.belletro.weather.bean.Health;
import com.belletro.weather.bean.LaughArticle;
import com.belletro.weather.bean.ListResult;
import com.belletro.weather.data.account.AccountSync;
import com.belletro.weather.module.account.AccountEvent;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.calendar.CalendarDataManager;
import com.belletro.weather.module.calendar.IntCallback;
import com.belletro.weather.module.calendar.almanac.AlmanacDay;
import com.belletro.weather.module.calendar.almanac.AlmanacUtils;
import com.belletro.weather.module.daily.bean.DailySurvey;
import com.belletro.weather.module.note.cache.NoteCache;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.provider.CalendarUris;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.util.ConstellationUtil;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.util.Prefs;
import com.umeng.analytics.AnalyticsConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class MineToolsPresenter extends BasePresenter<MineToolsFragment> implements IntCallback {

    /**
     * Decides the constellation before any request and stores it in
     * ConstellationUtil.currentConstellation right away. That value is set even when the fortune
     * request later fails.
     */
    public void loadConstellationFortune(Context context) {
        if (!isViewAttached()) return;

        final Calendar calendar = Calendar.getInstance();
        // A value of -1 means no constellation was saved, so the choice falls back to today's
        // birth-date sign.
        int star_id = Prefs.getInt("constellation_id", -1);

        final Constellation selectedConstellation;
        if (star_id == -1) {
            // Calendar.MONTH is zero-based, so March reads as 2 and becomes 3 here.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            selectedConstellation = ConstellationUtil.getConstellation(context.getResources(), month, day);
        } else {
            ArrayList<Constellation> list = ConstellationUtil.getConstellations(context.getResources());
            // The saved id is 1-based, so id 3 selects list index 2. The id is used without a
            // range check.
            selectedConstellation = list.get(star_id - 1);
        }
        ConstellationUtil.currentConstellation = selectedConstellation;

        String date = DateUtil.formatCalendar(calendar, "yyyy-M-d");
        // The service takes a zero-based star index, so a starId of 5 is sent as 4. The date is
        // unpadded, e.g. month 3 day 5 gives "-3-5".
        Disposable disposable = ApiServiceFactory.getAlmanacService()
                .getConstellationFortune(date, selectedConstellation.starId - 1)
                .filter(new Predicate<Result<ConstellationFortune>>() {
                    // Failed or data-less responses are dropped. firstOrError then turns the empty
                    // stream into an error, so these cases end in the error consumer.
                    @Override public boolean test(Result<ConstellationFortune> result) throws Exception {
                        return result.isOk() && result.getData() != null;
                    }
                })
                .firstOrError()
                .map(new Function<Result<ConstellationFortune>, ConstellationFortune>() {
                    @Override public ConstellationFortune apply(Result<ConstellationFortune> result) throws Exception {
                        return result.getData();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ConstellationFortune>() {
                    @Override public void accept(ConstellationFortune fortune) throws Exception {
                        // The fortune is attached to the same object already published as
                        // currentConstellation, so readers of that field see it too.
                        selectedConstellation.fortune = fortune;
                        if (isViewAttached()) {
                            getView().onConstellationChanged(selectedConstellation);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // On any failure the view still gets the constellation, only with its fortune
                    // left unset.
                    @Override public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached())
                            getView().onConstellationChanged(selectedConstellation);
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Fetches the health tip list and unwraps ListResult to its inner data list before delivery.
     */
    public void loadHealthTips() {
        if (!isViewAttached()) return;
        Disposable disposable = ApiServiceFactory.getSettingsService()
                .getHealthList()
                .filter(new Predicate<Result<ListResult<ArrayList<Health>>>>() {
                    @Override public boolean test(Result<ListResult<ArrayList<Health>>> result) throws Exception {
                        return result.isOk() && result.getData() != null;
                    }
                })
                .firstOrError()
                .map(new Function<Result<ListResult<ArrayList<Health>>>, ArrayList<Health>>() {
                    @Override
                    public ArrayList<Health> apply(Result<ListResult<ArrayList<Health>>> result) throws Exception {
                        // getData() is non-null here because the filter above guarantees it, but
                        // the inner list itself may still be null.
                        return result.getData().data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Health>>() {
                    @Override public void accept(ArrayList<Health> list) throws Exception {
                        getView().onHealthChanged(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) throws Exception {
                        // Null tells the fragment that no tips are available.
                        getView().onHealthChanged(null);
                    }
                });

        addDisposable(disposable);
    }

    /**
     * The request carries the app version code, the analytics channel read from the view's
     * context, and the platform string "android". getView() is called while building the request,
     * which is why the attach check must come first.
     */
    public void loadDailySurvey() {
        if (!isViewAttached()) return;
        Disposable disposable = ApiServiceFactory.getSettingsService()
                .getDailySurvey(AppUtil.getVersionCode(App.instance), AnalyticsConfig.getChannel(getView().getContext()), "android")
                .filter(new Predicate<Result<DailySurvey>>() {
                    @Override public boolean test(Result<DailySurvey> result) throws Exception {
                        return result.isOk() && result.getData() != null;
                    }
                })
                .firstOrError()
                .map(new Function<Result<DailySurvey>, DailySurvey>() {
                    @Override public DailySurvey apply(Result<DailySurvey> result) throws Exception {
                        return result.getData();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DailySurvey>() {
                    @Override public void accept(DailySurvey dailySurvey) throws Exception {
                        getView().onDailySurveyChanged(dailySurvey);
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) throws Exception {
                        getView().onDailySurveyChanged(null);
                    }
                });

        // Registered directly on the base presenter's composite instead of through addDisposable.
        mCompositeDisposable.add(disposable);
    }

    /**
     * A null cache means jokes have not been loaded yet. This presenter is passed as the
     * IntCallback, and the result comes back through onPositionSelected.
     */
    public void loadLaughArticles() {
        if (!isViewAttached()) return;
        ArrayList<LaughArticle.Article> laughs = CalendarDataManager.getInstance().getJokeArticles();
        if (laughs == null) {
            CalendarDataManager.getInstance().loadJokes(this);
        } else {
            getView().onLaughChanged(laughs);
        }
    }

    /**
     * Only position 4 is acted on; any other position is ignored. The cache is read again here and
     * may still be null if loading failed.
     */
    @Override
    public void onPositionSelected(int position) {
        if (isViewAttached()) {
            if (position == 4) {
                ArrayList<LaughArticle.Article> laughs = CalendarDataManager.getInstance().getJokeArticles();
                getView().onLaughChanged(laughs);
            }
        }
    }

    /**
     * Reports today's almanac to the view, or null when neither the local store nor the network
     * yields one.
     */
    public void loadAlmanac() {
        final String date = DateUtil.formatDate(new Date(), "yyyy-M-d");
        // Local database first; the network is only asked when nothing is stored
        Disposable disposable = Observable.concat(queryLocalAlmanac(date), fetchRemoteAlmanac(date))
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AlmanacDay>() {
                    @Override public void accept(AlmanacDay day) throws Exception {
                        if (isViewAttached())
                            getView().onAlmanacChanged(day);
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable err) throws Exception {
                        err.printStackTrace();
                        if (isViewAttached())
                            getView().onAlmanacChanged(null);
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Reads at most one stored day. The query matches the date column with LIKE against the given
     * date and uses only the first row.
     */
    public Observable<AlmanacDay> queryLocalAlmanac(final String date) {
        return Observable.create(new ObservableOnSubscribe<AlmanacDay>() {
            @Override public void subscribe(ObservableEmitter<AlmanacDay> emitter) throws Exception {
                AlmanacDay day = null;
                Cursor cursor = App.instance.getContentResolver().query(CalendarUris.almanacDayUri, null, "date like ?", new String[]{date}, null);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        try {
                            // A row that fails to parse is logged and treated as absent, so the
                            // stream completes empty and loadAlmanac moves on to the network.
                            day = new AlmanacDay(cursor);
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                } finally {
                    // The cursor is closed in finally so it is released even if moveToFirst
                    // throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Completing without emitting is what lets concat fall through to the remote
                // source.
                if (day != null) emitter.onNext(day);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Requests the day with the session token and app version code, then fills the almanac_*
     * display strings from the raw fields before emitting.
     */
    public Observable<AlmanacDay> fetchRemoteAlmanac(final String date) {
        return ApiServiceFactory.getAlmanacService()
                .getAlmanacDay(date, SessionManager.getToken(), AppUtil.getVersionCode(App.instance))
                .filter(new Predicate<Result<AlmanacDay>>() {
                    @Override public boolean test(Result<AlmanacDay> result) throws Exception {
                        return result.isOk() && result.getData() != null;
                    }
                })
                .flatMap(new Function<Result<AlmanacDay>, ObservableSource<AlmanacDay>>() {
                    @Override public ObservableSource<AlmanacDay> apply(Result<AlmanacDay> result) throws Exception {
                        AlmanacDay day = result.getData();
                        day.almanac_yi = AlmanacUtils.joinWords(day.yi);
                        day.almanac_ji = AlmanacUtils.joinWords(day.ji);
                        // Only the first 3 paired entries of cs and the first 2 entries of pzbj
                        // are kept. The other fields are joined whole or cut to four pairs.
                        day.almanac_cs = AlmanacUtils.joinFirstNPaired(day.cs, 3);
                        day.almanac_pzbj = AlmanacUtils.joinFirstN(day.pzbj, 2);
                        day.almanac_bz = AlmanacUtils.joinWords(day.bz);
                        day.almanac_scjx = AlmanacUtils.joinWords(day.scjx);
                        day.almanac_jsyq = AlmanacUtils.joinFirstFourPaired(day.jsyq);
                        day.almanac_xsyj = AlmanacUtils.joinFirstFourPaired(day.xsyj);
                        return Observable.just(day);
                    }
                })
                .doOnNext(new Consumer<AlmanacDay>() {
                    // Runs for each successful remote day before it reaches the subscriber,
                    // passing the same date on to CalendarDataManager.loadAlmanac.
                    @Override public void accept(AlmanacDay day) throws Exception {
                        CalendarDataManager.getInstance().loadAlmanac(date);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Does nothing without a token. A response whose errno differs from Result.OK logs the user
     * out locally. Network errors are only logged and leave the session as it is.
     */
    public void checkToken() {
        Log.i("MineToolsPresenter", "checkToken() -->> isLogin = " + SessionManager.hasToken());
        if (SessionManager.hasToken()) {
            this.addDisposable(ApiServiceFactory.getAccountService().checkToken(SessionManager.getToken(), "com_belletro_weathercal").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result>() {
                // A null result is ignored. The logout steps clear the token and user first, so
                // the account sync, the AccountEvent(1) subscribers and the note cache dismissal
                // all run against the guest state.
                public void handleCheckTokenResult(Result result) throws Exception {
                    Log.i("MineToolsPresenter", "checkToken() -->> accept() -->> result = " + result);
                    if (result != null) {
                        Log.i("MineToolsPresenter", "checkToken() -->> accept() -->> result.getErrno() = " + result.getErrno());
                        // Any errno other than 10000 drops the session back to the guest state
                        if (result.getErrno() != Result.OK) {
                            SessionManager.setToken(null);
                            SessionManager.setUser(null);
                            SessionManager.setUserStatus("游客");
                            AccountSync.syncAccount();
                            EventBus.getDefault().post(new AccountEvent(1));
                            NoteCache.getInstance().dismiss();
                            // Sets the stationery preference flag to true as part of the logout.
                            Prefs.put("save_inner_user_stationery", true);
                        }
                    }

                }

                // Delegates every token-check response to the handler above.
                public void accept(Result result) throws Exception {
                    this.handleCheckTokenResult(result);
                }
            }, new Consumer<Throwable>() {
                // A failed request, for example when offline, keeps the current session.
                public void accept(Throwable throwable) throws Exception {
                    Log.i("MineToolsPresenter", "checkToken() -->> accept() -->> error throwable = " + throwable.getMessage());
                }
            }));
        }

    }
}
