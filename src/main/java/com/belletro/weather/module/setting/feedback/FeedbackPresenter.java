/*
 * Drives the feedback chat screen. loadFeedbacks pages stored messages out of the LitePal database
 * on an io thread and hands the growing list to the view. syncFeedbacks pulls messages newer than
 * the local ones from the server, saves them and then reloads. The two send methods post a text or
 * picture message, save the server's copy and append it. Paging state lives in models and
 * lastTime, which loadFeedbacks advances on each call, while lastShownModel links the first loaded
 * page to later toModel calls so each appended bubble decides on time and avatar relative to the
 * previous one.
 */
package com.belletro.weather.module.setting.feedback;

import android.content.Context;
import android.util.Log;

import com.belletro.weather.event.FlagHolder;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.network.ApiException;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.util.DeviceUtil;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.FeedBack;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.reactivestreams.Publisher;

public class FeedbackPresenter extends BasePresenter<FeedbackWeaActivity> {

    // 已从本地数据库加载并显示在界面上的所有消息
    private ArrayList<FeedbackModel> models;
    // 最上面的那条消息的 time 值,用来从数据库分页读取消息
    private long lastTime;
    // lastShownModel 用来判断是否需要显示时间和头像
    private FeedbackModel lastShownModel;

    public FeedbackPresenter() {
        models = new ArrayList<>();
        // Zero is the sentinel that loadLocalFeedbacks checks to choose the first-page query
        // instead of paging with findBefore.
        lastTime = 0L;
    }

