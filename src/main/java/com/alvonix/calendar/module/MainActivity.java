/*
 * Runs the app's main screen: a pager that cannot be swiped, showing one fragment per bottom tab
 * and rebuilt from the saved mode by initViewPager. initData records where the launch came from
 * and registers for bus events and date broadcasts. It then either shows the legal dialog or
 * starts a permission chain that goes phone state, then storage, then SMS, and ends in the version
 * guide and a calendar refresh. Tab changes pass through onPageSelected, which checks the fragment
 * type at each position because the page list shifts when the headline page is added. A stored
 * year, month and day is checked on resume and on time broadcasts, and the screen restarts itself
 * when the day changes.
 */
package com.alvonix.calendar.module;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.android.newsflow.home.NewsFlow;
import com.belletro.weathercal.R;
import com.alvonix.CalendarPushActions;
import com.belletro.weather.App;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.belletro.weather.data.account.AccountSync;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.account.AccountEvent;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.BackPressHandler;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.browser.PlayActivity;
import com.belletro.weather.module.report.ReportApiRepository;
import com.belletro.weather.module.calendar.WeatherFragment;
import com.belletro.weather.module.calendar.CalendarDataManager;
import com.belletro.weather.module.calendar.PermissionInfo;
import com.alvonix.calendar.module.calendar.female.FemaleRemindFragment;
import com.alvonix.calendar.module.calendar.female.FemaleSetting;
import com.alvonix.calendar.module.calendar.recommend.RecommendCache;
import com.belletro.weather.module.calendar.weather.WeatherContainerFragment;
import com.belletro.weather.module.calendar.weather.home.WeatherDetailDTO;
import com.alvonix.calendar.module.follow.recommend.RecommendFragment;
import com.alvonix.calendar.module.game.GameConfig;
import com.alvonix.calendar.module.headline.HeadlineFragment;
import com.alvonix.calendar.module.mask.LeftBottomMaskView;
import com.belletro.weather.module.mine.MineToolsFragment;
import com.belletro.weather.module.remind.RemindWeaFragment;
import com.alvonix.calendar.module.setting.AppSettings;
import com.belletro.weather.module.setting.feedback.FeedbackState;
import com.belletro.weather.module.note.MedalManager;
import com.alvonix.calendar.util.ActivityUtils;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.util.StatusBarUtils;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.util.LogUtil;
import com.belletro.weather.widget.InsettableLayout;
import com.belletro.weather.widget.NoScrollViewPager;
import com.belletro.weather.widget.SubscribeEvent;
import com.belletro.weather.widget.bottomtab.AlphaTabView;
import com.belletro.weather.widget.bottomtab.AlphaTabsIndicator;
import com.belletro.weather.widget.bottomtab.TabClickListener;
import com.alvonix.upgrade.UpgradeManager;
import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as both the pager's page-change listener and the tab indicator's click listener.
 * onPageSelected sets the status bar and sends tracking events, while onTabClick records the last
 * tapped tab.
 */
public class MainActivity extends VActivity implements ViewPager.OnPageChangeListener, TabClickListener {

    public static final String PREF_HAS_SHOW_MODE_GUIDE = "has_show_mode_guide";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_TAB = "tab";
    public static final String EXTRA_MODE_CHANGE = "mode_change";
    public static final String EXTRA_SAVE_MODE_CHANGE = "save_mode_change";
    private static final String KEY_MODE_VIEW_TAG = "mode_view_tag";
    /**
     * Request codes that onRequestPermissionsResult switches on to continue the permission chain,
     * so each must stay distinct.
     */
    public static final int REQUEST_SMS_PERMISSIONS = 1000;
    public static final int REQUEST_PHONE_STATE_PERMISSION = 999;
    public static final int REQUEST_STORAGE_PERMISSION = 998;
    /**
     * Pager positions as built by initViewPager: calendar at 0 and weather at 1. Positions 2, 3
     * and 4 hold different fragments depending on whether the headline page is enabled, so code
     * that uses them also checks the fragment type.
     */
    private static final int TAB_WEATHER = 1;
    private static final int TAB_CALENDAR = 0;
    private static final int TAB_REMIND = 2;
    private static final int TAB_MINE = 3;
    private static final int TAB_DISCOVER = 4;

    private static final boolean DEMO_MODE = false;

    public static final String PREF_HAS_SHOW_MODE_SELECT_GUIDE = "has_show_mode_select_guide";
    public static final String PREF_FIRST_STAR_CLOCK_GUIDE = "first_star_clock_guide";
    public static final String PREF_UNREAD_LEGAL_AGREEMENT = "unread_legal_agreement";
    public static final String PREF_UNREAD_VERSION_GUIDE = "unread_version_guide";

