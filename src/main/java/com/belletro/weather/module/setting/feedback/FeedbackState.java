/*
 * Holds two process-wide flags in static fields mirrored to Prefs: whether a reply is awaited and
 * whether a new reply arrived. Setters write through to Prefs, and setNewFeedback also posts a
 * FeedbackChangedEvent on EventBus. refreshIfWaiting, reached through the singleton, asks the
 * server for a status and compares its response time with the newest stored platform message to
 * decide whether a reply came. Each request's disposable goes into a shared CompositeDisposable
 * that flush clears.
 */
package com.belletro.weather.module.setting.feedback;

import com.belletro.weather.event.FeedbackChangedEvent;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.util.Prefs;
import com.alvonix.calendar.data.FeedBack;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Publisher;

/**
 * 维护反馈消息的状态:
 * 1. 是否在等待回复
 * 2. 是否有新反馈
 */
public class FeedbackState {

    private static boolean waitingFeedback;
    private static boolean newFeedback;
    private static CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The static fields are loaded from Prefs only here, when getInstance first creates the
     * singleton; until then the static getters return Java's default false. Waiting defaults to
     * true when nothing is stored.
     */
    private FeedbackState() {
        waitingFeedback = Prefs.getBoolean("calendar.waiting_feedback", true);
        newFeedback = Prefs.getBoolean("calendar.new_feedback", false);
    }

    public static FeedbackState getInstance() {
        // InstanceHolder is initialized on the first getInstance call, and the JVM runs class
        // initialization once even with concurrent callers, so the constructor runs at most once.
        return InstanceHolder.INSTANCE;
    }

    public static boolean isWaitingFeedback() {
        return waitingFeedback;
    }

    public static void setWaitingFeedback(boolean waitingFeedback) {
        FeedbackState.waitingFeedback = waitingFeedback;
        // Persisted on every call, so the value is what the constructor reloads after a restart.
        Prefs.put("calendar.waiting_feedback", waitingFeedback);
    }

    public static boolean isNewFeedback() {
        return newFeedback;
    }

    public static void setNewFeedback(boolean newFeedback) {
        FeedbackState.newFeedback = newFeedback;
        Prefs.put("calendar.new_feedback", newFeedback);
        // A FeedbackChangedEvent is posted on every call, even when the value is false or unchanged.
        EventBus.getDefault().post(new FeedbackChangedEvent());
    }

    /**
     * 如果有正在等待回复的消息,向服务器请求一次消息列表
     * 如果网络请求得到的新消息的响应时间大于本地最新一条消息的时间,说明有新消息
     * 更新状态,需要通知订阅方
     */
    public void refreshIfWaiting() {
        if (isWaitingFeedback()) {
            fetchFeedbackStatus();
        }
    }

    private void fetchFeedbackStatus() {
        // Results that are not ok or carry no data end the stream with no item, leaving both flags
        // unchanged.
        Disposable disposable = ApiServiceFactory.getFeedbackService()
                .getFeedbackStatus(SessionManager.getToken(), AppUtil.getPackageName())
                .filter(new Predicate<Result<FeedBackResponse>>() {
                    @Override
                    public boolean test(Result<FeedBackResponse> charSequenceResult) throws Exception {
                        return charSequenceResult.isOk() &&
                                charSequenceResult.getData() != null;
                    }
                })
                .map(new Function<Result<FeedBackResponse>, FeedBackResponse>() {
                    @Override
                    public FeedBackResponse apply(Result<FeedBackResponse> result) {
                        return result.getData();
                    }
                })
                .flatMap(new Function<FeedBackResponse, Publisher<Boolean>>() {
                    @Override
                    public Publisher<Boolean> apply(FeedBackResponse feedBackResponse) throws Exception {
                        FeedBack latest = FeedbackQuery.findLatestPlatformFeedBack();
                        long time = 0L;
                        if (latest != null) {
                            time = latest.time;
                        }
                        // With no stored platform message the cutoff is 0, so any positive
                        // response time counts as new. For example, a response time of 5000
                        // against a latest platform message at 4000 gives true.
                        return Flowable.just(feedBackResponse.responseTime > time);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean hasNew) throws Exception {
                        // Waiting is cleared only when something new arrived; otherwise the next
                        // refresh asks again. setNewFeedback runs in both cases, so a FeedbackChangedEvent is
                        // always posted.
                        if (hasNew) {
                            setWaitingFeedback(false);
                        }
                        setNewFeedback(hasNew);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        // The subscription is kept in the static set so flush can cancel a request still in
        // flight.
        disposables.add(disposable);
    }

    public void flush() {
        if (disposables != null) {
            // clear disposes the pending subscriptions but leaves the set usable, so later
            // refreshes can still register.
            disposables.clear();
        }
    }

    private static class InstanceHolder {

        private static final FeedbackState INSTANCE = new FeedbackState();
    }
}