    // 加载本地消息
    public void loadFeedbacks(final Context context) {
        // An empty page goes straight to completion, so the view is not updated and lastTime keeps
        // its value.
        addDisposable(loadLocalFeedbacks(context)
                .map(new Function<List<FeedBack>, List<FeedbackModel>>() {
                    @Override
                    public List<FeedbackModel> apply(List<FeedBack> feedBacks) {
                        List<FeedbackModel> listFeedBacks = new ArrayList<>();
                        int size = feedBacks.size();
                        Calendar now = Calendar.getInstance();
                        int year = now.get(Calendar.YEAR);
                        int month = now.get(Calendar.MONTH) + 1;
                        int day = now.get(Calendar.DAY_OF_MONTH);
                        // Messages from today show only HH:mm, older ones the full date. With now
                        // on day d, a message on day d shows e.g. 09:05, and one on day d-1 shows
                        // the year-month-day form. Both are compared against the current day,
                        // taken once before the loop.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                        for (int i = 0; i < size; i++) {
                            FeedBack feedBack = feedBacks.get(i);
                            FeedbackModel model = new FeedbackModel(feedBack);
                            if (model.year == year && model.month == month && model.day == day) {
                                model.timeText = timeFormat.format(new Date(feedBack.time));
                            } else {
                                model.timeText = dateFormat.format(new Date(feedBack.time));
                            }
                            listFeedBacks.add(model);
                        }
                        // The page is reversed and inserted at index 0 of models, so each further
                        // page lands above what is already listed. After the reversal, its first
                        // entry supplies the time the next call passes to findBefore.
                        Collections.reverse(listFeedBacks);
                        models.addAll(0, listFeedBacks);
                        lastTime = listFeedBacks.get(0).getFeedBack().getTime();
                        // On the first page, the bottom message is the one the next toModel() call
                        // compares against for date and type.
                        if (lastShownModel == null) {
                            lastShownModel = listFeedBacks.get(listFeedBacks.size() - 1);
                        }
                        return models;
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        EventBus.getDefault().post(new FlagHolder(false));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<FeedbackModel>>() {
                    @Override
                    public void accept(List<FeedbackModel> models) throws Exception {
                        // The argument is the presenter's whole accumulated models list, not just
                        // the new page, so the view receives every loaded message each time.
                        getView().setFeedbacks(models);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    // 加载本地消息, 第一次加载时 lastTime 为 0,读取最新的消息,本地没有消息时先保存一条默认消息;之后按 lastTime 向前分页读取
    private Flowable<List<FeedBack>> loadLocalFeedbacks(final Context context) {
        return Flowable.create(new FlowableOnSubscribe<List<FeedBack>>() {
            @Override
            public void subscribe(FlowableEmitter<List<FeedBack>> emitter) {
                List<FeedBack> feedBacks = new ArrayList<>();
                if (lastTime == 0) {
                    // When the table is empty on the first load, a default message stamped with
                    // the current time is saved, so findRecent does not run against an empty
                    // table.
                    if (FeedbackQuery.findLatest() == null) {
                        // 保存默认消息
                        FeedBack defaultMsg = FeedBack.makeDefault(context);
                        defaultMsg.time = System.currentTimeMillis();
                        defaultMsg.save();
                    }
                    feedBacks.addAll(FeedbackQuery.findRecent());
                } else {
                    feedBacks.addAll(FeedbackQuery.findBefore(lastTime));
                }
                // Nothing is emitted for an empty result, which is what lets the map step in
                // loadFeedbacks index get(0) and size()-1 without checks.
                if (!feedBacks.isEmpty()) {
                    emitter.onNext(feedBacks);
                }
                emitter.onComplete();
            }
        }, BackpressureStrategy.MISSING).subscribeOn(Schedulers.io());
    }

    /**
     * 向服务器请求从本地最新消息的时间到当前的所有消息;
     * 本地没有消息或只有默认消息时,请求最近一年的消息.
     * 消息存到数据库,刷新显示,
     * 网络请求异常,刷新显示界面,保证显示的有消息
     */
    public void syncFeedbacks(final Context context) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<Long>() {
            @Override
            public void subscribe(FlowableEmitter<Long> emitter) {
                // Writes every stored row to the debug log before the checks below.
                for (Object f : LitePal.findAll(FeedBack.class)) {
                    Log.d("FeedbackDebug", "feed=" + f);
                }
                FeedBack latest = FeedbackQuery.findLatest();
                int count = FeedbackQuery.count();
                long time;
                if (count == 0 || (count == 1 && latest.isDefaultMsg())) {
                    // 本地消息表为空(除了默认消息):同步最近一年的消息
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.YEAR, -1);
                    time = calendar.getTimeInMillis();
                } else {
                    // Otherwise the newest local message's time is passed as the starting time of
                    // the request.
                    time = latest.time;
                }
                emitter.onNext(time);
                emitter.onComplete();
            }
        }, BackpressureStrategy.MISSING)
        .subscribeOn(Schedulers.io())
        .flatMap(new Function<Long, Publisher<Result<List<FeedBack>>>>() {
            @Override
            public Publisher<Result<List<FeedBack>>> apply(Long time) {
                return ApiServiceFactory.getFeedbackService()
                        .getFeedbacks(SessionManager.getToken(), time, AppUtil.getPackageName());
            }
        })
        .filter(new Predicate<Result<List<FeedBack>>>() {
            @Override
            public boolean test(Result<List<FeedBack>> feedBacks) throws Exception {
                // A failed result or an empty list is dropped here. That leaves firstOrError with
                // no item and turns it into an error, so the error consumer's reload covers both
                // "no new messages" and a network failure.
                return feedBacks.isOk() && !feedBacks.getData().isEmpty();
            }
        })
        .map(new Function<Result<List<FeedBack>>, List<FeedBack>>() {
            @Override
            public List<FeedBack> apply(Result<List<FeedBack>> listResult) {
                return listResult.getData();
            }
        })
        .doOnNext(new Consumer<List<FeedBack>>() {
            @Override
            public void accept(List<FeedBack> feedBacks) throws Exception {
                // 收到消息后将新消息状态改为false
                FeedbackState.setNewFeedback(false);
            }
        })
        // 第一个请求拿到数据就结束
        .firstOrError().subscribeOn(Schedulers.io())
        .subscribe(new Consumer<List<FeedBack>>() {
            @Override
            public void accept(List<FeedBack> feedBacks) throws Exception {
                // No observeOn precedes this consumer, so the database writes below run off the
                // main thread. loadFeedbacks switches to the main thread itself before touching
                // the view.
                int count = FeedbackQuery.count();
                FeedBack latest = FeedbackQuery.findLatest();
                // The default message is stamped one millisecond before the first received
                // message: if that message has time 1000, the default gets 999. With no local rows
                // a new default is saved; with only the default present, it is updated in place by
                // id.
                if (count == 0) {
                    FeedBack defaultMsg = FeedBack.makeDefault(context);
                    defaultMsg.time = feedBacks.get(0).time - 1;
                    defaultMsg.save();
                } else if (count == 1 && latest.isDefaultMsg()){
                    latest.time = feedBacks.get(0).time - 1;
                    latest.update(latest.id);
                }
                // Each received message is stamped with the current session token before it is
                // saved.
                for (FeedBack feedBack : feedBacks) {
                    feedBack.token = SessionManager.getToken();
                    feedBack.save();
                }
                // The reload uses the current lastTime, so whether it reads the first page or
                // pages further back depends on whether a load has already run.
                loadFeedbacks(context);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed or empty sync still reloads, so the screen is filled from what is
                // already stored.
                loadFeedbacks(context);
            }
        }));
    }

    public void sendFeedback(String content, String userExtraInfo) {
        // Sends a text message with client id "-1" and type FeedBack.MSG_WORD. The device model
        // and userExtraInfo are joined into one string, and the version code is read with the
        // attached view.
        addDisposable(ApiServiceFactory.getFeedbackService()
                .sendFeedback(SessionManager.getToken(), "-1", String.valueOf(FeedBack.MSG_WORD), content,
                        DeviceUtil.getDeviceModel() + userExtraInfo, DeviceUtil.getIMEI(), String.valueOf(
                                AppUtil.getVersionCode(getView())), AppUtil.getPackageName())
                .filter(new Predicate<Result<FeedBack>>() {
                    @Override
                    public boolean test(Result<FeedBack> listResult) throws Exception {
                        // Results whose errno is not Result.OK, or whose data is null, are
                        // dropped. The stream then completes with no item, so neither the success
                        // consumer nor a toast runs.
                        return listResult.getErrno() == Result.OK && listResult.getData() != null;
                    }
                })
                .map(new Function<Result<FeedBack>, FeedBack>() {
                    @Override
                    public FeedBack apply(Result<FeedBack> feedBackResult) {
                        return feedBackResult.getData();
                    }
                })
                .doOnNext(new Consumer<FeedBack>() {
                    @Override
                    public void accept(FeedBack feedBack) throws Exception {
                        feedBack.token = SessionManager.getToken();
                        // Saving happens in doOnNext, before observeOn, so the database write
                        // stays on the io thread and happens whether or not a view is attached.
                        feedBack.save();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FeedBack>() {
                    @Override
                    public void accept(FeedBack feedBack) throws Exception {
                        // The waiting flag is set before the view check, so it is recorded even
                        // when no view is attached.
                        FeedbackState.setWaitingFeedback(true);
                        if (isViewAttached()) {
                            getView().addFeedback(toModel(feedBack));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only an ApiException cause with error code 10002 shows
                        // feedback_frequently_forbid; every other failure shows
                        // network_send_failed and prints the stack trace.
                        if (throwable != null && throwable.getCause() instanceof ApiException && ((ApiException) throwable.getCause()).getErrorCode() == 10002) {
                            ToastUtils.showToastResource(R.string.feedback_frequently_forbid);
                        } else {
                            ToastUtils.showToastResource(R.string.network_send_failed);
                            throwable.printStackTrace();
                        }
                    }
                }));
    }

    public void sendFeedbackWithPicture(File picture, String userExtraInfo) {
        // Each text field goes into the part map as a text/plain body via textBody. The same
        // values are also passed as separate arguments to sendPictureFeedback.
        Map<String, RequestBody> map = new HashMap<>();
        map.put("token", textBody(SessionManager.getToken()));
        map.put("plat", textBody("com_belletro_weathercal"));
        map.put("clientId", textBody("-1"));
        map.put("msg_type", textBody(String.valueOf(2)));
        map.put("equipType", textBody(DeviceUtil.getDeviceModel() + userExtraInfo));
        map.put("equipID", textBody(DeviceUtil.getIMEI()));
        map.put("softID", textBody(String.valueOf(
                AppUtil.getVersionCode(getView()))));

        // The map key carries the part name followed by a quoted filename attribute, so the
        // picture part is sent with the file's name. The body is the whole file, typed
        // multipart/form-data.
        map.put("picture\";filename=\"" + picture.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), picture));
        // Apart from the request, the pipeline matches sendFeedback: filter on Result.OK and
        // non-null data, save with the token on the io thread, then set the waiting flag and
        // append on the main thread.
        addDisposable(ApiServiceFactory.getFeedbackService()
                .sendPictureFeedback(SessionManager.getToken(), "com_belletro_weathercal",
                        "-1", String.valueOf(2), "", DeviceUtil.getDeviceModel() + userExtraInfo,
                        DeviceUtil.getIMEI(), String.valueOf( AppUtil.getVersionCode(getView())), map, AppUtil.getPackageName())
                .filter(new Predicate<Result<FeedBack>>() {
                    @Override
                    public boolean test(Result<FeedBack> listResult) throws Exception {
                        return listResult.getErrno() == Result.OK && listResult.getData() != null;
                    }
                })
                .map(new Function<Result<FeedBack>, FeedBack>() {
                    @Override
                    public FeedBack apply(Result<FeedBack> feedBackResult) {
                        return feedBackResult.getData();
                    }
                })
                .doOnNext(new Consumer<FeedBack>() {
                    @Override
                    public void accept(FeedBack feedBack) throws Exception {
                        feedBack.token = SessionManager.getToken();
                        feedBack.save();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FeedBack>() {
                    @Override
                    public void accept(FeedBack feedBack) throws Exception {
                        FeedbackState.setWaitingFeedback(true);
                        if (isViewAttached()) {
                            getView().addFeedback(toModel(feedBack));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null && throwable.getCause() instanceof ApiException && ((ApiException) throwable.getCause()).getErrorCode() == 10002) {
                            ToastUtils.showToastResource(R.string.feedback_frequently_forbid);
                        } else {
                            ToastUtils.showToastResource(R.string.network_send_failed);
                            throwable.printStackTrace();
                        }
                    }
                }));
    }

    /**
     * Wraps one string as a text/plain request body for a single multipart field.
     */
    public RequestBody textBody(String text) {
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }

    /**
     * 每个消息气泡的上方都要显示创建时间,使用 {@link FeedbackModel#timeText} 创建;
     * 与上一条消息日期不同时显示时间 ({@link FeedbackModel#showTime});
     * 日期不同或连续的两个消息不同类型(用户和系统)时要显示头像
     *
     * @param feedBack 需要转成 Model 添加到界面的消息
     * @return 添加到界面上的 item 对象
     */
    public FeedbackModel toModel(FeedBack feedBack) {
        // timeText here is always HH:mm, unlike the dated text that loadFeedbacks gives older
        // messages.
        FeedbackModel feedbackModel = new FeedbackModel(feedBack);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        feedbackModel.timeText = timeFormat.format(new Date(feedBack.time));
        // With no previous model, the bubble shows both time and avatar.
        if (lastShownModel == null) {
            feedbackModel.showTime = true;
            feedbackModel.showPic = true;
        } else {
            // Example: a previous message on the same day with the same type gives showTime false
            // and showPic false. The same day with a different type gives showTime false and
            // showPic true. Any change of year, month or day gives both true.
            feedbackModel.showTime = lastShownModel.year != feedbackModel.year
                    || lastShownModel.month != feedbackModel.month
                    || lastShownModel.day != feedbackModel.day;
            if (feedbackModel.showTime || lastShownModel.type != feedbackModel.type) {
                feedbackModel.showPic = true;
            } else {
                feedbackModel.showPic = false;
            }
        }
        // The new model becomes the reference for the next call, so toModel must be called in the
        // order messages are appended at the bottom.
        lastShownModel = feedbackModel;
        return lastShownModel;
    }
}