    public static final String PREF_HAS_SHOW_MODE_SELECT_TIPS = "has_show_mode_select_tips";
    public static final String PREF_HAS_SHOW_FEMALE_MODE_SELECT_TIPS = "has_show_female_mode_select_tips";

    private static final String TAG = MainActivity.class.getSimpleName();


    private BackPressHandler mBackPressedHandler;
    private MainPagerAdapter mPagerAdapter;
    private boolean mLegalDialogShown;
    /**
     * Day of month captured with mCurrentYear and mCurrentMonth at the end of initData. onResume
     * and the date receiver compare it with the current date.
     */
    private int mCurrentDay;
    /**
     * Set in onPause and cleared in onResume, so the date receiver ignores ticks while this screen
     * is not in front.
     */
    private boolean mPaused;
    /**
     * Bottom padding in pixels, applied to the pager on each rebuild in initViewPager.
     */
    private int mBottomPadding;
    /**
     * Tab title array indexed by mode plus one, so mode -1 reads entry 0 and mode 2 reads entry 3.
     */
    private TypedArray mTabTitles;
    /**
     * Last tab passed to onTabClick, or -1 after a rebuild. selectWeatherTabIfNeeded compares
     * against it so it does not click the weather tab again.
     */
    private int mLastSelectedTab;
    private boolean mFemaleSettingOpened;
    /**
     * Time of the last back press on the calendar tab that showed the quit hint, used for the
     * two-second double-press exit.
     */
    private long mLastBackPressTime;

    @BindView(R.id.main_alpha_tab_1)
    AlphaTabView bottomTab1;
    @BindView(R.id.main_alpha_tab_2)
    AlphaTabView bottomTab2;
    @BindView(R.id.main_alpha_tab_3)
    AlphaTabView bottomTab3;
    @BindView(R.id.main_alpha_tab_4)
    AlphaTabView bottomTab4;
    @BindView(R.id.main_alpha_tab_game)
    AlphaTabView bottomTabGame;
    @BindView(R.id.divider)
    View divider;

    private int mCurrentYear;
    private int mCurrentMonth;
    @BindView(R.id.container)
    InsettableLayout mContainer;
    /**
     * One slot shared by the legal and version dialogs. Each show method returns early while the
     * held dialog is showing, so only one of them is visible at a time.
     */
    private Dialog mDialog;
    @BindView(R.id.alphaIndicator)
    AlphaTabsIndicator mIndicator;
    /**
     * Mode read from AppSettings in initViewPager. It picks tracking labels and the status bar
     * style, and is compared with incoming mode-change extras.
     */
    private int mMode;
    @BindView(R.id.mViewPager)
    NoScrollViewPager mViewPager;


