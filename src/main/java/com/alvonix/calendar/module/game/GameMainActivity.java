/*
 * Runs the early-rise punch game home screen. onCreate and every onResume load the game info from
 * ApiClient, then fill in the issue number, the bonus, the punch status, a rolling hint and the
 * today/yesterday result panels. The start button acts on the punch status: ready opens a pay
 * sheet through PayManager, countdown ticks through Timer, mHandler and updateTimeCount, and
 * punch-now sends reportPunch. The fields gameInfo, punchStatus, countdownSeconds and
 * hasServerError are shared across the async callbacks and the click handlers. EventBus
 * registration and the PayManager and ShareHelper init happen in onCreate and are undone in
 * onDestroy, which also clears the Rx disposables.
 */
package com.alvonix.calendar.module.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belletro.weathercal.R;
import com.belletro.weather.App;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.alvonix.calendar.data.account.User;
import com.alvonix.calendar.event.PunchSuccessEvent;
import com.belletro.weather.module.WeatherActivity;
import com.alvonix.calendar.module.PayManager;
import com.alvonix.calendar.module.ShareHelper;
import com.belletro.weather.module.account.AccountEvent;
import com.belletro.weather.module.account.SessionManager;
import com.alvonix.calendar.module.account.AvatarHelper;
import com.belletro.weather.module.browser.BrowserActivity;
import com.alvonix.calendar.module.calendar.month.DateParser;
import com.alvonix.calendar.module.note.util.DayDiffUtils;
import com.belletro.weather.module.setting.feedback.FeedbackWeaActivity;
import com.alvonix.calendar.network.ApiClient;
import com.belletro.weather.network.Result;
import com.alvonix.calendar.network.config.ShareConfig;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.util.DateUtil;
import com.eldeno.clock.starclock.utils.DensityUtil;
import com.alvonix.calendar.util.ImageOptions;
import com.eldeno.clock.starclock.utils.NetworkUtils;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.util.StatusBarUtils;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.widget.BottomSheetDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements PayManager.PayCallback so that a failed pay started from showPayDialog comes back to
 * onPayError on this activity.
 */
public class GameMainActivity extends AppCompatActivity implements PayManager.PayCallback{
    private static final String TAG = "GameMainActivity";
    /**
     * Prefs flag read by the start button in the ready state: while it is true, the button only
     * shows a toast and no second pay sheet opens. updateInfoToUI clears it; this class never sets
     * it to true.
     */
    public static final String ORDER_PAY_SUCCESS_KEY = "sp_update_order_pay_success";
    /**
     * Prefs key under which loadLastAward stores the latest award amount.
     */
    public static final String LAST_AWARD_KEY = "sp_game_punch_last_award";
    /**
     * Prefs key holding a pay time in millis. updateInfoToUI reads it to decide when the pay flag
     * expires; this class never writes it.
     */
    public static final String ORDER_PAY_SUCCESS_TIME_KEY = "sp_update_order_pay_success_TIME";
    /**
     * Source tag taken from the launching intent's "from" extra. onResume replaces null with a
     * fixed label before sending it as the exposure analytics property.
     */
    private String fromSource;

    /**
     * Rebuilt on each loginWechat call rather than kept from onCreate.
     */
    private IWXAPI wxApi;

    private AlertDialog infoDialog;
    private BottomSheetDialog payDialog;
    private AlertDialog errorDialog;

    /**
     * Status codes as the server returns them from getPunch().getStatus(). They are compared
     * against punchStatus and against the status read in the start-button click.
     */
    private static final int STATUS_READY = 0;
    private static final int STATUS_COUNTDOWN = 1;
    private static final int STATUS_PUNCH_NOW = 2;
    /**
     * Used by updateTimeCount to split countdownSeconds into hours, minutes and seconds.
     */
    private static final int SECONDS_PER_HOUR = 60 * 60;
    private static final int SECONDS_PER_MINUTE = 60;
    private static final int NO_STATUS = 0;

    private View notificationContainer;
    private TextView notificationText;
    private Timer countdownTimer;
    private TimerTask countdownTask;

    private View gameRuleView;
    private TextView feedbackButton;
    private TextView issueNumberView;
    private TextView issueSummaryView;
    private TextView issueBonusView;

    private View gameMineView;
    private ImageView gameMineImage;

    private TextView startGameView;

    private ImageView championImage;
    private TextView championName;
    private TextView championTime;

    private ImageView secondImage;
    private TextView secondName;
    private TextView secondTime;

    private ImageView thirdImage;
    private TextView thirdName;
    private TextView thirdTime;

    private ImageView shareWechatButton;
    private ImageView shareCircleButton;

    private View punchTimeNotification;
    private View todayYesterdayPanel;
    private View noStateNotification;
    private View todayYesterdayState;

    private TextView noStateText;
    private TextView yesterdayView;
    private TextView todayView;
    private TextView punchTipView;

    private TextView successCountView;
    private TextView failCountView;

    /**
     * Seconds left in the countdown. It is set from the server on each load and decremented once
     * per timer tick in mHandler.
     */
    private int countdownSeconds;
    /**
     * -1 until the first successful load, so it matches no status constant. In that state
     * updateTimeCount shows the punch-now text.
     */
    private int punchStatus = -1;

    /**
     * Set by showErrorState and cleared after a successful load. The click handlers check it to
     * show the server-error dialog instead of acting.
     */
    private boolean hasServerError = false;
    /**
     * Null until loadGameInfo succeeds. updateRecordPanel, punchPay and the start-button click all
     * check it first.
     */
    private GameMainInfo gameInfo;
    private AlertDialog mAlertDialog;

