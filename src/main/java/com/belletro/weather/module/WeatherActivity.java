/*
 * Runs the app's main screen: a four-page pager of fragments switched by a bottom tab indicator,
 * plus the startup checks that gate it. initData logs where the launch came from, registers for
 * EventBus events, builds the pager, and then either shows the legal agreement dialog or starts
 * the permission chain. Agreeing to the dialog starts the phone-state check, then the storage
 * check, then the upgrade check, each step advanced through permission callbacks. A time broadcast
 * receiver and onResume compare today's date with the one recorded in initData and relaunch the
 * activity when the day has changed. Page selection sends analytics per page and tells the weather
 * container and tools fragments to reset or reload, finding them by fixed index in the shared
 * fragments list.
 */
package com.belletro.weather.module;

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
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.App;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels.EventTypes;
import com.belletro.weather.data.account.AccountSync;
import com.belletro.weather.module.account.AccountEvent;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.BackPressHandler;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.calendar.PermissionInfo;
import com.belletro.weather.module.calendar.WeatherFragment;
import com.belletro.weather.module.calendar.weather.WeatherContainerFragment;
import com.belletro.weather.module.calendar.weather.home.WeatherDetailDTO;
import com.belletro.weather.module.mine.MineToolsFragment;
import com.belletro.weather.module.remind.RemindWeaFragment;
import com.belletro.weather.module.setting.feedback.FeedbackState;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.util.LogUtil;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.widget.InsettableLayout;
import com.belletro.weather.widget.NoScrollViewPager;
import com.belletro.weather.widget.SubscribeEvent;
import com.belletro.weather.widget.UrlClickSpan;
import com.belletro.weather.widget.bottomtab.AlphaTabView;
import com.belletro.weather.widget.bottomtab.AlphaTabsIndicator;
import com.belletro.weather.widget.bottomtab.TabClickListener;
import com.belletro.weathercal.R;
import com.alvonix.upgrade.UpgradeManager;
import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherActivity extends VActivity implements ViewPager.OnPageChangeListener, TabClickListener {
    /**
     * Log tag used by onBackPressed.
     */
    private static final String TAG = WeatherActivity.class.getSimpleName();

    @BindView(R.id.mViewPager)
    NoScrollViewPager mViewPager;
    @BindView(R.id.alphaIndicator)
    AlphaTabsIndicator mIndicator;
    private FragmentListPagerAdapter pagerAdapter;
    /**
     * Shared with the pager adapter; initViewPager fixes the order, with index 0 the weather
     * fragment, 1 the weather container, 2 the remind fragment and the last the tools fragment,
     * and updateWeather, pauseWeatherContainer, resumeWeatherContainer and refreshMineTools all
     * rely on those positions.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @BindView(R.id.container)
    InsettableLayout mContainer;
    private BackPressHandler backPressHandler;
    /**
     * Date snapshot taken at the end of initData; the month is stored 1-based to match the checks
     * in the receiver and onResume.
     */
    private int recordedYear;
    private int recordedMonth;
    private int recordedDay;
    /**
     * Set by onResume and onPause; while true the receiver ignores time broadcasts and onResume
     * does the date check instead.
     */
    private boolean isPaused;
    /**
     * Starts at 0, so the first back press on the home tab always shows the toast, because the
     * current time minus 0 exceeds 2000.
     */
    private long lastBackPressTime;
    /**
     * Receives time tick, date change and timezone change broadcasts and relaunches the activity
     * once the date differs from the recorded one.
     */
    private BroadcastReceiver dateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (App.hasResumedActivity() || isPaused) return;
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based (January is 0), so adding 1 makes it comparable with
            // recordedMonth.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            if (recordedYear != year || recordedMonth != month || recordedDay != day) {
                // Finishing and starting again gives a fresh instance whose initData records the
                // new date and rebuilds every page.
                finish();
                start(WeatherActivity.this);
            }
        }
    };

    @Override
    public Object createPresenter() {
        return newPresenter();
    }


    /**
     * Last tab position reported through onTabClick.
     */
    private int tabPosition;

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // These flags let the layout draw under the status and navigation bars; the container
        // keeps the resulting insets, which getInsets returns.
        mContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // The launch source comes from the deep-link URI's "from" query parameter if there is a
        // URI, which can be null when the parameter is absent; otherwise one fixed extra value
        // maps to a label, any other "from" extra is used as it is, and with no extra the default
        // label stays.
        Intent intent = getIntent();
        String from = "明星日历";
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                from = uri.getQueryParameter("from");
            } else {
                String param = intent.getStringExtra("from");

                if ("euiclock".equals(param)) {
                    from = "EUI时钟";
                } else if (intent.hasExtra("from")) {
                    from = intent.getStringExtra("from");
                }
            }
        }
        AnalyticsTracker.obtain("Daufrom", EventTypes.EXPOSE)
                .addProp("from", from)
                .send();
        // Must happen before any AccountEvent or SubscribeEvent is posted, or they will not reach
        // this activity; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // The guest status string reports one label and every other status reports the other.
        AnalyticsTracker.obtain("UserStatus", EventTypes.EXPOSE).addProp("status", SessionManager.getUserStatus().equals("游客") ? "未登录" : "登录").send();
        initViewPager();
        mIndicator.setOnTabChangedListner(this);
        UpgradeManager.getInstance().setChannel(AnalyticsConfig.getChannel(this));
        // Defaults to true, so the first launch shows the legal dialog; only the agree button
        // stores false, and later launches go straight to the permission chain.
        boolean hasUnReadLegalAgreement = Prefs.getBoolean("unread_legal_agreement", true);
        if (hasUnReadLegalAgreement) {
            showLegalDialog();
        } else {
            checkPhonePermission();
        }

        //日期变化，重启
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(dateChangeReceiver, filter);
        Calendar calendar = Calendar.getInstance();
        recordedYear = calendar.get(Calendar.YEAR);
        recordedMonth = calendar.get(Calendar.MONTH) + 1;
        recordedDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Catches a day change that happened while the activity was paused, when the receiver
        // skipped its check.
        if (recordedYear != year || recordedMonth != month || recordedDay != day) {
            finish();
            start(this);
        }
    }

    public WeatherShareHelper newPresenter() {
        return new WeatherShareHelper();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangeEvent(AccountEvent event) {
        // Statuses 0 and 1 only send the user-status exposure; status 2 also clears the user and
        // token, sets the guest status, syncs the account and sets a preference flag before
        // sending it.
        switch (event.getStatus()) {
            case 0:
                AnalyticsTracker.obtain("UserStatus", EventTypes.EXPOSE).addProp("status", "登录").send();
                break;
            case 1:
                AnalyticsTracker.obtain("UserStatus", EventTypes.EXPOSE).addProp("status", "未登录").send();
                break;
            case 2:
                SessionManager.setUser(null);
                SessionManager.setToken(null);
                SessionManager.setUserStatus("游客");
                AccountSync.syncAccount();
                Prefs.put("save_inner_user_stationery", true);
                AnalyticsTracker.obtain("UserStatus", EventTypes.EXPOSE).addProp("status", "未登录").send();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        LogUtil.debugWithTag("APPAlvonixCalendar", " onPageSelected position:" + position);
        // Position 1 tells the weather container it is shown, and position 3 reloads the tools
        // page; other positions only send their exposure event.
        switch (position) {
            case 0:
                AnalyticsTracker.obtain("HomeViewPageExp", EventTypes.EXPOSE).send();
                break;
            case 1:
                resumeWeatherContainer();
                AnalyticsTracker.obtain("WeatherPageExp ", EventTypes.EXPOSE).send();
                break;
            case 2:
                AnalyticsTracker.obtain("RemindPageExp", EventTypes.EXPOSE).send();
                break;
            case 3:
                refreshMineTools();
                AnalyticsTracker.obtain("DiscoveryPageExp", EventTypes.EXPOSE).send();
                break;
        }
        // Leaving the weather page for any other page resets the container to its first page, so
        // returning to it always starts there.
        if (position != 1) pauseWeatherContainer();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // The handler, if set, gets the first chance and returns true when it consumed the press.
        if (backPressHandler != null && backPressHandler.onBackPressed()) {
            LogUtil.debugWithTag(TAG, "onBackPressed: 由Fragment自己处理");
        } else if (mViewPager.getCurrentItem() != 0) {
            backToHomeTab();
        } else {
            // 返回键退出
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtils.showToast(getString(R.string.back_twice_quit));
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown releases EventBus, pending upgrade work, feedback state and the receiver before
        // the framework destroy runs.
        EventBus.getDefault().unregister(this);
        UpgradeManager.getInstance().clearDisposables();
        FeedbackState.getInstance().flush();
        unregisterReceiver(dateChangeReceiver);
        super.onDestroy();
        AppUtil.clearInputMethodViews(this);
    }

    @Subscribe
    public void goToSubscribe(SubscribeEvent event) {
        // Jumps to the first page without animation; with no threadMode given, EventBus calls this
        // on the posting thread.
        mViewPager.setCurrentItem(0, false);
    }

    public static void start(Activity activity) {
        // Callers in this class call finish before this to relaunch the screen.
        ActivityLauncher.newIntent().from(activity).to(WeatherActivity.class).launch();
    }

    public void checkPhonePermission() {
        // First link of the chain: request code 999 for phone state; if it is already granted, the
        // storage check runs at once.
        boolean phoneStatePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        if (!phoneStatePermission) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 999);
        } else {
            checkStoragePermission();
        }
    }

    public void checkStoragePermission() {
        // The upgrade check runs only once storage permission is held, either already or after
        // request 998.
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 998);
        } else {
            UpgradeManager.getInstance().requestUpgradeInfo(this, false, true);
        }
    }

    private boolean hasPermission(String permission) {
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 998:
                // A denied or cancelled storage request ends the chain without the upgrade check.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UpgradeManager.getInstance().requestUpgradeInfo(this, false, true);
                }
                break;
            case 999: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granting phone state posts a PermissionInfo for subscribers, continues to
                    // the storage check and syncs the account; a denial shows a hint and closes
                    // the activity.
                    EventBus.getDefault().post(new PermissionInfo(Manifest.permission.READ_PHONE_STATE));
                    checkStoragePermission();
                    AccountSync.syncAccount();
                } else {
                    ToastUtils.showToastResource(R.string.permission_hint);
                    finish();
                }
            }
            break;
        }
    }

    private Dialog mDialog;

    private void showLegalDialog() {
        // Keeps a second call from stacking another dialog on top of the visible one.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        View view = View.inflate(this, R.layout.legal_tips_dialog, null);
        final TextView outButton = view.findViewById(R.id.out);
        final TextView agreeButton = view.findViewById(R.id.goon);
        final TextView contentView = (TextView) view.findViewById(R.id.content);
        contentView.setText(Html.fromHtml(getString(R.string.user_information)));
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence content = contentView.getText();
        // The links from the HTML text are replaced: the builder copies the text, clearSpans drops
        // every span, and each former link range gets a UrlClickSpan with its URL plus a color
        // span; text that is not Spannable keeps its plain HTML rendering.
        if (content instanceof Spannable) {
            int end = content.length();
            Spannable sp = (Spannable) contentView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            style.clearSpans();
            for (URLSpan url : urls) {
                UrlClickSpan myURLSpan = new UrlClickSpan(url.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(0xFF55B3E1), sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            contentView.setText(style);
        }

        // Disagreeing leaves the preference unread, so the dialog returns on the next launch, and
        // closes the activity.
        outButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                AnalyticsTracker.obtain("DisagreeButtonClk", EventTypes.EXPOSE).send();
                finish();
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // Agreement is stored before the permission chain starts.
                Prefs.put("unread_legal_agreement", false);
                AnalyticsTracker.obtain("AgreeButtonClk", EventTypes.EXPOSE).send();
                checkPhonePermission();
            }
        });
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setView(view);
        mDialog = mBuilder.create();
        // Neither an outside tap nor the back key dismisses the dialog, because dialogKeyListener
        // consumes back events.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnKeyListener(dialogKeyListener);
        mDialog.show();
        AnalyticsTracker.obtain("UserPrivacyPopupExp", EventTypes.EXPOSE).send();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    DialogInterface.OnKeyListener dialogKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true consumes the event, so only back key events with a repeat count of 0
            // are blocked here.
            return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
        }
    };

    public Rect getInsets() {
        return mContainer.getInset();
    }

    /**
     * Builds the four pages in the fixed order the index-based helpers depend on; an offscreen
     * limit equal to the list size keeps every page alive, and clicking the first tab selects the
     * home page.
     */
    public void initViewPager() {
        mViewPager.addOnPageChangeListener(this);
        fragments.add(WeatherFragment.newInstance());
        fragments.add(WeatherContainerFragment.newInstance(false));
        fragments.add(RemindWeaFragment.newInstance());
        fragments.add(MineToolsFragment.newInstance());
        pagerAdapter = new FragmentListPagerAdapter(this.getFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setScanScroll(false);
        mViewPager.setOffscreenPageLimit(fragments.size());
        mIndicator.setVisibility(View.VISIBLE);
        mIndicator.setViewPager(mViewPager);
        bottomTab1.performClick();
        AnalyticsTracker.obtain("HomeViewPageExp", EventTypes.EXPOSE).send();
    }

    /**
     * 按返回键回到日历首页，不直接退出
     */
    private void backToHomeTab() {
        // Goes through the tab click so the indicator and pager switch together.
        if (mViewPager.getCurrentItem() != 0) {
            bottomTab1.performClick();
        }
    }

    @BindView(R.id.main_alpha_tab_1)
    AlphaTabView bottomTab1;
    @BindView(R.id.main_alpha_tab_2)
    AlphaTabView bottomTab2;
    @BindView(R.id.main_alpha_tab_3)
    AlphaTabView bottomTab3;
    @BindView(R.id.main_alpha_tab_4)
    AlphaTabView bottomTab4;

    @Override
    public void onTabClick(int position) {
        // Clicking the weather tab, position 1, sends an extra exposure event.
        tabPosition = position;
        if (position == 1) {
            AnalyticsTracker.obtain("HomeWeatherExp", EventTypes.EXPOSE)
                    .addProp("from", "天气日历底部天气tab").send();
        }
    }

    private void pauseWeatherContainer() {
        // The size and type checks make this do nothing if index 1 holds something else.
        if (fragments != null && fragments.size() > 1 && fragments.get(1) instanceof WeatherContainerFragment) {
            WeatherContainerFragment containerFragment = (WeatherContainerFragment) fragments.get(1);
            containerFragment.resetToFirstPage();
        }
    }

    public void updateWeather(WeatherDetailDTO dto) {
        // Casts index 0 without a check, so it needs initViewPager to have run first.
        WeatherFragment weatherFragment = (WeatherFragment) fragments.get(0);
        weatherFragment.onWeatherLoaded(dto);
    }

    private void resumeWeatherContainer() {
        if (fragments != null && fragments.size() > 1 && fragments.get(1) instanceof WeatherContainerFragment) {
            WeatherContainerFragment containerFragment = (WeatherContainerFragment) fragments.get(1);
            containerFragment.onShow();
        }
    }

    private void refreshMineTools() {
        // The tools fragment is taken from the last index rather than from a fixed number.
        if (fragments != null && fragments.size() > 0 && fragments.get(fragments.size() - 1) instanceof MineToolsFragment) {
            MineToolsFragment containerFragment = (MineToolsFragment) fragments.get(fragments.size() - 1);
            containerFragment.reloadData();
        }
    }

    /**
     * Serves pages straight from the activity's fragment list.
     */
    private static class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mFragments;

        FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            // Pops the fragment manager's back stack once when the adapter is created.
            fm.popBackStack();
            this.mFragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting POSITION_NONE makes every notifyDataSetChanged treat all pages as removed
            // and recreate them.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager saves no fragment state with its own state.
            return null;
        }

    }
}