    /**
     * The same list instance is handed to MainPagerAdapter, so it must be cleared only after the
     * pager's adapter is detached.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Set in initData only when the legal agreement was already accepted and the version guide is
     * still unread. The SMS step of the permission chain then shows the version dialog.
     */
    private boolean mPendingVersionGuide = false;
    /**
     * Registered in initData for minute ticks, date changes and time zone changes, and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver mDateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ticks arrive every minute, so the app-wide background check and the paused flag both
            // stop a restart while the screen is hidden. onResume repeats the date check when the
            // screen returns.
            if (App.isInBackground()) {
                return;
            }
            if (mPaused) {
                //App在后台不处理
                return;
            }
            // Calendar.MONTH is zero-based, so one is added to match the stored month; January
            // becomes 1.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Any differing field means the day rolled over, for example from day 31 to day 1. The
            // screen finishes and starts a fresh copy, so every page is rebuilt for the new date.
            if (mCurrentYear != year || mCurrentMonth != month || mCurrentDay != day) {
                //当日期发生变化时，重新启动一个视图
                finish();
                startMainActivity(MainActivity.this);
            }
        }
    };

    /**
     * Delegates to createPresenter, so the concrete presenter type is chosen in one place.
     */
    @Override
    public Object newPresenter() {
        return createPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Lays content out behind the status and navigation bars. The container's insets, exposed
        // through getInsetTop and getInset, let child pages pad themselves.
        mContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        StatusBarUtils.setTranslucentColor(this, this.getColor(R.color.transparent));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Runs once at setup. It resolves the launch source, builds the pager, wires the tab
     * indicator, starts either the legal dialog or the permission chain, then registers the date
     * receiver.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // Default source label, kept when the intent has no data URI and no from extra.
        String fromTag = "明星日历";
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            // A deep-link URI takes priority over extras. Its from query parameter replaces the
            // label and is null when absent.
            if (data != null) {
                fromTag = data.getQueryParameter(EXTRA_FROM);
                int tab = 0;
                try {
                    // A missing or non-numeric tab parameter throws NumberFormatException, which
                    // is logged and leaves tab at 0.
                    tab = Integer.valueOf(data.getQueryParameter(EXTRA_TAB));
                } catch (NumberFormatException e) {
                    LogUtil.debugWithTag(TAG, "initData: no numeric tab parameter");
                }
            } else if ("letv".equals(intent.getStringExtra(EXTRA_FROM))) {//乐视日历
                fromTag = "乐视日历";
            } else if ("euiclock".equals(intent.getStringExtra(EXTRA_FROM))) {//EUI时钟
                fromTag = "EUI时钟";
            } else {
                if (intent.hasExtra(EXTRA_FROM)) {
                    fromTag = intent.getStringExtra(EXTRA_FROM);
                }
            }
        }
        // A launch can ask to persist mode 5 before the pager is built, so initViewPager then
        // reads that mode.
        if (intent.getBooleanExtra(EXTRA_SAVE_MODE_CHANGE, false)) {
            AppSettings.saveMode(5);
        }
        EventTracker.track("Daufrom", TrackEvent.EventType.EXPOSE)
                .put("from", fromTag)
                .commit();
        // Registered here and unregistered first in onDestroy, so the Subscribe methods receive
        // events only during this screen's lifetime.
        EventBus.getDefault().register(this);

        //事件，埋点
        EventTracker.track("UserStatus", TrackEvent.EventType.EXPOSE).put("type", SessionManager.getUserStatus()).commit();

        mTabTitles = getResources().obtainTypedArray(R.array.personal_calendar_titles_order);
        mBottomPadding = getResources().getDimensionPixelOffset(R.dimen.size_dimen_48);


        initViewPager();

        mIndicator.setOnTabChangedListner(this);
        UpgradeManager.getInstance().setChannel(AnalyticsConfig.getChannel(this));

        CalendarPushActions.init(this);

        // The preference defaults to true, so a first launch shows the legal dialog, and its
        // accept button starts the permission chain. Later launches start the chain right away.
        if (Prefs.getBoolean(PREF_UNREAD_LEGAL_AGREEMENT, true)) {
            showLegalDialog();
        } else {
            if (Prefs.getBoolean(PREF_UNREAD_VERSION_GUIDE, true)){
                mPendingVersionGuide = true;
            }
            checkPhoneStatePermission();
        }

        // ACTION_TIME_TICK fires every minute, so a day change is noticed within about a minute in
        // addition to the date and time zone broadcasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(mDateChangeReceiver, filter);