    /**
     * Collects every Rx subscription started here so that onDestroy can drop them all together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * 最新一轮奖金
     */
    private float mLastAward = 1.09f;

    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main looper. Timer ticks from the background thread therefore update views on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what){
                case 0:
                    // The decrement comes before the redraw, so the first tick, one second after
                    // startTimer, shows the original count minus one.
                    countdownSeconds--;
                    updateTimeCount();
                    break;
                default:
                    // startTimer only ever sends message code 0, so any other code is treated as a
                    // programming error.
                    throw new IllegalArgumentException("Invalid message code: " + message.what);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(intent != null){
            // May stay null. onResume substitutes a default before sending analytics.
            fromSource = intent.getStringExtra("from");
        }

        // Registered before any request goes out, so account and pay events posted during loading
        // reach onAccountEvent and onPayResult. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        ShareHelper.getInstance().init(this);
        PayManager.getInstance().init(this);

        StatusBarUtils.setStatusBarColor(this, getColor(R.color.game_main_system_ui_color), 0);
        StatusBarUtils.setNavigationBarColor(this, getColor(R.color.white));
        // Lets the layout draw under the status bar. The top margin set below then pushes the
        // toolbar back into view.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_game_main);

        // The toolbar container gets a top margin equal to the status bar height. Because the
        // params are wrapped as RelativeLayout.LayoutParams, its parent has to be a
        // RelativeLayout.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        View titleView = findViewById(R.id.game_widget_toolbar_common);
        ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(titleView.getLayoutParams());
        marginParams.setMargins(0, statusBarHeight, 0, 0);
        titleView.setLayoutParams(new RelativeLayout.LayoutParams(marginParams));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.game_main_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar navigation icon closes the screen, the same as the home item in
        // onOptionsItemSelected.
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                finish();
            }
        });

        // initView has to run first, because the loaders in initData write into the views it looks
        // up.
        initView();
        initData();
    }

    /**
     * Refreshes the avatar, then starts two independent requests. loadGameInfo runs again from
     * onResume, so on first launch the game info is requested twice.
     */
    private void initData(){
        refreshAccountAvatar();
        loadGameInfo();
        loadLastAward();
    }

    /**
     * The filter drops replies that are not ok or carry null data, so such replies change neither
     * the UI nor hasServerError. Only a stream error reaches showErrorState.
     */
    private void loadGameInfo(){
        Disposable loadDisposable = ApiClient.getService()
                .getGameMainInfo(GameConfig.getToken())
                .filter(new Predicate<Result<GameMainInfo>>() {
                    @Override
                    public boolean test(Result<GameMainInfo> result) throws Exception {
                        return result.isOk() && result.getData() != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<GameMainInfo>>() {
                    @Override
                    public void accept(Result<GameMainInfo> result) throws Exception {
                        Log.i("testGame", "loadInfo Result == " + result);
                        // Replaces the shared gameInfo, which the click handlers and
                        // updateRecordPanel read later.
                        gameInfo = result.getData();
                        Log.i("testGame", "loadInfo data game_no = " + gameInfo.getGame().getGame_no());
                        updateInfoToUI(gameInfo);
                        // Stores the apply number from the punch section, not the game number from
                        // the game section.
                        saveGameNo(gameInfo.getPunch().getApplyNameNo());
                        hasServerError = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        showErrorState(R.string.punch_server_error);
                        Log.i("testGame", "loadInfo data empty Exception");
                    }
                });
        disposables.add(loadDisposable);
    }

    /**
     * Shows dashes for the issue and bonus and the given message in the punch tip. gameInfo is
     * left as it was, so values from an earlier load stay in place behind the error flag.
     */
    private void showErrorState(int msgRes) {
        hasServerError = true;
        issueNumberView.setText("--");
        issueBonusView.setText("--");
        punchTimeNotification.setVisibility(View.VISIBLE);
        punchTipView.setText(getString(msgRes));
    }

    /**
     * Tokens starting with "@" get a re-login toast and no request is sent. Responses with any
     * other errno than 10000 show a failure toast. On success, PunchSuccessEvent is posted before GameDetails
     * opens for the same punch number.
     */
    private void reportPunch() {
        String wxToken = GameConfig.getToken();
        Log.i("testGame", "wxToken is " + wxToken);
        // The token is checked before the request is built. With a token starting with "@",
        // nothing is sent and gameInfo is not touched.
        if (wxToken.startsWith("@")) {
            ToastUtils.show(R.string.punch_report_relogin);
            return;
        }
        // gameInfo is not null here: the start button only calls this after its own null check.
        Disposable punchDisposable = ApiClient.getService()
                .reportPunch(GameConfig.getToken(), gameInfo.getPunch().getPunchGameNo(), getString(R.string.game_mine_punch_report_app_id))
                .filter(new Predicate<GamePunchReport>() {
                    @Override
                    public boolean test(GamePunchReport gamePunchReport) throws Exception {
                        return gamePunchReport != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GamePunchReport>() {
                    @Override
                    public void accept(GamePunchReport gamePunchReport) throws Exception {
                        int erroNo = gamePunchReport.getErrno();
                        Log.i("testGame", "punchReport gameMainInfo == " + gamePunchReport);
                        Log.i("testGame", "punchReport erroNo == " + erroNo);
                        // 10000 is the only errno treated as success. Any other errno shows the
                        // fixed failure toast and opens no details screen.
                        if (erroNo == 10000) {
                            EventBus.getDefault().post(new PunchSuccessEvent());
                            Intent intent = new Intent(getApplicationContext(), GameDetails.class);
                            intent.putExtra("game_no", gameInfo.getPunch().getPunchGameNo());
                            startActivity(intent);
                        } else {
                            Toast.makeText(GameMainActivity.this, "打卡失败，确保网络连通", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Log.i("testGame", "punchReport data empty Exception");
                        ToastUtils.show(R.string.game_punch_failed);
                    }
                });
        disposables.add(punchDisposable);
    }

    /**
     * Left-pads to at least four digits. For example, 7 gives "0007", 42 gives "0042", 315 gives
     * "0315", and 12345 is returned unchanged.
     */
    private String formatIssueNumber(int issueNumber) {
        String result = null;
        if (issueNumber < 10) {
            result = "000" + issueNumber;
        } else if (issueNumber < 100) {
            result = "00" + issueNumber;
        } else if (issueNumber < 1000) {
            result = "0" + issueNumber;
        } else {
            result = issueNumber + "";
        }
        return result;
    }

    /**
     * 加载最新奖金
     */
    private void loadLastAward(){
        Disposable loadDisposable = ApiClient.getService()
                .getLastAward(GameConfig.getToken())
                .filter(new Predicate<Result<GameLastAward>>() {
                    @Override
                    public boolean test(Result<GameLastAward> result) throws Exception {
                        return result.isOk() && result.getData() != null;
                    }
                })
                .firstOrError()
                .map(new Function<Result<GameLastAward>, GameLastAward>() {
                    @Override
                    public GameLastAward apply(Result<GameLastAward> result) throws Exception {
                        return result.getData();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GameLastAward>() {
                    @Override
                    public void accept(GameLastAward result) throws Exception {
                        // Updates the share-title value in memory and also persists it under
                        // LAST_AWARD_KEY.
                        mLastAward = result.getMoney();
                        Prefs.put(LAST_AWARD_KEY, mLastAward);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        disposables.add(loadDisposable);
    }

    /**
     * Renders one server snapshot. It also decides whether to start the countdown and whether to
     * clear the pay flag, so every successful load resets the timer and the pay state.
     */
    private void updateInfoToUI(GameMainInfo gameMainInfo) {
        Log.i("testGame", "updateInfoToUI");
        if (gameMainInfo != null) {
            issueNumberView.setText(formatIssueNumber(gameMainInfo.getGame().getGame_no()));
            issueSummaryView.setText(gameMainInfo.getGame().getTitle());
            // The total money goes through formatMoney. For example, 1234.5 shows as "1,234.5".
            issueBonusView.setText("" + formatMoney(gameMainInfo.getGame().getTotal_money()));
            // The countdown and the status both come from the same punch section, so the timer
            // always starts from the server's fresh value.
            countdownSeconds = gameMainInfo.getPunch().getCountdown();
            punchStatus = gameMainInfo.getPunch().getStatus();
            Log.i("testGame", "updateInfoToUI mStatus = " + punchStatus);
            // The timer text is the fallback. Ready and punch-now override it, and in countdown
            // updateTimeCount fills in the text itself.
            int startGametext = R.string.game_start_timer_text;
            if (punchStatus == STATUS_READY) {
                startGametext = R.string.game_start_text;
            } else if (punchStatus == STATUS_PUNCH_NOW) {
                startGametext = R.string.game_start_now_text;
            }
            Log.i("testGame", "updateInfoToUI startGametext = " + getString(startGametext));
            // Draws the first value immediately, then ticks every second through startTimer.
            if (punchStatus == STATUS_COUNTDOWN) {
                updateTimeCount();
                startTimer();
            } else {
                startGameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                startGameView.setText(startGametext);
            }
            // Countdown or punch-now clears the pay flag straight away. Any other status clears it
            // only when DayDiffUtils.daysSince reports at least one day since the stored pay time
            // and the current hour is 9 or later. With no stored time, the pay time defaults to a
            // fixed date parsed from the literal below.
            if (punchStatus == STATUS_PUNCH_NOW || punchStatus == STATUS_COUNTDOWN) {
                Prefs.putBoolean(ORDER_PAY_SUCCESS_KEY, false);
            } else {
                Calendar startTime = DateParser.parse("2019年11月1日", "yyyy年M月d日");
                long payTime = Prefs.getLong(ORDER_PAY_SUCCESS_TIME_KEY, startTime.getTimeInMillis());
                long days = DayDiffUtils.daysSince(payTime);
                if (days >= 1 && Integer.parseInt(DateUtil.getCurrentHour()) >= 9) {
                    Prefs.put(ORDER_PAY_SUCCESS_KEY, false);
                }
            }
            // Re-renders the result panel for whichever tab is currently selected, so a reload
            // does not change the user's tab.
            updateRecordPanel(yesterdayView.isSelected());

            if (gameMainInfo.getRolling_hint() != null) {
                // 处理轮播
                if (gameMainInfo.getRolling_hint().getShow() == 1 && !TextUtils.isEmpty(gameMainInfo.getRolling_hint().getDisplay())) {
                    notificationContainer.setVisibility(View.VISIBLE);
                    notificationText.setText(gameMainInfo.getRolling_hint().getDisplay());
                } else {
                    notificationContainer.setVisibility(View.GONE);
                }

                // A click listener is attached only when the link is not empty. It opens the link
                // in BrowserActivity with an empty title.
                String targetUrl = gameMainInfo.getRolling_hint().getLink();
                if (!TextUtils.isEmpty(targetUrl)) {
                    notificationContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BrowserActivity.start(GameMainActivity.this, targetUrl, "");
                        }
                    });
                }
            }
        }
    }

    /**
     * Looks up every view and wires the click handlers. The handlers read gameInfo, hasServerError
     * and the Prefs pay flag at click time, so they reflect the latest load.
     */
    private void initView() {
        issueNumberView = (TextView) findViewById(R.id.issue_number);
        issueSummaryView = (TextView) findViewById(R.id.issue_summery);
        issueBonusView = (TextView) findViewById(R.id.issue_bonus);

        gameMineImage = (ImageView) findViewById(R.id.game_mine_img);
        gameMineView = findViewById(R.id.game_mine);
        // The checks run in a fixed order: connectivity first, then the server-error flag, and
        // only then login. Going offline therefore always shows the network dialog, even when the
        // user is not logged in.
        gameMineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils.isConnected()) {
                    showNetworkErrorDialog(R.string.game_network_error_content, R.string.game_network_error_ok);
                    return;
                } else if (hasServerError) {
                    showNetworkErrorDialog(R.string.punch_server_error_content, R.string.punch_server_error_ok);
                    return;
                }
                if (GameConfig.isLoggedIn()) { // 已登录
                    Intent intent = new Intent(getApplicationContext(), GameMineRecordActivity.class);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
            }
        });

        shareWechatButton = (ImageView) findViewById(R.id.game_main_share_wechat);
        shareCircleButton = (ImageView) findViewById(R.id.game_main_share_circle);
        // The share title is formatted with mLastAward at click time. A click before loadLastAward
        // returns uses the default or the last value loaded.
        shareWechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.getInstance().shareToWechat(
                        GameMainActivity.this,
                        String.format(getString(R.string.game_share_title), mLastAward),
                        ShareConfig.getInstance().getShareUrl(),
                        null,
                        "坚持早起打卡，你就能知道，早起的人到底有多赚！！！",
                        R.drawable.ic_game_share);
                EventTracker.create("share1YwxClk", TrackEvent.EventType.CLICK)
                        .put("from", "一元打卡首页").send();
            }
        });
        shareCircleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.getInstance().shareToMoments(
                        GameMainActivity.this,
                        String.format(getString(R.string.game_share_title), mLastAward),
                        ShareConfig.getInstance().getShareUrl(),
                        null,
                        "坚持早起打卡，你就能知道，早起的人到底有多赚！！！",
                        R.drawable.ic_game_share);
                EventTracker.create("share1YwxqClk", TrackEvent.EventType.CLICK)
                        .put("from", "一元打卡首页").send();
            }
        });

        startGameView = (TextView) findViewById(R.id.start_game);
        startGameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a missing login and a missing gameInfo lead to the login dialog, so the
                // status below is never read from a null object.
                if (!GameConfig.isLoggedIn() || gameInfo == null) { // 未登录
                    Log.i("testGame", "startGame initView need to Authorization");
                    showLoginDialog();
                    return;
                }
                int mStatus = gameInfo.getPunch().getStatus();
                Log.i("testGame", "initView startGame onClick state = " + mStatus);
                // A click during the countdown does nothing, and it returns before the network and
                // server checks, so no dialog appears.
                if (mStatus == STATUS_COUNTDOWN) {
                    return;
                } else if (!NetworkUtils.isConnected()) {
                    showNetworkErrorDialog(R.string.game_network_error_content, R.string.game_network_error_ok);
                    return;
                } else if (hasServerError) {
                    showNetworkErrorDialog(R.string.punch_server_error_content, R.string.punch_server_error_ok);
                    return;
                }
                if (mStatus == STATUS_READY) {
                    // The Prefs pay flag decides whether the user sees an order-update toast or a
                    // new pay sheet.
                    if(Prefs.getBoolean(ORDER_PAY_SUCCESS_KEY, false)){
                        ToastUtils.show(R.string.wechat_pay_order_update);
                    }else{
                        punchPay();
                    }
                } else if (mStatus == STATUS_PUNCH_NOW) {
                    reportPunch();
                }
            }
        });

        championImage = (ImageView) findViewById(R.id.champion_image);
        championName = (TextView) findViewById(R.id.champion_name);
        championTime = (TextView) findViewById(R.id.champion_time);

        secondImage = (ImageView) findViewById(R.id.second_image);
        secondName = (TextView) findViewById(R.id.second_name);
        secondTime = (TextView) findViewById(R.id.second_time);

        thirdImage = (ImageView) findViewById(R.id.three_image);
        thirdName = (TextView) findViewById(R.id.three_name);
        thirdTime = (TextView) findViewById(R.id.three_time);

        punchTimeNotification = findViewById(R.id.punch_time_notification);
        todayYesterdayPanel = findViewById(R.id.today_yesterday);
        noStateNotification = findViewById(R.id.no_state_notification);
        noStateText = (TextView) findViewById(R.id.no_state_notification_text);
        todayYesterdayState = findViewById(R.id.today_yesterday_state);

        punchTipView = (TextView) findViewById(R.id.punch_tip);
        yesterdayView = (TextView) findViewById(R.id.yesterday);
        todayView = (TextView) findViewById(R.id.today);
        // The tab listeners set the selection and the colour here, and updateRecordPanel then sets
        // them again with its own selected colour.
        yesterdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yesterdayView.setSelected(true);
                yesterdayView.setTextColor(getResources().getColor(R.color.game_main_text_selected_color));

                todayView.setSelected(false);
                todayView.setTextColor(getResources().getColor(R.color.game_main_text_not_selected_color));

                updateRecordPanel(true);
                EventTracker.create("DailyRecordClk", TrackEvent.EventType.CLICK)
                        .put("from", getString(R.string.game_yesterday_status))
                        .send();
            }
        });
        todayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yesterdayView.setSelected(false);
                yesterdayView.setTextColor(getResources().getColor(R.color.game_main_text_not_selected_color));

                todayView.setSelected(true);
                todayView.setTextColor(getResources().getColor(R.color.game_main_text_selected_color));

                updateRecordPanel(false);
                EventTracker.create("DailyRecordClk", TrackEvent.EventType.CLICK)
                        .put("from", getString(R.string.game_today_status))
                        .send();
            }
        });
        // Runs before any load, while gameInfo is null, so the panel starts with only the punch
        // time tip showing.
        updateRecordPanel(false);

        failCountView = (TextView) findViewById(R.id.fail_count);
        successCountView = (TextView) findViewById(R.id.success_count);

        gameRuleView = findViewById(R.id.game_rule);
        gameRuleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), GameRuleActivity.class);
                startActivity(intent);
            }
        });
        feedbackButton = (TextView) findViewById(R.id.feedback_btn);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeedback();
            }
        });

        notificationContainer = findViewById(R.id.game_notification_container);
        notificationText = (TextView) findViewById(R.id.game_notification_text);
        // A TextView must be selected for a marquee ellipsize to scroll.
        notificationText.setSelected(true);
    }

    private void openFeedback() {
        FeedbackWeaActivity.start(this);
    }

    private void resetDefaultStars() {
        failCountView.setText("0");
        successCountView.setText("0");

        championName.setText(getString(R.string.game_default_star_name));
        championTime.setText(getString(R.string.game_default_star_time));
        championImage.setImageDrawable(getResources().getDrawable(R.drawable.game_champion_avatar));
        secondName.setText(getString(R.string.game_default_star_name));
        secondTime.setText(getString(R.string.game_default_star_time));
        secondImage.setImageDrawable(getResources().getDrawable(R.drawable.game_second_avatar));
        thirdName.setText(getString(R.string.game_default_star_name));
        thirdTime.setText(getString(R.string.game_default_star_time));
        thirdImage.setImageDrawable(getResources().getDrawable(R.drawable.game_three_avatar));
    }

    /**
     * Chooses between three states: the punch time tip, when there is no info or the result
     * section's show is 0; the no-state note, when the chosen day's success and fail counts are
     * both 0; and the full counts and stars panel. The selectYesterday argument picks which day's
     * data is shown.
     */
    private void updateRecordPanel(boolean selectYesterday) {
        if (gameInfo == null || gameInfo.getResult().getShow() == 0) { // 当日选中时间提示
            punchTimeNotification.setVisibility(View.VISIBLE);
            punchTipView.setText(getString(R.string.game_punch_time));
            todayYesterdayPanel.setVisibility(View.GONE);
            noStateNotification.setVisibility(View.GONE);
            todayYesterdayState.setVisibility(View.GONE);
        } else {
            punchTimeNotification.setVisibility(View.GONE);
            todayYesterdayPanel.setVisibility(View.VISIBLE);
            todayYesterdayState.setVisibility(View.VISIBLE);
            noStateNotification.setVisibility(View.GONE);
            // Sets the tab selection to match the argument, so a call from updateInfoToUI also
            // restores the tab's look.
            if (selectYesterday) {
                todayView.setSelected(false);
                todayView.setTextColor(getResources().getColor(R.color.game_main_text_not_selected_color));

                yesterdayView.setSelected(true);
                yesterdayView.setTextColor(getResources().getColor(R.color.game_rule_btn_selected_text_color));
            } else {
                yesterdayView.setSelected(false);
                yesterdayView.setTextColor(getResources().getColor(R.color.game_main_text_not_selected_color));

                todayView.setSelected(true);
                todayView.setTextColor(getResources().getColor(R.color.game_rule_btn_selected_text_color));
            }
            if (selectYesterday) {
                List<GameMainInfo.ResultBean.YestodayBean.StarsBean> yestodar_stars = gameInfo.getResult().getYestoday().getStars();
                int failCount = gameInfo.getResult().getYestoday().getFail();
                int successCount = gameInfo.getResult().getYestoday().getSuccess();
                // When both counts are 0, the counts and the star views are left as they were and
                // are hidden behind the no-state note.
                if (failCount == 0 && successCount == 0) { // 提示无状态
                    todayYesterdayState.setVisibility(View.GONE);
                    noStateNotification.setVisibility(View.VISIBLE);
                    noStateText.setText(getString(R.string.game_yesterday_no_state_text));
                } else {
                    successCountView.setText("" + gameInfo.getResult().getYestoday().getSuccess());
                    failCountView.setText("" + gameInfo.getResult().getYestoday().getFail());
                    // When there is no star list, all three slots show the no-avatar text, a blank
                    // time and the default avatar drawable.
                    if (yestodar_stars == null || yestodar_stars.size() == 0) { // 无星耀之星
                        String noAvatar = getString(R.string.game_no_avatar_text);
                        championName.setText(noAvatar);
                        championTime.setText(" ");
                        championImage.setImageDrawable(getDrawable(R.drawable.game_avatar));

                        secondName.setText(noAvatar);
                        secondTime.setText(" ");
                        secondImage.setImageDrawable(getDrawable(R.drawable.game_avatar));

                        thirdName.setText(noAvatar);
                        thirdTime.setText(" ");
                        thirdImage.setImageDrawable(getDrawable(R.drawable.game_avatar));
                    } else {
                        // Stars are placed by title, not by position. The first title literal
                        // fills the champion slot, the second fills the second slot, and any other
                        // non-null title fills the third slot. A star with a null title is
                        // skipped, and a later star with the same title overwrites an earlier one.
                        // A slot that no star matches keeps whatever it showed before.
                        for (int i = 0; i < yestodar_stars.size(); i++) {
                            String title = yestodar_stars.get(i).getTitle();
                            if (title != null) {
                                if (title.equals("早起之星")) {
                                    championName.setText(yestodar_stars.get(i).getNickname());
                                    championTime.setText(yestodar_stars.get(i).getDesc());
                                    Glide.with(this).load(yestodar_stars.get(i).getAvatar()).apply(ImageOptions.avatarOptions()).apply(ImageOptions.avatarStyleOptions()).into(championImage);
                                } else if (title.equals("幸运之星")) {
                                    secondName.setText(yestodar_stars.get(i).getNickname());
                                    secondTime.setText(yestodar_stars.get(i).getDesc());
                                    Glide.with(this).load(yestodar_stars.get(i).getAvatar()).apply(ImageOptions.avatarOptions()).apply(ImageOptions.avatarStyleOptions()).into(secondImage);
                                } else{
                                    thirdName.setText(yestodar_stars.get(i).getNickname());
                                    thirdTime.setText(yestodar_stars.get(i).getDesc());
                                    Glide.with(this).load(yestodar_stars.get(i).getAvatar()).apply(ImageOptions.avatarOptions()).apply(ImageOptions.avatarStyleOptions()).into(thirdImage);
                                }
                            }
                        }
                    }
                }
            } else { // 今日
                // The today branch writes the counts before checking for zero, so zero counts are
                // stored in the views even though they are hidden by the no-state note.
                List<GameMainInfo.ResultBean.TodayBean.StarsBean> today_stars = gameInfo.getResult().getToday().getStars();
                int failCount = gameInfo.getResult().getToday().getFail();
                int successCount = gameInfo.getResult().getToday().getSuccess();
                successCountView.setText("" + gameInfo.getResult().getToday().getSuccess());
                failCountView.setText("" + gameInfo.getResult().getToday().getFail());
                if (failCount == 0 && successCount == 0) { // 提示无状态
                    todayYesterdayState.setVisibility(View.GONE);
                    noStateNotification.setVisibility(View.VISIBLE);
                    noStateText.setText(getString(R.string.game_today_no_state_text));
                } else {
                    successCountView.setText("" + gameInfo.getResult().getToday().getSuccess());
                    failCountView.setText("" + gameInfo.getResult().getToday().getFail());
                    if (today_stars == null || today_stars.size() == 0) { // 无星耀之星
                        String noAvatar = getString(R.string.game_no_avatar_text);
                        championName.setText(noAvatar);
                        championTime.setText(" ");
                        championImage.setImageDrawable(getDrawable(R.drawable.game_avatar));

                        secondName.setText(noAvatar);
                        secondTime.setText(" ");
                        secondImage.setImageDrawable(getDrawable(R.drawable.game_avatar));

                        thirdName.setText(noAvatar);
                        thirdTime.setText(" ");
                        thirdImage.setImageDrawable(getDrawable(R.drawable.game_avatar));
                    } else {
                        // Uses the same title-to-slot rule as the yesterday loop above.
                        for (int i = 0; i < today_stars.size(); i++) {
                            String title = today_stars.get(i).getTitle();
                            if (title != null) {
                                if (title.equals("早起之星")) {
                                    championName.setText(today_stars.get(i).getNickname());
                                    championTime.setText(today_stars.get(i).getDesc());
                                    Glide.with(this).load(today_stars.get(i).getAvatar()).apply(ImageOptions.avatarOptions()).apply(ImageOptions.avatarStyleOptions()).into(championImage);
                                } else if (title.equals("幸运之星")) {
                                    secondName.setText(today_stars.get(i).getNickname());
                                    secondTime.setText(today_stars.get(i).getDesc());
                                    Glide.with(this).load(today_stars.get(i).getAvatar()).apply(ImageOptions.avatarOptions()).apply(ImageOptions.avatarStyleOptions()).into(secondImage);
                                } else{
                                    thirdName.setText(today_stars.get(i).getNickname());
                                    thirdTime.setText(today_stars.get(i).getDesc());
                                    Glide.with(this).load(today_stars.get(i).getAvatar()).apply(ImageOptions.avatarOptions()).apply(ImageOptions.avatarStyleOptions()).into(thirdImage);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Guards against stacking a second dialog while one is showing. The dialog is shown empty, and
     * then its window gets the inflated view, a width of 302dp and a transparent background.
     */
    private void showLoginDialog() {
        if (mAlertDialog == null || !mAlertDialog.isShowing()) {
            View view = View.inflate(this, R.layout.dialog_layout_wechat_login, null);
            view.findViewById(R.id.wx_grant).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the auth request before dismissing the dialog. mAlertDialog is already
                    // assigned by the time this click can happen.
                    loginWechat();
                    EventTracker.create("Login1YClk", TrackEvent.EventType.CLICK).send();
                    mAlertDialog.dismiss();
                }
            });
            mAlertDialog = new AlertDialog.Builder(this).show();
            Window window = mAlertDialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = DensityUtil.dp2px(302);
            window.setAttributes(attributes);
            window.setContentView(view);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Reuses the login dialog layout: it hides the image, replaces the message and button text,
     * and makes the button only dismiss the dialog. The guard stops a second error dialog while
     * one is showing.
     */
    private void showNetworkErrorDialog(int message, int buttonText) {
        if (errorDialog == null || !errorDialog.isShowing()) {
            View view = View.inflate(this, R.layout.dialog_layout_wechat_login, null);
            TextView messageView = (TextView) view.findViewById(R.id.textView);
            ImageView weChatView = (ImageView) view.findViewById(R.id.weChat);
            weChatView.setVisibility(View.GONE);
            messageView.setText(getString(message));
            TextView buttonView = (TextView) view.findViewById(R.id.btn_ok);
            buttonView.setText(getString(buttonText));
            view.findViewById(R.id.wx_grant).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDialog.dismiss();
                }
            });
            errorDialog = new AlertDialog.Builder(this).show();
            Window window = errorDialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = DensityUtil.dp2px(302);
            window.setAttributes(attributes);
            window.setContentView(view);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Sends a WeChat SDK auth request with the user-info scope. This method does not handle the
     * result. If WeChat is not installed, or its supported API level is below the threshold, only
     * a toast is shown.
     */
    public void loginWechat() {
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.show(getString(R.string.wechat_not_install));
        } else if (wxApi.getWXAppSupportAPI() < 620823552) {
            ToastUtils.show(getString(R.string.please_update_weixin));
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "none";
            wxApi.sendReq(req);
        }
    }

    /**
     * Copies the account session user and token into GameConfig when the session status equals the
     * login-type literal and either there is no game user or the pictures differ. It then loads
     * the avatar of whatever game user is stored.
     */
    private void refreshAccountAvatar() {
        User accountUser = SessionManager.getUser();
        User gameUser = GameConfig.getUser();
        String accountType = SessionManager.getUserStatus();

        if (accountUser != null && accountType.equals("微信登录")) {
            if (gameUser == null || !accountUser.getPicture().equals(gameUser.getPicture())) {
                GameConfig.saveUser(SessionManager.getUser());
                GameConfig.saveToken(accountUser.getSsoToken());
            }
        }
        // Read again because the block above may just have saved a new user.
        gameUser = GameConfig.getUser();
        if(gameUser != null){
            String url = AvatarHelper.getAvatarUrl(gameUser, 0);
            // If no game user is stored, the avatar image is left as it was.
            Glide.with(this).load(url).apply(ImageOptions.avatarOptions()).apply(ImageOptions.avatarStyleOptions()).into(gameMineImage);
        }
    }

    /**
     * Opens the pay sheet for the apply number and price of the current game. It does nothing when
     * gameInfo is null, and it always returns 0.
     */
    private int punchPay() {
        Log.i("testGame", "punchPay start");
        if (gameInfo != null) {
            Log.i("testGame", "punchPay start no = " + gameInfo.getPunch().getApplyNameNo());
            showPayDialog(gameInfo.getPunch().getApplyNameNo(), gameInfo.getGame().getPrice());
        }
        return 0;
    }

    /**
     * The BottomSheetDialog instance is reused, but the content view is inflated again on each call so
     * the pay listener captures the current number.
     */
    private void showPayDialog(final int no, float price) {
        // The sheet instance is created once and reused. setStyle below swaps in the freshly
        // inflated content each time.
        if (payDialog == null) {
            payDialog = new BottomSheetDialog(this);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.custom_wechat_pay_dialog, null);
        TextView textView = (TextView) view.findViewById(R.id.wechat_price);
        textView.setText(String.valueOf(price));
        view.findViewById(R.id.wechat_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String wxToken = GameConfig.getToken();
                Log.i("testGame", "wxToken is " + wxToken);
                // A token starting with "@" shows a re-login toast and leaves the sheet open.
                if (wxToken.startsWith("@")) {
                    ToastUtils.show(R.string.wechat_pay_relogin);
                } else {
                    boolean payDebug = "com.example.weathercal".equals("com.example.starcalendar");
                    int productId = payDebug ? 2 : 1;
                    // This activity is passed as the callback, so a failed pay ends up in
                    // onPayError.
                    PayManager.getInstance().pay(GameMainActivity.this, wxToken, no, productId, GameMainActivity.this);

                    EventTracker.create("Payment1YClk", TrackEvent.EventType.CLICK)
                            .put("from", getString(R.string.game_start_text).replace("\n", ""))
                            .send();
                    // The sheet is dismissed only after the pay call and the click event have been
                    // sent.
                    payDialog.disappear();
                }
            }
        });
        payDialog.setStyle(view);
        payDialog.show();
    }

    /**
     * Status 2 clears the game user and token and then refreshes the avatar. Because no game user
     * is left, no avatar load is issued. Status 8 only refreshes, and any other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        switch (event.getStatus()) {
            case 2:
                GameConfig.saveUser(null);
                GameConfig.saveToken(null);
                refreshAccountAvatar();
                break;
            case 8:
                refreshAccountAvatar();
                break;
        }
    }

    /**
     * Uses EventBus's default posting thread mode, so it runs on whichever thread posts the event.
     * It only logs, which is why it does not touch any views.
     */
    @Subscribe
    public void onPayResult(PayResultEvent payResultEvent) {
        int resultCode = payResultEvent.getStatus();
        Log.i("testGame", "onPayResult status = " + resultCode);
        if (resultCode == BaseResp.ErrCode.ERR_OK) {
            Log.i("testGame", "pay success");
        } else if (resultCode == BaseResp.ErrCode.ERR_COMM) {
            Log.i("testGame", "pay fail");
        } else if (resultCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            Log.i("testGame", " pay cancel");
        }
    }

    /**
     * Returns true without inflating any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
     public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Releases the helpers initialised in onCreate and clears the disposables, so load callbacks
     * no longer reach views after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        PayManager.getInstance().release();
        ShareHelper.getInstance().release();
        EventBus.getDefault().unregister(this);
        if(disposables != null){
            disposables.clear();
        }
        super.onDestroy();
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
    }

    /**
     * Reloads on every resume unless the device is offline. Offline, it shows the error state with
     * the network message and keeps the old gameInfo. An exposure event is sent each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!NetworkUtils.isConnected()){
            showErrorState(R.string.game_network_error);
        }else{
            loadGameInfo();
        }
        if(fromSource == null){
            fromSource = "提醒页banner图";
        }
        EventTracker.create("Home1YExp", TrackEvent.EventType.EXPOSE).put("from", fromSource).send();
    }

    /**
     * Stops the ticking timer. The next onResume reload restarts it from the server's countdown if
     * the status is still countdown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i("testGame", "onPause status = " + punchStatus);
        stopTimer();
    }

    /**
     * When App reports no other activities, WeatherActivity is started before this one finishes,
     * so going back lands on the weather screen.
     */
    @Override
    public void onBackPressed() {
        if (!App.hasMultipleActivities()) {
            WeatherActivity.start(this);
        }
        super.onBackPressed();
    }

    /**
     * Cancels any previous timer and task first, so only one source of ticks ever decrements
     * countdownSeconds.
     */
    private void startTimer() {
        Log.i("testGame", "startTimer Status = " + punchStatus);
        if(countdownTimer != null){
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if(countdownTask != null){
            countdownTask.cancel();
            countdownTask = null;
        }
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        };
        // The first tick fires after one second, so a countdown of 10 shows 00:00:10 for a full
        // second before 00:00:09.
        countdownTimer.schedule(countdownTask, 1000, 1000);
    }

    private void stopTimer(){
        Log.i("testGame", "stopTimer Status = " + punchStatus);
        if(countdownTimer != null){
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if(countdownTask != null){
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    /**
     * In countdown, a positive count is shown as hh:mm:ss. For example, 3725 seconds gives hour 1,
     * minute (3725 - 3600) / 60 = 2 and second 125 % 60 = 5, so the text reads "01:02:05". Hours
     * of 100 or more show three digits.
     */
    private void updateTimeCount(){
        Log.i("testGame", "updateTimeCount start Status = " + punchStatus);
        if(punchStatus == STATUS_COUNTDOWN){
            // At zero, the timer stops and the text switches to punch-now. punchStatus is still
            // countdown, though, so the start button keeps ignoring clicks until the next load
            // brings a new status.
            if (countdownSeconds <= 0) {
                stopTimer();
                startGameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                startGameView.setText(R.string.game_start_now_text);
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(countdownSeconds);
                int hour = countdownSeconds / SECONDS_PER_HOUR;
                int minute = (countdownSeconds - hour * SECONDS_PER_HOUR) / SECONDS_PER_MINUTE;
                int second = (countdownSeconds - hour * SECONDS_PER_HOUR) % SECONDS_PER_MINUTE;
                String time = "";
                if (hour < 10) {
                    time += "0" + hour + ":";
                } else {
                    time += "" + hour + ":";
                }
                if (minute < 10) {
                    time += "0" + minute + ":";
                } else {
                    time += "" + minute + ":";
                }
                if (second < 10) {
                    time += "0" + second;
                } else {
                    time += "" + second;
                }
                Log.i("testGame", "updateTimeCount time = " + time);
                startGameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                startGameView.setText(String.format(getString(R.string.game_start_timer_text), time));
            }
        }else {
            // Outside countdown, ready shows the start text, and every other value, including the
            // initial -1, shows the punch-now text.
            int startGametext = R.string.game_start_now_text;
            if (punchStatus == STATUS_READY) {
                startGametext = R.string.game_start_text;
            }
            Log.i("testGame", "updateTimeCount startGametext = " + getString(R.string.game_issue_number_text));
            startGameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            startGameView.setText(startGametext);
        }
    }

    /**
     * Launches this screen with the "from" extra that onCreate reads into fromSource.
     */
    public static void start(Activity activity,String from){
        ActivityLauncher.create().
                putExtra("from",from)
                .from(activity)
                .to(GameMainActivity.class)
                .launch();
    }

    /**
     * Stores the number under the plain key "game_no", not under one of the class constants.
     */
    private void saveGameNo(int no){
        Prefs.put("game_no", no);
    }

    /**
     * PayManager's failure callback. It shows the server-error toast and leaves the pay flag
     * unchanged.
     */
    @Override
    public void onPayError() {
        ToastUtils.show(R.string.punch_server_error);
    }

    /**
     * 格式化奖金
     */
    private String formatMoney(float money){
        String finalMoney = String.valueOf(money);
        String[] splitMoneys = finalMoney.split("\\.");
        DecimalFormat decimalFormat;
        int integerPart;
        int fractionPart;
        if(splitMoneys.length > 1){
            integerPart = Integer.parseInt(splitMoneys[0]);
            // The fraction is parsed as an int only to test it for zero. Its digit count is taken
            // from the string, so "05" still counts as two digits.
            fractionPart = Integer.parseInt(splitMoneys[1]);
            if(integerPart > 0){
                if(splitMoneys[1].length() > 1 && fractionPart > 0){
                    decimalFormat = new DecimalFormat("#,###.00");
                }else if(fractionPart > 0){
                    decimalFormat = new DecimalFormat("#,###.0");
                }else{
                    decimalFormat = new DecimalFormat("#,###");
                }
            }else{
                if(splitMoneys[1].length() > 1 && fractionPart > 0){
                    decimalFormat = new DecimalFormat("0.00");
                }else if(fractionPart > 0){
                    decimalFormat = new DecimalFormat("0.0");
                }else{
                    decimalFormat = new DecimalFormat("0");
                }
            }
        }else{
            integerPart = Integer.parseInt(finalMoney);
            if(integerPart > 0){
                decimalFormat = new DecimalFormat("#,###");
            }else{
                decimalFormat = new DecimalFormat("0");
            }
        }
        return decimalFormat.format(money);
    }

}