        // The reference date is captured last. onResume and the receiver compare against it.
        Calendar calendar = Calendar.getInstance();
        mCurrentYear = calendar.get(Calendar.YEAR);
        mCurrentMonth = calendar.get(Calendar.MONTH) + 1;
        mCurrentDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // A launch carrying the first known from value jumps to tab 1, and a birthday-notification
        // launch jumps to tab 0. Either jump happens only while the indicator is visible.
        if (intent != null && "letv".equals(intent.getStringExtra(EXTRA_FROM))) {
            if (mIndicator.getVisibility() == View.VISIBLE) {
                mIndicator.setTabCurrenItem(1);
            }
            // Blanking the extra makes the jump happen once per intent instead of on every resume.
            intent.putExtra(EXTRA_FROM, "");
        } else if (intent != null && getString(R.string.birthday_notification).equals(intent.getStringExtra(EXTRA_FROM))) {
            if (mIndicator.getVisibility() == View.VISIBLE) {
                mIndicator.setTabCurrenItem(0);
            }
            intent.putExtra(EXTRA_FROM, "");
        }
        // Clearing the flag lets the date receiver act again.
        mPaused = false;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Repeats the receiver's day check because ticks are ignored while paused, so a screen
        // left overnight restarts when it comes back.
        if (mCurrentYear != year || mCurrentMonth != month || mCurrentDay != day) {
            //当日期发生变化时，重新启动一个视图
            finish();
            startMainActivity(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so onResume and onPageSelected read the new extras.
        setIntent(intent);
        //页面内容支持动态改变
        if (intent != null && intent.hasExtra(EXTRA_MODE_CHANGE)) {
            int modeChange = intent.getIntExtra(EXTRA_MODE_CHANGE, 0);
            // If the mode matches, the pager returns to the calendar tab without animation. A
            // different mode clears cached calendar data, resets the last tab and rebuilds every
            // page.
            if (modeChange == mMode) {
                //模式一致直接回到Tab
                mViewPager.setCurrentItem(TAB_CALENDAR, false);
                mIndicator.performClick();
            } else {
                if (intent.getBooleanExtra(EXTRA_SAVE_MODE_CHANGE, false)) {
                    AppSettings.saveMode(5);
                }
                CalendarDataManager.getInstance().clear();
                // Resetting the last tab means the next selectWeatherTabIfNeeded call is not
                // suppressed by a tab from the old pages.
                mLastSelectedTab =- 1;
                initViewPager();
            }
        }
    }

    /**
     * Public form of the rebuild done on a mode change: clears cached calendar data, forgets the
     * last tab and recreates all pages.
     */
    public void reloadViewPager() {
        CalendarDataManager.getInstance().clear();
        mLastSelectedTab = -1;
        initViewPager();
    }

    /**
     * Delivered on the main thread. Only status 2 is handled, and it turns the session back into a
     * guest session; other statuses are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangeEvent(AccountEvent event) {
        switch (event.getStatus()) {
            case 2:
                String accountType = SessionManager.getUserStatus();
                // Game identity is cleared only when the stored status equals the login type
                // compared here, and this check runs before the status is overwritten below.
                if (accountType.equals("微信登录")) {
                    //微信注销时清除游戏数据
                    GameConfig.setOpenId(null);
                    GameConfig.setUserInfo(null);
                }
                // User and token are cleared before the sync and reload, so both run as a guest.
                SessionManager.setUser(null);
                SessionManager.setToken(null);
                SessionManager.setUserStatus("游客");
                AccountSync.syncAccount();
                CalendarDataManager.getInstance().reload();
                Prefs.put("save_inner_user_stationery", true);
                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    /**
     * Called on every tab change. It sets the status bar style and sends exposure events, and it
     * resets the weather container whenever another tab is shown.
     */
    @Override
    public void onPageSelected(int position) {
        LogUtil.debugWithTag("APPAlvonixCalendar", " onPageSelected position:" + position);
        switch (position) {
            case TAB_CALENDAR:
                // The tab label index is mode plus one, as for the title array.
                EventTracker.track("CanlExp", TrackEvent.EventType.EXPOSE).put("tab", mTabTitles.getString(mMode + 1)).commit();

                StatusBarUtils.setLightStatusBar(this, mMode == -1);
                setStatusBarLight(true);
                break;
            case TAB_WEATHER:

                Intent intent = getIntent();
                String fromTag = "明星日历";
                if (intent != null && "letv".equals(intent.getStringExtra(EXTRA_FROM))) {
                    fromTag = "乐视日历";
                }

                // The type checks tie each exposure event to the page type that actually sits at
                // this position.
                if (mFragments.size() > TAB_WEATHER && mFragments.get(TAB_WEATHER) instanceof RecommendFragment) {
                    EventTracker.track("DailyRcmdExp", TrackEvent.EventType.EXPOSE)
                            .put("from", fromTag)
                            .commit();
                }

                if (mFragments.size() > TAB_WEATHER && mFragments.get(TAB_WEATHER) instanceof HeadlineFragment) {
                    EventTracker.track("TabNewsExp", TrackEvent.EventType.EXPOSE).commit();
                }

                // In modes 2 and 5 the status bar is set non-light and the weather container is
                // told it is shown through onShow.
                if (mMode == 2 || mMode == 5) {
                    StatusBarUtils.setLightStatusBar(this, false);
                    refreshWeatherFragmentOn();
                } else {
                    StatusBarUtils.setLightStatusBar(this, true);

                }
                setStatusBarLight(false);
                break;
            case TAB_REMIND:
                // With the headline page enabled, position 2 holds HeadlineFragment; otherwise it
                // holds RemindWeaFragment. Each check fires only for its own layout.
                if (mFragments.size() > TAB_REMIND && mFragments.get(TAB_REMIND) instanceof RemindWeaFragment) {
                    EventTracker.track("RemindExp", TrackEvent.EventType.EXPOSE).commit();
                }

                if (mFragments.size() > TAB_REMIND && mFragments.get(TAB_REMIND) instanceof HeadlineFragment) {
                    EventTracker.track("TabFindExp", TrackEvent.EventType.EXPOSE).put("tab", getModeTitle()).commit();
                }

                // Opening this tab hides its badge and records that the first star-clock guide was
                // seen.
                mIndicator.getTabView(TAB_REMIND).hideBadge();
                Prefs.putBoolean(PREF_FIRST_STAR_CLOCK_GUIDE, false);
                StatusBarUtils.setLightStatusBar(this, true);
                setStatusBarLight(false);
                break;
            case TAB_MINE:
                boolean isRemind = false;
                // Position 3 holds RemindWeaFragment when headlines are on and MineToolsFragment
                // when they are off. A reminder page gets a light status bar, while the tools page
                // uses the mine page colour.
                if ((mFragments.size() > TAB_MINE && mFragments.get(TAB_MINE) instanceof RemindWeaFragment)
                        || mFragments.get(TAB_MINE) instanceof FemaleRemindFragment) {
                    EventTracker.track("RemindExp", TrackEvent.EventType.EXPOSE).commit();
                    isRemind = true;
                }

                if (mFragments.size() > TAB_MINE && mFragments.get(TAB_MINE) instanceof MineToolsFragment) {
                    EventTracker.track("UserCenterExp", TrackEvent.EventType.EXPOSE).commit();
                }

                if (isRemind) {
                    StatusBarUtils.setLightStatusBar(this, true);
                } else {
                    StatusBarUtils.setColor(this, getColor(R.color.mine_page_bg));
                }

                setStatusBarLight(false);
                break;
            case TAB_DISCOVER:
                if (mFragments.size() > TAB_DISCOVER && mFragments.get(TAB_DISCOVER) instanceof MineToolsFragment) {
                    EventTracker.track("UserCenterExp", TrackEvent.EventType.EXPOSE).commit();
                }
                StatusBarUtils.setColor(this, getColor(R.color.mine_page_bg));
                setStatusBarLight(false);
                break;
        }
        // Leaving the weather tab sends the container back to its first page, so the next visit
        // starts there.
        if (position != TAB_WEATHER) {
            refreshWeatherFragmentOff();
        }
    }

    /**
     * Maps modes 0, 2, 3, 4 and 5 to tracking labels. Any other mode, such as 1 or -1, gives an
     * empty string.
     */
    private String getModeTitle() {
        String title = "";
        if (mMode == 0) {
            title = "明星日历";
        } else if (mMode == 2) {
            title = "天气日历";
        } else if (mMode == 3) {
            title = "择吉日历";
        } else if (mMode == 4) {
            title = "星座日历";
        } else if (mMode == 5) {
            title = "女生日历";
        }
        return title;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Lets a fragment claim back presses. onBackPressed asks this handler after the headline page
     * and before switching tabs.
     */
    public void setBackPressedHandler(BackPressHandler handler) {
        mBackPressedHandler = handler;
    }


    /**
     * Back goes through three layers. First the headline page when news flow is on, then the
     * registered handler, then the activity. The activity moves from any other tab to the calendar
     * tab; on the calendar tab it needs two presses within 2000 ms to exit.
     */
    @Override
    public void onBackPressed() {
        if (mFragments.size() > TAB_REMIND && AppSettings.isNewsFlowEnabled() && mFragments.get(TAB_REMIND) instanceof HeadlineFragment) {
            //新闻流Fragment处理
            if (((HeadlineFragment) mFragments.get(TAB_REMIND)).onBackPressed()) {
                return;
            }
        }

        if (mBackPressedHandler != null && mBackPressedHandler.onBackPressed()) {
            LogUtil.debugWithTag(TAG, "onBackPressed: 由Fragment自己处理");
        } else {
            if (mViewPager.getCurrentItem() != TAB_CALENDAR) {
                goToCalendarTab();
            } else {
                // Example: a press at 10000 ms shows the hint and stores the time. A second press
                // at 11500 ms comes 1500 ms later and exits. One at 12500 ms comes 2500 ms later
                // and only shows the hint again.
                if (System.currentTimeMillis() - mLastBackPressTime > 2000) {
                    mLastBackPressTime = System.currentTimeMillis();
                    ToastUtils.show(getString(R.string.back_twice_quit));
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the bus and the date receiver that initData registered, and releases shared
        // singletons before the superclass teardown runs.
        EventBus.getDefault().unregister(this);
        UpgradeManager.getInstance().clearDisposables();
        FeedbackState.getInstance().flush();
        RecommendCache.getInstance().clear();
        unregisterReceiver(mDateChangeReceiver);
        ReportApiRepository.getInstance().destroy();
        MedalManager.getInstance().release();
        super.onDestroy();
        ActivityUtils.release(this);
        NewsFlow.clearEnvironment();
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread. The pager jumps to the
     * calendar tab without animation.
     */
    @Subscribe
    public void goToSubscribe(SubscribeEvent subscribeEvent) {
        mViewPager.setCurrentItem(TAB_CALENDAR, false);
    }

    /**
     * 启动主界面
     *
     * @param context
     */
    public static void startMainActivity(Activity context) {
        // Relaunch path used by the date-change checks right after finish.
        ActivityLauncher.create()
                .from(context)
                .to(MainActivity.class)
                .launch();
    }

    /**
     * 启动主界面，并跳转到特定模式
     *
     * @param context
     * @param mode    模式
     */
    public static void startMainActivityWithMode(Activity context, int mode) {
        // The mode extra is read by onNewIntent, which either returns to the calendar tab or
        // rebuilds the pages.
        ActivityLauncher.create()
                .from(context)
                .to(MainActivity.class)
                .putExtra(EXTRA_MODE_CHANGE, mode)
                .launch();
    }

    /**
     * First step of the permission chain. If granted it goes straight to storage; otherwise the
     * result for REQUEST_PHONE_STATE_PERMISSION continues the chain.
     */
    public void checkPhoneStatePermission() {
        boolean hasPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE_PERMISSION);
        } else {
            checkStoragePermission();
        }
    }

    /**
     * Asks the calendar page at position 0 to reset after the SMS step.
     */
    private void refreshCalendarFragment() {
        if (mFragments != null && mFragments.size() > TAB_CALENDAR && mFragments.get(TAB_CALENDAR) instanceof WeatherFragment) {
            ((WeatherFragment) mFragments.get(TAB_CALENDAR)).resetCalendar();
        }
    }

    /**
     * Final step of the chain. Both READ_SMS and RECEIVE_SMS must be granted to skip the request,
     * and the version guide appears here only when it is pending.
     */
    public void checkSmsPermissions() {
        boolean hasPermission = hasPermission(Manifest.permission.READ_SMS)
                && hasPermission(Manifest.permission.RECEIVE_SMS);
        if (hasPermission) {
            com.xy.util.h.akA().akB();
            if (mPendingVersionGuide) {
                showVersionDialog();
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, MainActivity.REQUEST_SMS_PERMISSIONS);
        }
    }

    /**
     * Middle step. With storage granted it requests upgrade info and moves on to SMS; otherwise
     * the result callback does so.
     */
    public void checkStoragePermission() {
        boolean hasPermission = hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!hasPermission) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        } else {
            UpgradeManager.getInstance().requestUpgradeInfo(this, false, true);
            checkSmsPermissions();
        }
    }

    private boolean hasPermission(String permission) {
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Continues the chain according to the request code. Only the first grant result is inspected,
     * so the SMS case counts as granted when READ_SMS alone is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UpgradeManager.getInstance().requestUpgradeInfo(this, false, true);
                }
                // The SMS check follows whether or not storage was granted, so a denial does not
                // stop the chain.
                checkSmsPermissions();
                break;

            case REQUEST_PHONE_STATE_PERMISSION:
                // Granting phone state posts PermissionInfo for listeners, moves on to storage and
                // reloads account and calendar data. Denying it shows a hint and closes the
                // screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    EventBus.getDefault().post(new PermissionInfo(Manifest.permission.READ_PHONE_STATE));
                    checkStoragePermission();
                    AccountSync.syncAccount();
                    CalendarDataManager.getInstance().reload();
                } else {
                    ToastUtils.show(R.string.permission_hint);
                    finish();
                }
                break;

            case REQUEST_SMS_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    com.xy.util.h.akA().akB();
                }
                // The version guide and the calendar reset run whatever the SMS answer was.
                if (mPendingVersionGuide) {
                    showVersionDialog();
                }
                refreshCalendarFragment();
                break;
        }
    }


    /**
     * Blocks use until the legal agreement is answered. Outside touches and back are ignored,
     * decline finishes the screen, and accept stores the answer and starts the permission chain.
     */
    private void showLegalDialog() {
        // Because the dialog slot is shared, a dialog already showing suppresses this one.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        View contentView = View.inflate(this, R.layout.legal_tips_dialog, null);
        TextView out = contentView.findViewById(R.id.out);
        TextView goon = contentView.findViewById(R.id.goon);
        TextView read = contentView.findViewById(R.id.read_legal);

        // The string resource holds HTML markup, so it is parsed before display.
        read.setText(Html.fromHtml(getString(R.string.read_legal)));
        read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayActivity.start(MainActivity.this, "file:////android_asset/legal/legal_weather.html", getString(R.string.legal_agreement));
            }
        });

        out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                MainActivity.this.finish();
            }
        });

        goon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // Written before the chain starts, so later launches skip this dialog.
                Prefs.put(PREF_UNREAD_LEGAL_AGREEMENT, false);

                checkPhoneStatePermission();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(contentView);
        mDialog = builder.create();

        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnKeyListener(mDialogKeyListener);
        mDialog.show();
    }

    /**
     * Consumes back key events whose repeat count is zero, so a dialog using this listener cannot
     * be closed with back.
     */
    DialogInterface.OnKeyListener mDialogKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
        }
    };

    /**
     * Shows the version guide once. The unread flag is cleared before the dialog appears, so
     * dismissing it still counts as seen. An early return for a dialog already showing leaves the
     * flag set.
     */
    private void showVersionDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        Prefs.put(PREF_UNREAD_VERSION_GUIDE, false);

        View contentView = View.inflate(this, R.layout.version_tips_dialog, null);
        TextView versionView = contentView.findViewById(R.id.version);
        versionView.setText("2.0.4.07");
        TextView cancelBtn = contentView.findViewById(R.id.cancel);
        TextView readBtn = contentView.findViewById(R.id.read);
        readBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                PlayActivity.start(MainActivity.this, "http://picture.cdn.example/starcalendar/topic/release20190624.html",
                        String.format(getString(R.string.version_title), "2.0.4.07"));
                EventTracker.track("VersionWizzardClk", TrackEvent.EventType.CLICK)
                        .put("from", getString(R.string.version_activity_from_main)).commit();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(contentView);
        mDialog = builder.create();

        // Unlike the legal dialog, this one closes when the user touches outside it.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the screen paused so the date receiver ignores ticks until onResume.
        mPaused = true;
    }

    /**
     * Exposes the container's insets to child pages.
     */
    public int getInsetTop() {
        return mContainer.getInsetTop();
    }

    public Rect getInset() {
        return mContainer.getInset();
    }

    /**
     * Rebuilds all pages from AppSettings.getMode(). The order is calendar, weather, optional
     * headline, reminders, then tools, which gives four or five pages.
     */
    public void initViewPager() {
         mMode = AppSettings.getMode();

        // The adapter is detached first because it holds this same list. Clearing the list while
        // attached would leave the old adapter reading an empty list.
        mViewPager.setAdapter(null);
        mFragments.clear();
        // Listeners are cleared and this activity is added back, so repeated rebuilds do not stack
        // duplicate callbacks.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(this);
        bottomTabGame.setVisibility(View.VISIBLE);
        StatusBarUtils.setLightStatusBar(this, false);
        RecommendCache.getInstance().clear();
        mFragments.add(WeatherFragment.newInstance());
        mFragments.add(WeatherContainerFragment.newInstance(false));

        if (AppSettings.isHeadlineEnabled()) {
            mFragments.add(HeadlineFragment.newInstance());
        }

        mFragments.add(RemindWeaFragment.newInstance());
        mFragments.add(MineToolsFragment.newInstance());

        Drawable weatherIcon = getDrawable(R.drawable.ic_weather_tab);
        Drawable weatherSelected = getDrawable(R.drawable.ic_weather_tab_selected);
        Drawable weatherSelectedRed = getDrawable(R.drawable.ic_weather_tab_selected_red);
        int textIconColor = getResources().getColor(R.color.weather_main_color);

        bottomTab2.setTextIconColor(textIconColor);
        bottomTab2.setText(getString(R.string.weather));
        bottomTab2.setIcons(weatherIcon, weatherSelected);
        bottomTab2.invalidate();

        bottomTab1.setTextIconColor(textIconColor);
        bottomTab3.setTextIconColor(textIconColor);
        bottomTab4.setTextIconColor(textIconColor);


        Drawable discoverIcon = getDrawable(R.drawable.ic_home_discover);
        Drawable discoverSelected = getDrawable(R.drawable.ic_home_discover_weather_selected);

        bottomTabGame.setTextIconColor(textIconColor);
        bottomTabGame.setText(getString(R.string.discover));

        bottomTabGame.setIcons(discoverIcon, discoverSelected);

        // Tabs 1, 3 and 4 get only a selected icon here, while the weather and discover tabs get
        // both states.
        Drawable icon = getDrawable(R.drawable.ic_weather_tab_calendar);
        bottomTab1.setIconSelected(icon);
        icon = getDrawable(R.drawable.ic_weather_tab_remind);
        bottomTab3.setIconSelected(icon);
        icon = getDrawable(R.drawable.ic_weather_tab_mine);
        bottomTab4.setIconSelected(icon);


        // A new adapter is built each time, and its constructor also pops the fragment back stack.
        mPagerAdapter = new MainPagerAdapter(getFragmentManager(), mFragments);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setScanScroll(false);
        // An offscreen limit equal to the page count keeps every page alive, for example 5 when
        // headlines are on.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setPadding(0, 0, 0, mBottomPadding);
        divider.setVisibility(View.VISIBLE);

        mIndicator.setVisibility(View.VISIBLE);
        mIndicator.setViewPager(mViewPager);
        // Clicking the first tab selects the calendar page after every rebuild.
        bottomTab1.performClick();

        EventTracker.track("CanlExp", TrackEvent.EventType.EXPOSE).put("tab", mTabTitles.getString(mMode + 1)).commit();
    }

    /**
     * Acts only when another tab is current.
     */
    private void goToCalendarTab() {
        if (mViewPager.getCurrentItem() != TAB_CALENDAR) {
            bottomTab1.performClick();
        }
    }

    /**
     * Positions outside 0 to 3 become 0. The weather tab is clicked only for position 1 when it
     * was not the last tab clicked; for example, 7 becomes 0 and nothing happens.
     */
    public void selectWeatherTabIfNeeded(int position) {
        if (position < 0 || position > 3) {
            position = 0;
        }

        if (mLastSelectedTab != position && position == TAB_WEATHER) {
            bottomTab2.performClick();
        }
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Every click updates mLastSelectedTab. A weather tab click is tracked only in mode 2.
     */
    @Override
    public void onTabClick(int toTab) {
        mLastSelectedTab = toTab;
        if (toTab == TAB_WEATHER) {
            if (mMode == 2) {
                EventTracker.track("HomeWeatherExp", TrackEvent.EventType.EXPOSE)
                        .put("from", "天气日历底部天气tab")
                        .commit();
            }
        }
    }

    private void setStatusBarLight(boolean light) {
    }

    /**
     * Both weather helpers act only when position 1 holds WeatherContainerFragment, which
     * initViewPager always places there.
     */
    private void refreshWeatherFragmentOn() {
        if (mFragments != null && mFragments.size() > TAB_WEATHER && mFragments.get(TAB_WEATHER) instanceof WeatherContainerFragment) {
            ((WeatherContainerFragment) mFragments.get(TAB_WEATHER)).onShow();
        }
    }

    private void refreshWeatherFragmentOff() {
        if (mFragments != null && mFragments.size() > TAB_WEATHER && mFragments.get(TAB_WEATHER) instanceof WeatherContainerFragment) {
            ((WeatherContainerFragment) mFragments.get(TAB_WEATHER)).resetToFirstPage();
        }
    }

    public InsettableLayout getContainer() {
        return mContainer;
    }

    /**
     * getItemPosition returns POSITION_NONE, so pages are recreated on every data change.
     * saveState returns null, so this adapter saves no page state.
     */
    private static class MainPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mFragments;

        MainPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            //清除Fragment的堆栈数据
            fm.popBackStack();
            // Keeps the caller's list reference, so changes to the activity's list show up in
            // getItem and getCount.
            mFragments = fragments;

        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * Opens the female settings screen within this package.
     */
    public void openFemaleSetting() {
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setClass(this, FemaleSetting.class);
        startActivity(intent);
        mFemaleSettingOpened = true;
    }

    /**
     * Shown only while the preference key has never been written and the mode is not 1. Posting to
     * bottomTab1 runs the mask setup from the view's message queue, after the current work
     * finishes.
     */
    public void showModeGuideMask() {
        if (!Prefs.contains(PREF_HAS_SHOW_MODE_GUIDE)) {
            if (mMode != 1) {
                bottomTab1.post(new Runnable() {
                    @Override
                    public void run() {
                        LeftBottomMaskView modeMaskView = new LeftBottomMaskView(MainActivity.this);
                        modeMaskView.setTargetView(bottomTab1);
                    }
                });
            }
        }
    }

    /**
     * The cast relies on initViewPager always putting the calendar (WeatherFragment) at position 0.
     */
    public void setWeatherDetail(WeatherDetailDTO weatherDetailDTO) {
        ((WeatherFragment)mFragments.get(TAB_CALENDAR)).onWeatherLoaded(weatherDetailDTO);
    }
}
