/*
 * Shows one city's weather page: current conditions, alert slots, a multi-day row with a
 * temperature trend chart, an hourly row with a trend line, a floating hourly bubble and change
 * icons, plus AQI, sunrise/sunset and life-index panels. The index field picks an entry from
 * WeatherCityManager's list, and loadCurrentCity or loadWeather copy its names and ask the
 * presenter to refresh. updateWeather and updateLifeIndexes are the public entry points that fill
 * the page; updateWeather fans out to updateWeatherInfo, updateAqi, updateSunTrace and
 * setupDailyClicks. Those fill pre-inflated child views whose counts initData records once in the
 * static alertCount, dailyCount and hourlyCount. Scrolling moves the center title and the hourly
 * bubble. Through mHandler, which waits for the scroll offset to settle, it also plays the
 * one-shot AQI and sun-trace animations, and each new data set re-arms them.
 */
package com.belletro.weather.module.calendar.weather.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.belletro.weather.App;
import com.belletro.weather.module.base.BaseFragment2;
import com.belletro.weather.module.calendar.month.CalendarUtils;
import com.belletro.weather.module.calendar.weather.WeatherDataManager;
import com.belletro.weather.module.calendar.weather.WeatherUtils;
import com.belletro.weather.module.calendar.weather.data.WeatherCityManager;
import com.belletro.weather.module.calendar.weather.fifteenday.EverydayWeatherWeaActivity;
import com.belletro.weather.util.DisplayUtil;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

public class WeatherHomeFragment extends BaseFragment2<WeatherHomePresenter> {

    /**
     * Last non-null detail handed to updateWeather; openDailyDetail reads its astro and daily
     * fields, so a day column can only be opened after one successful update.
     */
    private WeatherDetailDTO weatherDetail;

    /**
     * Copied from the city list entry by loadCurrentCity or loadWeather and sent as the
     * "city_name" extra when a day column is opened.
     */
    private String city;
    /**
     * Last non-null entity passed to updateLifeIndexes; forwarded whole to the daily detail
     * screen.
     */
    private HumidityEntity humidityEntity;

    //天气界面全屏和非全屏的切换
    boolean fullScreen;

    /**
     * Receives scroll offsets, the settled offset after a fling or drag, and touch releases from
     * the vertical scroll view; may be null, in which case those events are dropped.
     */
    private ScrollListener scrollListener;
    /**
     * Notified by updateWeather when the shown detail matches the manager's current city, or when
     * no detail arrived at all.
     */
    private RefreshListener refreshListener;

    @BindView(R.id.all_view)
    FrameLayout allView;
    @BindView(R.id.weather_arc_view)
    ArcWeatherProgressBar mArcWeatherProgressBar;
    @BindView(R.id.weather_home_title)
    TextView titleTxt;
    @BindView(R.id.weather_humidity_txt_1)
    TextView humidityTxt1;
    @BindView(R.id.weather_humidity_txt_2)
    TextView humidityTxt2;
    @BindView(R.id.weather_humidity_txt_3)
    TextView humidityTxt3;
    @BindView(R.id.weather_minute_des)
    TextView minuteDes;
    @BindView(R.id.weather_home_minute_layout)
    RelativeLayout minuteLayout;
    @BindView(R.id.weahter_home_humidity_line)
    View humidityLine;
    @BindView(R.id.weather_humidity_layout)
    LinearLayout humidityLayout;
    @BindView(R.id.weather_life_exponent_layout)
    LinearLayout lifeExponentLayout;
    @BindView(R.id.weather_life_exponent_line)
    View lifeLine;
    @BindView(R.id.forecasts)
    HorizontalScrollView mForecasts;
    @BindView(R.id.weather_view_alert_container)
    LinearLayout mAlertWeatherContainer;
    @BindView(R.id.weather_daily_detail_container)
    LinearLayout mDailyDetailContainer;

    /**
     * Screen size in pixels, read once in initData; it sets the column widths, the arrow test on
     * the daily row and the mapping from hourly scroll offset to bubble position.
     */
    private float screenWidth;
    private float screenHeight;
    /**
     * Set in onAttach and used as the launcher for the alert and daily detail activities.
     */
    private Context mContext;

    @BindView(R.id.weather_view_current)
    RelativeLayout mWeatherViewCurrent;
    @BindView(R.id.weather_view_current_temp)
    TextView mCurrentTemp;
    @BindView(R.id.weather_view_info_container)
    View mCurrentWeatherContainer;
    @BindView(R.id.weather_view_trend)
    TrendView mTrendView;

    @BindView(R.id.weather_view_info_type)
    TextView mCurrentType;

    @BindView(R.id.sun_trace_separator)
    View mSunTraceSeparator;
    @BindView(R.id.sun_trace_container)
    View mSunTraceContainer;
    @BindView(R.id.sun_trace)
    SunTraceView mSunTraceView;

    @BindView(R.id.weather_view_info_aqi)
    TextView mAqiInfo;

    //scroll view
    @BindView(R.id.weather_home_scrollview)
    ScrollView mScrollView;
    @BindView(R.id.weather_view_info_img)
    ImageView weatherImgView;
    @BindView(R.id.weather_arrow_img)
    ImageView weaArrowImg;

    //hourly weather part
    @BindView(R.id.hourly_forecasts)
    HorizontalScrollView mHourlyForecasts;
    @BindView(R.id.detail_hourly_weather)
    ImageView mShowDetail;
    @BindView(R.id.more_weather_detail_container)
    FrameLayout mMoreWeatherDetailContainer;
    @BindView(R.id.hourly_weather_time_container)
    LinearLayout mHourlyTimeContainer;
    @BindView(R.id.hourly_weather_detail_container)
    LinearLayout mHourlyDetailContainer;
    @BindView(R.id.hourly_weather_trend_container)
    FrameLayout mHourlyTrendContainer;
    @BindView(R.id.weather_view_hourly_trend)
    HourlyTrendView mHourlyTrendView;
    @BindView(R.id.hourly_weather_trend_icon_container)
    FrameLayout mHourlyTrendIconContainer;
    @BindView(R.id.hourly_weather_dialog_container)
    FrameLayout mHourlyWeatherDialogContainer;
    @BindView(R.id.hourly_weather_dialog)
    LinearLayout mHourlyWeatherDialog;
    @BindView(R.id.hourly_weather_dialog_temp)
    TextView mHourlyDialogTemp;
    @BindView(R.id.hourly_weather_dialog_icon)
    ImageView mHourlyDialogIcon;
    @BindView(R.id.hourly_weather_dialog_desc)
    TextView mHourlyDialogDesc;

    @BindView(R.id.aqi_pm25)
    TextView mAqiPm25;
    @BindView(R.id.aqi_pm10)
    TextView mAqiPm10;
    @BindView(R.id.aqi_so2)
    TextView mAqiSo2;
    @BindView(R.id.aqi_no2)
    TextView mAqiNo2;

    @BindView(R.id.weather_aqi_view)
    AqiView mAqiView;
    @BindView(R.id.weather_aqi_layout)
    LinearLayout mAqiLayout;
    @BindView(R.id.weather_aqi_color_bg)
    ImageView mAqiColorBg;


    @BindView(R.id.weather_cloud_view_stub)
    ViewStub cloudViewStub;

    @BindView(R.id.weather_sunny_night_view_stub)
    ViewStub sunnyNightViewStub;

    @BindView(R.id.weather_sunny_view_stub)
    ViewStub sunnyViewStub;

    /**
     * Mirrors the last updateAvailability call; updateHourlyDialog does nothing while it is false.
     */
    private boolean weatherAvailable = false;
    /**
     * One entry per filled daily column, rebuilt on every update; when weather is unavailable each
     * slot holds Integer.MAX_VALUE here and Integer.MIN_VALUE in minTemps as placeholders for the
     * trend view.
     */
    private List<Integer> maxTemps = new ArrayList<>();
    private List<Integer> minTemps = new ArrayList<>();
    /**
     * One entry per filled hourly column; Integer.MAX_VALUE per slot while weather is unavailable.
     */
    private List<Integer> hourlyTemps = new ArrayList<>();
    /**
     * Stays 0 until the trend view has been laid out; while it is 0 updateHourlyDialog takes its
     * fallback branch.
     */
    private float hourlyTrendWidth;//hourlyTrend 实际宽度
    /**
     * Hourly block of the last rendered detail; the bubble looks up condition, day flag and text
     * here by the hit segment index.
     */
    private WeatherDetailDTO.HourlyDTO hourlyDto;
    /**
     * Hour slots that get a change icon, slot 0 always first; kept in the same order as
     * trendIconPositions so entry i of both lists refers to one icon.
     */
    private List<Integer> iconIndexes = new ArrayList<>();

    // for hourly dialog
    private int dialogTemp = 0;
    private String dialogIconValue = "";
    private String dialogDesc = "";
    private int dialogIsDaytime = 1;
    /**
     * Icon anchor points returned by the hourly trend view for iconIndexes; read again on every
     * hourly scroll to hide icons under the bubble.
     */
    private ArrayList<HourlyTrendView.Point> trendIconPositions;

    /**
     * Message codes for mHandler: scroll-stop polls every 100 ms until the offset holds still,
     * reload runs a visibility check 500 ms after the page becomes visible, and weather-anim
     * re-arms both panel animations.
     */
    private static final int MSG_SCROLL_STOP = 161;
    private static final int MSG_RELOAD_WEATHER = 162;
    private static final int MSG_WEATHER_ANIM = 163;

    private AMapLocationClientOption locationOption = null;
    private AMapLocationClient locationClient = null;
    /**
     * True means the animation has not played since the last reset; updateScrollState plays it
     * once when the panel scrolls into view and clears the flag.
     */
    private boolean sunTraceAnimPending = true;
    private boolean aqiAnimPending = true;

    /**
     * Extra slack in pixels added to the sun panel's top edge before a scroll-out resets its
     * animation.
     */
    private int sunTracePaddingTop = 0;

    /**
     * Scroll offset sampled at the previous stop poll; a match with the current offset means
     * scrolling has ended.
     */
    private int lastScrollY = 0;
    private boolean hourlyDetailVisible = false;
    /**
     * Integer.MIN_VALUE marks that the current temperature's layout margin has not been captured
     * yet; updateWeatherInfo records it once.
     */
    private int currentTempLeftMargin = Integer.MIN_VALUE;

    /**
     * Static, so these counts are shared by every page instance; each initData overwrites them
     * from its own layout, so all pages must inflate the same number of alert, daily and hourly
     * children.
     */
    private static int alertCount;
    private static int dailyCount;
    private static int hourlyCount;


    @Override
    public WeatherHomePresenter createPresenter() {
        // Delegates to newPresenter, so the presenter type is chosen in one place.
        return newPresenter();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Any reload already queued is dropped first, so quick visibility flips collapse into one
        // check 500 ms after the last one; the check may start the AQI or sun animation when those
        // panels are already on screen.
        if (mHandler.hasMessages(MSG_RELOAD_WEATHER)) {
            mHandler.removeMessages(MSG_RELOAD_WEATHER);
        }
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_RELOAD_WEATHER, mAqiView), 500L);
    }


    @Override
    protected void onInvisible() {

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for starting activities from click listeners created later.
        mContext = context;
    }

    /**
     * The bundle keys written here must match the ones initData reads; the arguments outlive
     * recreation of the fragment.
     */
    public static WeatherHomeFragment newInstance(int index, boolean isfullscreen, boolean isShowTitle) {
        WeatherHomeFragment fragment = new WeatherHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_full_screen", isfullscreen);
        bundle.putBoolean("is_show_title", isShowTitle);
        bundle.putInt("key_index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * initData replaces this value with the "key_index" argument when present, so a value set
     * before initData runs is lost for instances made by newInstance.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Position in WeatherCityManager's list; an index at or beyond the list size makes the load
     * methods do nothing.
     */
    private int index;
    /**
     * Stays true when no "is_show_title" argument was given.
     */
    boolean showTitle = true;

    @Override
    public int getLayoutId() {
        return R.layout.weather_home_fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Each key is read only when present, so missing arguments leave the field defaults:
        // fullScreen false, index 0, showTitle true.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("is_full_screen")) {
            fullScreen = bundle.getBoolean("is_full_screen", false);
        }

        if (bundle != null && bundle.containsKey("key_index")) {
            index = bundle.getInt("key_index");
        }

        if (bundle != null && bundle.containsKey("is_show_title")) {
            showTitle = bundle.getBoolean("is_show_title", false);
        }

        screenWidth = DisplayUtil.getDisplayMetrics().widthPixels;
        screenHeight = DisplayUtil.getDisplayMetrics().heightPixels;
        sunTracePaddingTop = getResources().getDimensionPixelSize(R.dimen.sun_trace_container_padding_top);

        // The scroll listener drives the center title; the touch listener starts stop detection on
        // finger release.
        mScrollView.setOnScrollChangeListener(scrollChangeListener);
        mScrollView.setVerticalScrollBarEnabled(false);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setFillViewport(true);
        mScrollView.setOnTouchListener(touchListener);

        // These child counts are the capacity of each row; data beyond them is logged and dropped
        // by updateWeatherInfo.
        alertCount = mAlertWeatherContainer.getChildCount();
        dailyCount = mDailyDetailContainer.getChildCount();
        hourlyCount = mHourlyDetailContainer.getChildCount();
        // Must follow the argument reads because the height depends on fullScreen.
        updateContentHeight();


        // Usable width is the screen minus the start and end margins; daily columns get a fifth
        // and hourly columns a sixth. Example: a 1080 px screen with 24 px margins gives 1032, so
        // daily columns are 206 px and hourly columns 172 px after integer division.
        int baseWidth = (int) screenWidth - (int) (2 * getResources().getDimension(R.dimen.weather_daily_detail_day_margin_start_end));
        // One LayoutParams object is shared by every daily column, so all of them get the same
        // width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(baseWidth / 5, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < dailyCount; i++) {
            mDailyDetailContainer.getChildAt(i).setLayoutParams(layoutParams);
        }

        // Time labels and detail cells get equal widths so they line up; both containers need at
        // least hourlyCount children, the count taken from the detail container.
        layoutParams = new LinearLayout.LayoutParams(baseWidth / 6, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < hourlyCount; i++) {
            mHourlyTimeContainer.getChildAt(i).setLayoutParams(layoutParams);
            mHourlyDetailContainer.getChildAt(i).setLayoutParams(layoutParams);
        }

        mHourlyForecasts.setOnScrollChangeListener(hourlyScrollListener);

        if (showTitle) {
            titleTxt.setVisibility(View.VISIBLE);
        } else {
            titleTxt.setVisibility(View.GONE);
        }

        // Starts in the loading state so placeholders show before any data arrives.
        updateAvailability(false, true);
        // Uses the index just read from the arguments.
        loadCurrentCity(false, true);

        // A maximum of 100 matches the whole-number humidity percent set in updateLifeIndexes.
        mArcWeatherProgressBar.setMaxProgress(100);

        mForecasts.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Hides the arrow once the visible right edge is within 20 px of three screen
                // widths, the content width this test assumes. Example: screen 1080, view width
                // 1080, scrollX 2150 gives 3240 - 3230 = 10, which is under 20, so the arrow
                // hides.
                if ((3 * screenWidth - (mForecasts.getWidth() + scrollX)) < 20) {
                    weaArrowImg.setVisibility(View.INVISIBLE);
                } else {
                    weaArrowImg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * With more than one saved city the current-weather block is 16 dp shorter; the city count is
     * read only when this runs, during initData.
     */
    private void updateContentHeight() {
        boolean haveMultiPages = WeatherCityManager.getInstance().getSize() > 1;
        ViewGroup.LayoutParams curParam = mWeatherViewCurrent.getLayoutParams();

        int offset = 0;
        if (haveMultiPages) {
            offset = CalendarUtils.dpToPx(App.instance, 16f);
        }
        if (fullScreen) {
            curParam.height = getResources().getDimensionPixelSize(R.dimen.weather_content_height_full) - offset;
        } else {
            curParam.height = getResources().getDimensionPixelSize(R.dimen.weather_content_height) - offset;
        }
        mWeatherViewCurrent.setLayoutParams(curParam);
    }

    /**
     * Flips the flag, swaps the toggle icon between its close and open drawables, and shows or
     * hides the hourly detail row to match.
     */
    private void toggleHourlyDetail() {
        int visible = View.GONE;
        if (hourlyDetailVisible) {
            hourlyDetailVisible = false;
        } else {
            visible = View.VISIBLE;
            hourlyDetailVisible = true;
        }
        if (mShowDetail != null) {
            mShowDetail.setBackground(getResources().getDrawable(hourlyDetailVisible ? R.drawable.vector_hourly_weather_close : R.drawable.vector_hourly_weather_open));
        }
        mHourlyDetailContainer.setVisibility(visible);
    }

    /**
     * Returns at once when the views are not bound. A non-null detail is stored, cached with the
     * manager when it asks for that, and reported as shown when it matches the current city;
     * exceptions from that bookkeeping are printed so the page is still drawn. A null detail only
     * fires onNoWeather and leaves the views as they were.
     */
    public void updateWeather(WeatherDetailDTO weatherDetail) {
        if (mCurrentTemp == null) {
            return;
        }
        Log.d("WeatherHomeActivity", "refreshUI() -->> weatherDetail = " + weatherDetail);
        if (weatherDetail != null) {
            this.weatherDetail = weatherDetail;
            try {
                boolean isCurrentShowed = isCurrentCity(weatherDetail);

                Log.i("WeatherHomeActivity", "refreshUI() -->> province = " + weatherDetail.province + " city = " + weatherDetail.city + " country = " + weatherDetail.county + " isCurrentShowed = " + isCurrentShowed);

                if (WeatherCityManager.getInstance().shouldCache(weatherDetail)) {
                    WeatherCityManager.getInstance().cacheCity(weatherDetail);
                }

                if (refreshListener != null && isCurrentShowed) {
                    refreshListener.onCurrentShown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // updateWeatherInfo runs first because it sets availability and the row contents; the
            // AQI, sun and click setup after it do not depend on its result.
            updateWeatherInfo(weatherDetail, false);
            updateAqi(weatherDetail);
            updateSunTrace(weatherDetail);
            setupDailyClicks(weatherDetail);

            // Shows the AQI number and description joined by a slash, for example 57 and its
            // description become "57/" plus that text.
            String aqi = weatherDetail.aqivalue + "/" + weatherDetail.aqidesc;
            humidityTxt3.setText(aqi);
            // Without astro data the daytime icon (flag 1) is used.
            int weatherIconValue = WeatherUtils.getWeatherIconRes(weatherDetail.weathercon, weatherDetail.astro != null ? WeatherUtils.getDayTime(weatherDetail.astro.sunrise, weatherDetail.astro.sunset) : 1);
            weatherImgView.setImageResource(weatherIconValue);
        } else {
            if (refreshListener != null) {
                refreshListener.onNoWeather();
            }
        }

    }

    /**
     * A match needs province, city and county all equal to the entry at the manager's current
     * index; an index outside the list throws, and updateWeather's try block catches it.
     */
    private boolean isCurrentCity(WeatherDetailDTO detailDTO) {
        int index = WeatherCityManager.getInstance().getCurrentIndex();
        WeatherDetailDTO sourceEntity = WeatherCityManager.getInstance().getWeatherList().get(index);
        return WeatherCityManager.isSameProvince(sourceEntity.province, detailDTO.province)
                && WeatherCityManager.isSameCity(sourceEntity.city, detailDTO.city)
                && WeatherCityManager.isSameCounty(sourceEntity.county, detailDTO.county);
    }

    public WeatherHomePresenter newPresenter() {
        return new WeatherHomePresenter();
    }


    /**
     * Once the scroll offset passes the bottom of the current-weather block, the title shows
     * temperature and condition; otherwise it shows the county. Example: bottom 600 and scrollY
     * 650 with "23" and a condition word give the title_weather format of both; with only one
     * non-empty that one is used; with neither the county is shown. A bottom of -1 leaves the
     * title unchanged.
     */
    public void updateCenterTitle(int scrollY) {
        float bottom = getCurrentWeatherBottom();
        if (bottom != -1f) {
            CharSequence result = null;
            if (scrollY >= bottom && bottom > 0) {
                CharSequence temp = getCurrentTempText();
                result = getCurrentTypeText();
                if (!TextUtils.isEmpty(temp)) {
                    if (TextUtils.isEmpty(result)) {
                        result = temp;
                    } else {
                        result = WeatherUtils.getString(R.string.title_weather, temp , result);
                    }
                } else if (TextUtils.isEmpty(result)) {
                    result = null;
                }
            }

            if (result == null) {
                setCenterTitle(county);
            } else {
                setCenterTitle(result);
            }
        }

    }

    public void setCenterTitle(CharSequence title) {
        titleTxt.setText(title);
    }

    /**
     * Returns an empty string while the view is unbound.
     */
    public CharSequence getCurrentTempText() {
        return mCurrentTemp != null ? mCurrentTemp.getText() : "";
    }

    /**
     * The type view holds the condition, a space and the min/max range, so only the first
     * space-separated token is kept; text without a space is returned unchanged.
     */
    public CharSequence getCurrentTypeText() {
        if (mCurrentType != null) {
            String origin = mCurrentType.getText().toString();
            return origin.contains(" ") ? origin.split(" ")[0] : mCurrentType.getText();
        } else {
            return "";
        }
    }


    /**
     * Bottom edge in the parent's coordinates, compared with the vertical scroll offset; -1 marks
     * unbound views.
     */
    public float getCurrentWeatherBottom() {
        if (mCurrentWeatherContainer != null) {
            float y = mCurrentWeatherContainer.getY();
            return y + mCurrentWeatherContainer.getHeight();
        } else {
            return -1f;
        }
    }

    /**
     * 更新当前天气是不是可用;天气不可用的情况下,直接将温度兔折现,和更新每日趋势图表
     *
     * @param available
     * @param showLoading 是否显示 数据加载中
     */
    private void updateAvailability(boolean available, boolean showLoading) {
        // Stored before the view checks, so isWeatherAvailable reflects this call even when views
        // are unbound.
        weatherAvailable = available;
        if (mWeatherViewCurrent != null) {
            mWeatherViewCurrent.findViewById(R.id.weather_view_info_unavailable).setVisibility(available ? View.GONE : View.VISIBLE);
            mWeatherViewCurrent.findViewById(R.id.weather_view_current_container).setVisibility(available ? View.VISIBLE : View.GONE);
            mCurrentWeatherContainer.setVisibility(available ? View.VISIBLE : View.GONE);
            mWeatherViewCurrent.findViewById(R.id.weather_view_alert).setVisibility(available ? View.VISIBLE : View.GONE);
            mHourlyWeatherDialogContainer.setVisibility(available ? View.VISIBLE : View.GONE);
            mAlertWeatherContainer.setVisibility(available ? View.VISIBLE : View.GONE);

            // Loading dims only the first daily column, which setYesterdayDim also dims in the
            // trend view.
            if (showLoading) {
                View v = mDailyDetailContainer.getChildAt(0);
                v.findViewById(R.id.daily_weather_detail_day).setAlpha(0.6f);
                v.findViewById(R.id.daily_weather_detail_date).setAlpha(0.6f);
                v.findViewById(R.id.daily_weather_detail_icon).setAlpha(0.6f);
                v.findViewById(R.id.daily_weather_detail_con).setAlpha(0.6f);
                v.findViewById(R.id.daily_weather_detail_wind).setAlpha(0.6f);
                v.findViewById(R.id.daily_weather_detail_wind_speed).setAlpha(0.6f);
                v.findViewById(R.id.daily_weather_detail_aqi).setAlpha(0.6f);
                v.findViewById(R.id.daily_weather_detail_aqi_indicator).setAlpha(0.6f);
                v.findViewById(R.id.daily_weather_detail_min_max_txt).setAlpha(0.6f);
            }

            // Unavailable shows the loading or unavailable text, fills the temperature lists with
            // placeholder values, and resets day labels, day icons (condition "0", daytime) and
            // hour labels so stale data is cleared.
            if (!available) {
                int resource = showLoading ? R.string.weather_info_loading : R.string.weather_info_unavailable;
                TextView tv = (TextView) mWeatherViewCurrent.findViewById(R.id.weather_view_info_unavailable);
                tv.setText(resource);

                maxTemps.clear();
                minTemps.clear();
                hourlyTemps.clear();
                for (int i = 0; i < dailyCount; i++) {
                    maxTemps.add(Integer.MAX_VALUE);
                    minTemps.add(Integer.MIN_VALUE);
                    View v = mDailyDetailContainer.getChildAt(i);
                    TextView dayText = (TextView) v.findViewById(R.id.daily_weather_detail_day);
                    dayText.setText(WeatherUtils.getDayLabel(i, false));

                    ImageView imageView = (ImageView) v.findViewById(R.id.daily_weather_detail_icon);
                    imageView.setImageResource(WeatherUtils.getWeatherIconRes("0", 1));
                }

                for (int i = 0; i < hourlyCount; i++) {
                    hourlyTemps.add(Integer.MAX_VALUE);
                    TextView hourText = (TextView) mHourlyTimeContainer.getChildAt(i);
                    hourText.setText(WeatherUtils.getHourLabel(i));
                }
            }

            // The daily trend view is set to GONE on every call, whatever the availability.
            if (mTrendView != null) {
                mTrendView.setWeatherInfoAvaiable(available);
                mTrendView.setUnavailableSize(dailyCount);
                mTrendView.setYesterdayDim(true);
                mTrendView.setYesterdayDimAlpha(0.6f);
                if (!available) {
                    mTrendView.setTemperatures(maxTemps, minTemps, true);
                }
                mTrendView.setVisibility(View.GONE);
            }
            if (mHourlyTrendView != null) {
                mHourlyTrendView.setWeatherInfoAvaiable(available);
                mHourlyTrendView.setUnavailableSize(hourlyCount);
                mHourlyTrendView.setLastHourDim(false);
                mHourlyTrendView.setLastHourDimAlpha(0.6f);
                if (!available) {
                    mHourlyTrendView.setTrendData(hourlyTemps, true);
                }
                // Reads the current width; before the first layout pass this is 0, and
                // adjustHourlyTrendHeight later reads it again.
                hourlyTrendWidth = mHourlyTrendView.getWidth();
            }
            if (mHourlyTrendIconContainer != null) {
                // Hides change icons that are showing; updateHourlyIcons only fills icons that are
                // INVISIBLE, so this reset is what lets them be placed again for new data.
                for (int i = 0; i < hourlyCount - 1; i++) {
                    View v = mHourlyTrendIconContainer.getChildAt(i);
                    if (v != null && v.getVisibility() == View.VISIBLE) {
                        v.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }


    /**
     * 根据日出日落时间更新太阳轨迹,时间无效时隐藏
     */
    public void updateSunTrace(WeatherDetailDTO weatherDetailDTO) {
        String sunriseTime = null;
        String sunsetTime = null;
        boolean havaAstro = false;

        if (weatherDetailDTO != null) {
            WeatherDetailDTO.AstroDTO astro = weatherDetailDTO.astro;
            if (astro != null) {
                WeatherDetailDTO.AstroDTO.AstroTimeDTO sunrise = astro.sunrise;
                WeatherDetailDTO.AstroDTO.AstroTimeDTO sunset = astro.sunset;
                if (sunrise != null && sunset != null) {
                    sunriseTime = sunrise.time;
                    sunsetTime = sunset.time;
                    // The panel shows only when both times exist and WeatherTimeUtils accepts them
                    // as a range; a missing astro block, a missing time or an invalid range hides
                    // it.
                    havaAstro = WeatherTimeUtils.isTimeRangeValid(sunriseTime, sunsetTime);
                }
            }
        }

        if (!havaAstro) {
            hideSunTrace();
        } else {
            if (mSunTraceSeparator != null) {
                mSunTraceSeparator.setVisibility(View.VISIBLE);
            }
            if (mSunTraceContainer != null) {
                mSunTraceContainer.setVisibility(View.VISIBLE);
            }
            if (mSunTraceView != null) {
                // New times are applied, then the view is reset and the flag re-armed so the arc
                // animates again the next time the panel scrolls into view.
                mSunTraceView.setSunTime(sunriseTime, sunsetTime);
                mSunTraceView.reset();
                sunTraceAnimPending = true;
            }
        }

    }

    /**
     * A null detail or an AQI value of 0 hides the AQI text, dial and layout; any other value
     * fills them.
     */
    public void updateAqi(WeatherDetailDTO weatherDetailDTO) {
        if (weatherDetailDTO == null) {
            hideAqi();
        } else {
            int aqiValue = weatherDetailDTO.aqivalue;
            if (aqiValue == 0) {
                hideAqi();
            } else {
                // The background is picked from the level that WeatherUtils derives from the raw
                // AQI value.
                mAqiColorBg.setBackgroundResource(WeatherUtils.getAqiLevelBg(WeatherUtils.getAqiLevel(aqiValue)));

                String pm25 = getResources().getString(R.string.aqi_pm25, weatherDetailDTO.pm25);
                String pm10 = getResources().getString(R.string.aqi_pm10, weatherDetailDTO.pm10);
                String so2 = getResources().getString(R.string.aqi_so2, weatherDetailDTO.so2);
                String no2 = getResources().getString(R.string.aqi_no2, weatherDetailDTO.no2);
                // the numbers are character indexes of the spans in each string
                mAqiPm25.setText(makeScriptSpan(pm25, 2, 5, pm25.length() - 1, pm25.length()));
                // Each string must be longer than its subscript end index, and its last character
                // is raised; shorter text makes setSpan throw.
                mAqiPm10.setText(makeScriptSpan(pm10, 2, 4, pm10.length() - 1, pm10.length()));
                mAqiSo2.setText(makeScriptSpan(so2, 2, 3, so2.length() - 1, so2.length()));
                mAqiNo2.setText(makeScriptSpan(no2, 2, 3, no2.length() - 1, no2.length()));

                // Setting new values resets the dial's anchor and re-arms the flag, so the dial
                // animates again once scrolled into view.
                mAqiView.setAqiValue(aqiValue);
                mAqiView.setAqiDesc(weatherDetailDTO.aqidesc);
                mAqiInfo.setVisibility(View.VISIBLE);
                mAqiView.setVisibility(View.VISIBLE);
                if (mAqiLayout != null) {
                    mAqiLayout.setVisibility(View.VISIBLE);
                }
                aqiAnimPending = true;
                mAqiView.resetAnchor();
            }
        }
    }

    /**
     * Both ranges use end-exclusive indexes; each gets a shift span plus a 75% size span, and
     * EXCLUSIVE_EXCLUSIVE keeps text inserted at a range edge unstyled.
     */
    private SpannableString makeScriptSpan(String text, int startSub, int endSub, int startSup, int endSup) {
        SpannableString ss = new SpannableString(text);
        // add subscript span
        ss.setSpan(new SubscriptSpan(), startSub, endSub, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(0.75f), startSub, endSub, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // add superscript span
        ss.setSpan(new SuperscriptSpan(), startSup, endSup, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(0.75f), startSup, endSup, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private void hideAqi() {
        // Stops when no resources are returned, before touching any view.
        if (getResources() == null) {
            return;
        }
        if (mAqiInfo != null) {
            mAqiInfo.setVisibility(View.GONE);
        }

        if (mAqiView != null) {
            mAqiView.setVisibility(View.GONE);
        }

        if (mAqiLayout != null) {
            mAqiLayout.setVisibility(View.GONE);
        }
    }

    private void hideSunTrace() {
        if (mSunTraceSeparator != null) {
            mSunTraceSeparator.setVisibility(View.GONE);
        }
        if (mSunTraceContainer != null) {
            mSunTraceContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Empty or null data switches the page to the unavailable state, replays the trend animations
     * and returns; otherwise availability is set true and every row is filled. showLoading picks
     * between the loading and unavailable text.
     */
    public void updateWeatherInfo(WeatherDetailDTO weatherDetailDTO, boolean showLoading) {
        if (weatherDetailDTO == null || isEmptyWeather(weatherDetailDTO)) {
            Log.i("WeatherHomeActivity", "Has no weather info for weather ");
            updateAvailability(false, showLoading);
            refreshTrends();
        } else {
            updateAvailability(true, showLoading);
        }
        if (weatherDetailDTO == null || isEmptyWeather(weatherDetailDTO)) {
            return;
        }

        if (mCurrentTemp != null) {
            mCurrentTemp.setText(String.valueOf(weatherDetailDTO.temperature));
        }

        //更新当前天气类型的以及区间
        WeatherDetailDTO.DailyDTO dailyDTO = weatherDetailDTO.daily;
        // Index 1 of the daily lists is treated as today (entry 0 is the day setYesterdayDim
        // dims), so temperature and wind need at least two entries here.
        WeatherDetailDTO.DailyDTO.TemperatureDTOX temperatureDTOX = dailyDTO.temperature.get(1);
        mCurrentType.setText(weatherDetailDTO.weathercondesc + " " + temperatureDTOX.min + "/" + temperatureDTOX.max + getString(R.string.wendu));

        // The AQI info line carries today's wind direction and scale text.
        WeatherDetailDTO.DailyDTO.WindDTOX windDTOX = weatherDetailDTO.daily.wind.get(1);
        mAqiInfo.setText(windDTOX.directiondesc + "  " + windDTOX.scaledesc);
        // Single-digit non-negative temperatures get a fixed 50 px left margin. Other values get
        // the layout's original margin back.
        if (mCurrentTemp != null && currentTempLeftMargin == Integer.MIN_VALUE) {
            // The layout's own margin is captured once, before any override, so it can be restored
            // later. Example: 7 degrees gives a 50 px margin; 12 or -3 brings the captured margin
            // back.
            currentTempLeftMargin = ((RelativeLayout.LayoutParams) mCurrentTemp.getLayoutParams()).leftMargin;
        }
        if (weatherDetailDTO.temperature>=0 && weatherDetailDTO.temperature<10) {
            if(mCurrentTemp!=null) {
                RelativeLayout.LayoutParams la=(RelativeLayout.LayoutParams)mCurrentTemp.getLayoutParams();
                la.leftMargin=50;
                mCurrentTemp.setLayoutParams(la);
            }
        } else if (mCurrentTemp != null) {
            RelativeLayout.LayoutParams la = (RelativeLayout.LayoutParams) mCurrentTemp.getLayoutParams();
            la.leftMargin = currentTempLeftMargin;
            mCurrentTemp.setLayoutParams(la);
        }

        // Cleared here so each list holds exactly the columns filled below.
        maxTemps.clear();
        minTemps.clear();
        hourlyTemps.clear();
        int alertSize = 0;
        WeatherDetailDTO.AlertDTO alertcity = weatherDetailDTO.alert;
        // Alerts show only when the alert block has a non-empty content list.
        boolean isNeedAlert = ((alertcity == null)||(alertcity.getContent() == null) || (alertcity.getContent().size() == 0)) ? false : true;
        if (isNeedAlert) {
            alertSize = alertcity.getContent().size();
            // Slots are filled in reverse, so slot 0 shows the last alert. Example: three alerts
            // with two slots put content[2] in slot 0 and content[1] in slot 1; at i = 2 the loop
            // logs and stops, so content[0] is not shown.
            for (int i = 0; i < alertSize; i++) {
                if (i >= alertCount) {
                    Log.e("WeatherHomeActivity", "refreshWeatherUI alertWeather --> i >= " + alertCount);
                    break;
                }
                View v = mAlertWeatherContainer.getChildAt(i);
                GradientDrawable background = (GradientDrawable) v.findViewById(R.id.weather_view_alert_indicator).getBackground();
                int index = alertSize - 1 - i;
                background.setColor(getResources().getColor(WeatherUtils.getAlertColor(alertcity.getContent().get(index).getCode())));
                TextView text = (TextView) v.findViewById(R.id.weather_view_alert_detail_text);
                text.setText(alertcity.getContent().get(index).getShorttitle());
                v.setVisibility(View.VISIBLE);
                // Captured as finals for the listener; a tap opens the alert screen with the index
                // into content and the whole alert block.
                final int alertIndex = index;
                final WeatherDetailDTO.AlertDTO alertInfo = weatherDetailDTO.alert;
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转至预警详细页面
                        Intent intent = new Intent(mContext, AlertWeatherActivity.class);
                        intent.putExtra("index", alertIndex);
                        intent.putExtra("alertInfo", alertInfo);
                        mContext.startActivity(intent);
                    }
                });
            }
            // Slots past the shown alerts are hidden so old alerts do not remain visible.
            if (alertSize < alertCount) {
                for (int i = alertSize; i < alertCount; i++) {
                    mAlertWeatherContainer.getChildAt(i).setVisibility(View.GONE);
                }
            }
        } else {
            for (int i = 0; i < alertCount; i++) {
                mAlertWeatherContainer.getChildAt(i).setVisibility(View.GONE);
            }
        }

        if (weatherDetailDTO.daily != null) {
            WeatherDetailDTO.DailyDTO dailyWeather = weatherDetailDTO.daily;
            // The count comes from the temperature list; weathercon, wind and aqi must be at least
            // as long, or get(i) throws.
            int size = dailyWeather.temperature.size();
            for (int i = 0; i < size; i++) {
                if (i >= dailyCount) {
                    Log.e("WeatherHomeActivity", "refreshWeatherUI dailyWeather --> i >= " + dailyCount);
                    break;
                }
                WeatherDetailDTO.DailyDTO.TemperatureDTOX temperatureDTO = dailyWeather.temperature.get(i);
                int min = temperatureDTO.min;
                int max = temperatureDTO.max;
                WeatherDetailDTO.DailyDTO.WeatherconDTOX weathercon = dailyWeather.weathercon.get(i);
                String conDate = weathercon.date;
                int weatherIconValue = 0;
                // Only today's icon follows the actual day or night from sunrise and sunset; other
                // days always use the daytime icon.
                if (i == 1) {
                    weatherIconValue = WeatherUtils.getWeatherIconRes(weathercon.
                            value, weatherDetailDTO.astro != null ? WeatherUtils.getDayTime(weatherDetailDTO.astro.sunrise, weatherDetailDTO.astro.sunset) : 1);

                } else {
                    weatherIconValue = WeatherUtils.getWeatherIconRes(weathercon.value, 1);
                }
                String weatherDesc = weathercon.desc;
                WeatherDetailDTO.DailyDTO.WindDTOX wind = dailyWeather.wind.get(i);
                String tempString = temperatureDTO.min + "/" + temperatureDTO.max + getString(R.string.wendu);

                View v = mDailyDetailContainer.getChildAt(i);
                TextView dailyWeatherDetailDay = (TextView) v.findViewById(R.id.daily_weather_detail_day);
                dailyWeatherDetailDay.setText(WeatherUtils.getDayText(i,conDate,false));

                TextView dailyWeatherDetailDate = (TextView) v.findViewById(R.id.daily_weather_detail_date);
                dailyWeatherDetailDate.setText(WeatherUtils.getDateText(i,conDate));

                ImageView imageView = (ImageView) v.findViewById(R.id.daily_weather_detail_icon);
                imageView.setImageResource(weatherIconValue);

                TextView dailyWeatherDetailCon = (TextView) v.findViewById(R.id.daily_weather_detail_con);
                dailyWeatherDetailCon.setText(weatherDesc);

                TextView dailyWeatherDetailWind = (TextView) v.findViewById(R.id.daily_weather_detail_wind);
                dailyWeatherDetailWind.setText(wind.directiondesc);

                TextView dailyWeatherDetailWindSpeed = (TextView) v.findViewById(R.id.daily_weather_detail_wind_speed);
                dailyWeatherDetailWindSpeed.setText(wind.scaledesc);

                TextView dailyWeatherDetailAqi = (TextView) v.findViewById(R.id.daily_weather_detail_aqi);
                dailyWeatherDetailAqi.setText(dailyWeather.aqi.get(i).desc);

                TextView dailyWeatherDetailMinMaxTxt = (TextView) v.findViewById(R.id.daily_weather_detail_min_max_txt);
                dailyWeatherDetailMinMaxTxt.setText(tempString);

                GradientDrawable drawable = (GradientDrawable) v.findViewById(R.id.daily_weather_detail_aqi_indicator).getBackground();
                drawable.setStroke(1, getResources().getColor(WeatherUtils.getAqiColor(dailyWeather.aqi.get(i).aqi)));
                drawable.setColor(getResources().getColor(WeatherUtils.getAqiColor(dailyWeather.aqi.get(i).aqi)));

                // Collected per column for the trend chart, in column order.
                maxTemps.add(max);
                minTemps.add(min);
            }
            updateDailyTrend(maxTemps, minTemps);
        }

        WeatherDetailDTO.HourlyDTO hourlyWeather = weatherDetailDTO.hourly;
        // Kept even when null, which stops the bubble and icon code from using an older hourly
        // block.
        hourlyDto = weatherDetailDTO.hourly;
        if (hourlyWeather != null) {
            // As with the daily row, weathercon, wind and aqi must be at least as long as the
            // temperature list.
            int size = hourlyWeather.temperature.size();
            for (int i = 0; i < size; i++) {
                if (i >= hourlyCount) {
                    Log.e("WeatherHomeActivity", "refreshWeatherUI hourlyWeather --> i >= " + hourlyCount);
                    break;
                }
                int temp = hourlyWeather.temperature.get(i).value;
                WeatherDetailDTO.HourlyDTO.WeatherconDTO weathercon = hourlyWeather.weathercon.get(i);
                String conDate = weathercon.datetime;
                String weatherDesc = weathercon.desc;
                WeatherDetailDTO.HourlyDTO.WindDTO wind = hourlyWeather.wind.get(i);
                View v = mHourlyDetailContainer.getChildAt(i);
                TextView dailyWeatherDetailDay = (TextView) mHourlyTimeContainer.getChildAt(i);
                dailyWeatherDetailDay.setText(WeatherUtils.getHourText(i,conDate));//设置第i小时

                TextView dailyWeatherDetailCon = (TextView) v.findViewById(R.id.hourly_weather_detail_con);
                dailyWeatherDetailCon.setText(weatherDesc);

                TextView dailyWeatherDetailWind = (TextView) v.findViewById(R.id.hourly_weather_detail_wind);
                dailyWeatherDetailWind.setText(wind.directiondesc);

                TextView dailyWeatherDetailWindSpeed = (TextView) v.findViewById(R.id.hourly_weather_detail_wind_speed);
                dailyWeatherDetailWindSpeed.setText(wind.scaledesc);

                TextView dailyWeatherDetailAqi = (TextView) v.findViewById(R.id.hourly_weather_detail_aqi);
                dailyWeatherDetailAqi.setText(hourlyWeather.aqi.get(i).desc);

                GradientDrawable drawable = (GradientDrawable) v.findViewById(R.id.hourly_weather_detail_aqi_indicator).getBackground();
                drawable.setStroke(1, getResources().getColor(WeatherUtils.getAqiColor(hourlyWeather.aqi.get(i).aqi)));
                drawable.setColor(getResources().getColor(WeatherUtils.getAqiColor(hourlyWeather.aqi.get(i).aqi)));
                hourlyTemps.add(temp);
            }
            // Passes the hourly temperatures to the trend view after the loop.
            setHourlyTrendData(hourlyTemps);
        }

        // Replays the animations, places the change icons and bubble for the new hours, then
        // scrolls both horizontal rows back to the start.
        refreshTrends();
        updateHourlyTrend(hourlyDto);

        setScrollX(0);
    }

    /**
     * Only these five fields are checked; hourly and astro may still be null in data that passes.
     */
    private boolean isEmptyWeather(WeatherDetailDTO weather) {
        return weather == null
                || weather.weathercon == null
                || weather.weathercondesc == null
                || weather.daily == null
                || weather.wind == null;
    }

    public void setScrollY(int y) {
        if (mScrollView != null) {
            mScrollView.scrollTo(mScrollView.getScrollX(), y);
        }
    }

    /**
     * The same x goes to both the daily and hourly rows.
     */
    public void setScrollX(int x) {
        if (mForecasts != null) {
            mForecasts.scrollTo(x, mForecasts.getScrollY());
        }

        if (mHourlyForecasts != null) {
            mHourlyForecasts.scrollTo(x, mHourlyForecasts.getScrollY());
        }
    }

    /**
     * Icons are placed first, then the trend height is set and the bubble placed after the next
     * layout.
     */
    private void updateHourlyTrend(WeatherDetailDTO.HourlyDTO hourlyDTO) {
        updateHourlyIcons(hourlyDTO);
        adjustHourlyTrendHeight();
    }

    /**
     * Needs at least two hourly entries. Slot 0 always gets an icon and other slots only when
     * isWeatherChanged reports a change of condition or day flag from the previous hour. Example:
     * conditions A, A, B, B, A give icon slots 0, 2 and 4.
     */
    private void updateHourlyIcons(WeatherDetailDTO.HourlyDTO hourlyDTO) {
        if (mHourlyTrendIconContainer != null && mHourlyTrendView != null) {
            if (hourlyDTO != null) {
                List<WeatherDetailDTO.HourlyDTO.WeatherconDTO> list = hourlyDTO.weathercon;
                if (list != null && list.size() > 1) {
                    iconIndexes.clear();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        if (i >= hourlyCount) {
                            break;
                        }

                        // 天气变化的小时才显示图标
                        if (i == 0) {
                            iconIndexes.add(0);
                        } else if (WeatherUtils.isWeatherChanged(list.get(i - 1).value, list.get(i - 1).isdaytime, list.get(i).value, list.get(i).isdaytime)) {
                            iconIndexes.add(i);
                        }
                    }

                    // The anchor points are computed using the width of the container's first
                    // child, so that child must exist.
                    trendIconPositions = mHourlyTrendView.getIconPositions(iconIndexes, mHourlyTrendIconContainer.getChildAt(0).getWidth());
                    if (trendIconPositions != null) {
                        for (int i = 0; i < trendIconPositions.size(); i++) {
                            ImageView imageView = (ImageView) mHourlyTrendIconContainer.getChildAt(iconIndexes.get(i));
                            // Only INVISIBLE icons are filled and shown; icons still visible from
                            // an earlier pass keep their old image and position.
                            if (imageView != null && imageView.getVisibility() == View.INVISIBLE) {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(WeatherUtils.getWeatherIconRes(list.get(iconIndexes.get(i)).value, list.get(iconIndexes.get(i)).isdaytime));
                                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                                // The icon's top margin is the point's y minus the icon length,
                                // which puts the icon just above the line.
                                lp.setMargins((int) trendIconPositions.get(i).x, (int) (trendIconPositions.get(i).y - getResources().getDimension(R.dimen.hourly_trend_weather_icon_length)), 0, 0);
                                imageView.setLayoutParams(lp);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the fixed trend height, then waits for the next layout pass to read the real trend
     * width and place the bubble at offset 0; the listener removes itself, so each call handles
     * one layout pass.
     */
    private void adjustHourlyTrendHeight() {
        if (mHourlyTrendContainer != null && mHourlyWeatherDialog != null) {
            ViewGroup.LayoutParams hlp = mHourlyTrendContainer.getLayoutParams();
            hlp.height = getResources().getDimensionPixelSize(R.dimen.hourly_weather_view_trend_height);
            mHourlyTrendContainer.setLayoutParams(hlp);

            mHourlyTrendContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mHourlyTrendView != null) {
                        hourlyTrendWidth = mHourlyTrendView.getWidth();
                        updateHourlyDialog(0, true);
                    }

                    if (mHourlyTrendContainer != null) {
                        mHourlyTrendContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * Moves the bubble along the hourly trend so that at scroll 0 it sits at the left end and at
     * full scroll it reaches the right end. xOffset scales the offset by (screenWidth -
     * dialogWidth) / (trendWidth - screenWidth). Example: screen 1080, trend 2160, bubble 120 and
     * offset 540 give xOffset 480 and xPos 1020; the nearest point is looked up at the bubble's
     * center, 1080.
     */
    public void updateHourlyDialog(int offset, boolean forceUpdate) {
        if (weatherAvailable) {
            if (mHourlyWeatherDialogContainer != null && mHourlyWeatherDialog != null && hourlyDto != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mHourlyWeatherDialogContainer.getLayoutParams();
                if (hourlyTrendWidth != 0 && mHourlyTrendView != null) {
                    //定位对话框TextView的位置
                    int dialogHeight = mHourlyWeatherDialog.getHeight();
                    int dialogWidth = mHourlyWeatherDialog.getWidth();
                    int dialogHalfWidth = dialogWidth / 2;

                    float xOffset = (screenWidth - dialogWidth) / (hourlyTrendWidth - screenWidth) * offset;
                    float xPos = xOffset + offset;
                    HourlyTrendView.HitResult hitResult = mHourlyTrendView.findNearestPoint(xPos + dialogHalfWidth);
                    // The bubble's top sits its own height plus a bottom margin above the hit
                    // point.
                    float yPos = hitResult.point.y - dialogHeight - WeatherTimeUtils.getDimension(R.dimen.hourly_weather_dialog_margin_bottom);

                    //定位对话框文字的温度位置以及天气位置和文字说明
                    int temp = hitResult.temperature;
                    // The cached values skip redundant text and image updates while scrolling
                    // within one segment.
                    if ((mHourlyDialogTemp != null && dialogTemp != temp) || forceUpdate) {
                        mHourlyDialogTemp.setText("" + temp);
                        dialogTemp = temp;
                    }

                    // segmentIndex must be a valid index into the hourly weathercon list.
                    String iconValue = hourlyDto.weathercon.get(hitResult.segmentIndex).value;
                    int isdaytime = hourlyDto.weathercon.get(hitResult.segmentIndex).isdaytime;
                    if ((mHourlyDialogIcon != null && !TextUtils.isEmpty(iconValue) && (!dialogIconValue.equals(iconValue) || dialogIsDaytime != isdaytime)) || forceUpdate) {
                        mHourlyDialogIcon.setBackgroundResource(WeatherUtils.getWeatherIconRes(iconValue, isdaytime));
                        dialogIconValue = iconValue;
                        dialogIsDaytime = isdaytime;
                    }

                    String desc = hourlyDto.weathercon.get(hitResult.segmentIndex).desc;
                    if ((mHourlyDialogDesc != null && !TextUtils.isEmpty(desc) && !dialogDesc.equals(desc)) || TextUtils.equals(mHourlyDialogDesc.getText().toString(), "cloud") || forceUpdate) {
                        mHourlyDialogDesc.setText(desc);
                        dialogDesc = desc;
                    }

                    // Hides change icons that the bubble now covers.
                    updateHourlyIconVisibility((int) (xOffset + offset));

                    // Margins are in the trend container's coordinates, which scroll with the row.
                    lp.setMargins((int) (xOffset + offset), (int) yPos, 0, 0);
                    mHourlyWeatherDialogContainer.setLayoutParams(lp);
                } else {
                    // hourlyTrendWidth 尚未取得
                    lp.setMargins((int) (screenWidth / 2) + offset, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Hides each icon whose horizontal span overlaps the bubble and shows it again once clear.
     * Example: bubble 400 to 520 and a 48 px icon at 500 overlap, so it hides; an icon at 530
     * stays visible.
     */
    private void updateHourlyIconVisibility(int dialogOffset) {
        if (trendIconPositions != null && mHourlyTrendIconContainer != null && mHourlyWeatherDialog != null && iconIndexes != null) {
            int dialogLeft = dialogOffset;
            int dialogRight = dialogLeft + mHourlyWeatherDialog.getWidth();
            int iconLength = (int) getResources().getDimension(R.dimen.hourly_trend_weather_icon_length);
            for (int i = 0; i < trendIconPositions.size(); i++) {
                int iconLeft = (int) trendIconPositions.get(i).x;
                int iconRight = iconLeft + iconLength;
                ImageView imageView = (ImageView) mHourlyTrendIconContainer.getChildAt(iconIndexes.get(i));
                if (imageView != null) {
                    if (dialogRight < iconLeft || dialogLeft > iconRight) {
                        if (imageView.getVisibility() == View.INVISIBLE) {
                            imageView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (imageView.getVisibility() == View.VISIBLE) {
                            imageView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * The true argument is passed on to the trend view unchanged.
     */
    private void setHourlyTrendData(List<Integer> data) {
        if (mHourlyTrendView != null) {
            mHourlyTrendView.setTrendData(data, true);
        }
    }

    private void updateDailyTrend(List<Integer> maxData, List<Integer> minData) {
        if (mTrendView != null) {
            mTrendView.setTemperatures(maxData, minData, true);
        }
    }


    private void refreshTrends() {
        // Animations run only when both trend views are bound.
        if (mTrendView == null || mHourlyTrendView == null) {
            return;
        }
        playTrendAnimations();
    }

    //启动天气界面动画
    public void playTrendAnimations() {
        // Starts the trend animations 400 ms later on a separate Handler, not mHandler; the views
        // are checked again when the runnable runs.
        if (mTrendView != null && mHourlyTrendView != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTrendView != null && mHourlyTrendView != null) {
                        mTrendView.startFadeIn();
                        mHourlyTrendView.startAnimation();
                    }
                }
            }, 400);
        }
        // Both panel animations are re-armed and visibility is checked at once, so panels already
        // on screen animate right away.
        if (mAqiView != null) {
            mAqiView.resetAnchor();
            aqiAnimPending = true;
        }
        if (mSunTraceView != null) {
            mSunTraceView.reset();
            sunTraceAnimPending = true;
        }
        updateScrollState(mScrollView, false);
    }

    /**
     * Compares the scroll view's drawing rect, which moves with the scroll offset, against each
     * panel's hit rect in its parent. A panel plays once the visible bottom reaches its bottom; it
     * resets when hidden or fully scrolled away. Example for the sun panel with top 1200, padding
     * 40 and bottom 1500: a visible bottom of 1500 or more plays, below 1240 resets, and in
     * between nothing changes.
     */
    private void updateScrollState(View view, boolean stop) {
        Rect scrollBound = new Rect();
        if (view != null) {
            view.getDrawingRect(scrollBound);
        }

        Rect aqiBound = new Rect();
        if (mAqiView != null) {
            mAqiView.getHitRect(aqiBound);
            if (scrollBound.bottom >= aqiBound.bottom && mAqiView.isShown()) {
                if (aqiAnimPending) {
                    mAqiView.animateAnchor();
                    aqiAnimPending = false;
                }
            } else if (!mAqiView.isShown() || (scrollBound.top > aqiBound.bottom || scrollBound.bottom < aqiBound.top)) {
                aqiAnimPending = true;
                mAqiView.resetAnchor();
            }
        }

        Rect sunTraceBound = new Rect();
        if (mSunTraceContainer != null) {
            mSunTraceContainer.getHitRect(sunTraceBound);
            if (scrollBound.bottom >= sunTraceBound.bottom && mSunTraceContainer.isShown()) {
                if (sunTraceAnimPending) {
                    // When the container is bound, mSunTraceView is expected to be bound too.
                    mSunTraceView.playAnimation();
                    sunTraceAnimPending = false;
                }
            } else if (!mSunTraceContainer.isShown() || (scrollBound.top > sunTraceBound.bottom) || scrollBound.bottom < (sunTraceBound.top + sunTracePaddingTop)) {
                mSunTraceView.reset();
                sunTraceAnimPending = true;
            }
        }

        // Only the stop path reports the final offset to the listener.
        if (stop && scrollListener != null && view != null) {
            scrollListener.onScrollStopped(view.getScrollY());
        }
    }

    /**
     * A null entity hides the humidity and life-index sections; otherwise each list category uses
     * only its first element, and a missing or empty list leaves that card as it was.
     */
    public void updateLifeIndexes(HumidityEntity humidityEntity) {

        Log.d("WeatherHomeActivity", "refreshComfort() -->> entity = " + humidityEntity + " humidityLayout = " + humidityLayout + " this = " + this);
        if (humidityLayout == null) {
            return;
        }
        if (humidityEntity != null) {

            humidityLayout.setVisibility(View.VISIBLE);
            humidityLine.setVisibility(View.VISIBLE);
            lifeExponentLayout.setVisibility(View.VISIBLE);
            lifeLine.setVisibility(View.VISIBLE);

            this.humidityEntity = humidityEntity;

            RelativeLayout comfortLayout = (RelativeLayout) allView.findViewById(R.id.weather_life_comfort_layout);
            RelativeLayout coldLayout = (RelativeLayout) allView.findViewById(R.id.weather_life_cold_layout);
            RelativeLayout carWashingLayout = (RelativeLayout) allView.findViewById(R.id.weather_life_car_washing_layout);
            RelativeLayout dressingLayout = (RelativeLayout) allView.findViewById(R.id.weather_life_dressing_layout);
            RelativeLayout ultravioletLayout = (RelativeLayout) allView.findViewById(R.id.weather_life_ultraviolet_layout);
            TextView maxTxt = ((TextView) allView.findViewById(R.id.weather_max_temp_txt));
            TextView minTxt = ((TextView) allView.findViewById(R.id.weather_min_temp_txt));
            TextView humidityTxt = ((TextView) allView.findViewById(R.id.weather_humidity_txt));

            List<HumidityEntity.HumidityBean> humidityList = humidityEntity.getHumidity();
            if (humidityList != null && humidityList.size() > 0) {
                // The average is a fraction turned into a whole percent by truncation; for example
                // 0.634 gives 63, shown as "63%" and used as arc progress.
                int humidity = (int) (humidityList.get(0).getAvg() * 100.0);
                String humidityStr = humidity + "%";
                humidityTxt1.setText(humidityStr);
                mArcWeatherProgressBar.setFirstText(humidityStr);
                mArcWeatherProgressBar.setProgress(humidity);
                maxTxt.setText(getString(R.string.humidity_max) + (int) (humidityList.get(0).getMax() * 100.0) + "%");
                minTxt.setText(getString(R.string.humidity_min) + (int) (humidityList.get(0).getMin() * 100.0) + "%");
            }

            List<HumidityEntity.ComfortBean> comfortList = humidityEntity.getComfort();
            if (comfortList != null && comfortList.size() > 0) {
                HumidityEntity.ComfortBean bean = comfortList.get(0);
                // The comfort description also fills the second humidity summary text.
                humidityTxt2.setText(bean.getDesc());

                ((ImageView) comfortLayout.findViewById(R.id.life_layout_item_icon)).setImageResource(R.drawable.comfort_no_circle_icon);
                ((TextView) comfortLayout.findViewById(R.id.life_layout_item_title)).setText(getString(R.string.comfort_level) + "    " + bean.getDesc());

                if (!TextUtils.isEmpty(bean.getContent())) {
                    ((TextView) comfortLayout.findViewById(R.id.life_layout_item_content)).setVisibility(View.VISIBLE);
                    ((TextView) comfortLayout.findViewById(R.id.life_layout_item_content)).setText(bean.getContent());
                } else {
                    ((TextView) comfortLayout.findViewById(R.id.life_layout_item_content)).setVisibility(View.GONE);
                }
            }

            List<HumidityEntity.ColdRiskBean> coldRisk = humidityEntity.getColdRisk();
            if (coldRisk != null && coldRisk.size() > 0) {
                HumidityEntity.ColdRiskBean bean = coldRisk.get(0);

                ((ImageView) coldLayout.findViewById(R.id.life_layout_item_icon)).setImageResource(R.drawable.cold_icon);
                ((TextView) coldLayout.findViewById(R.id.life_layout_item_title)).setText(getString(R.string.cold_zhishu) + "    " + bean.getDesc());
                if (!TextUtils.isEmpty(bean.getContent())) {
                    ((TextView) coldLayout.findViewById(R.id.life_layout_item_content)).setVisibility(View.VISIBLE);
                    ((TextView) coldLayout.findViewById(R.id.life_layout_item_content)).setText(bean.getContent());
                } else {
                    ((TextView) coldLayout.findViewById(R.id.life_layout_item_content)).setVisibility(View.GONE);
                }
            }

            List<HumidityEntity.CarWashingBean> carWashingBeans = humidityEntity.getCarWashing();
            if (carWashingBeans != null && carWashingBeans.size() > 0) {
                HumidityEntity.CarWashingBean bean = carWashingBeans.get(0);
                ((ImageView) carWashingLayout.findViewById(R.id.life_layout_item_icon)).setImageResource(R.drawable.car_washing_icon);
                ((TextView) carWashingLayout.findViewById(R.id.life_layout_item_title)).setText(getString(R.string.car_washing_zhishu) + "    " + bean.getDesc());
                if (!TextUtils.isEmpty(bean.getContent())) {
                    ((TextView) carWashingLayout.findViewById(R.id.life_layout_item_content)).setVisibility(View.VISIBLE);
                    ((TextView) carWashingLayout.findViewById(R.id.life_layout_item_content)).setText(bean.getContent());
                } else {
                    ((TextView) carWashingLayout.findViewById(R.id.life_layout_item_content)).setVisibility(View.GONE);
                }
            }

            List<HumidityEntity.DressingBean> dressingBeans = humidityEntity.getDressing();
            if (dressingBeans != null && dressingBeans.size() > 0) {
                HumidityEntity.DressingBean bean = dressingBeans.get(0);
                ((ImageView) dressingLayout.findViewById(R.id.life_layout_item_icon)).setImageResource(R.drawable.dress_icon);
                ((TextView) dressingLayout.findViewById(R.id.life_layout_item_title)).setText(getString(R.string.dressing_zhishu) + "    " + bean.getDesc());
                if (!TextUtils.isEmpty(bean.getContent())) {
                    ((TextView) dressingLayout.findViewById(R.id.life_layout_item_content)).setVisibility(View.VISIBLE);
                    ((TextView) dressingLayout.findViewById(R.id.life_layout_item_content)).setText(bean.getContent());
                } else {
                    ((TextView) dressingLayout.findViewById(R.id.life_layout_item_content)).setVisibility(View.GONE);
                }
            }

            List<HumidityEntity.UltravioletBean> ultravioletBeans = humidityEntity.getUltraviolet();
            if (ultravioletBeans != null && ultravioletBeans.size() > 0) {
                HumidityEntity.UltravioletBean bean = ultravioletBeans.get(0);
                ((ImageView) ultravioletLayout.findViewById(R.id.life_layout_item_icon)).setImageResource(R.drawable.ultraviolet_icon);
                ((TextView) ultravioletLayout.findViewById(R.id.life_layout_item_title)).setText(getString(R.string.ultraviolet_zhishu) + "    " + bean.getDesc());
                if (!TextUtils.isEmpty(bean.getContent())) {
                    ((TextView) ultravioletLayout.findViewById(R.id.life_layout_item_content)).setVisibility(View.VISIBLE);
                    ((TextView) ultravioletLayout.findViewById(R.id.life_layout_item_content)).setText(bean.getContent());
                } else {
                    ((TextView) ultravioletLayout.findViewById(R.id.life_layout_item_content)).setVisibility(View.GONE);
                }
                // The ultraviolet card is the last one, so its bottom divider is hidden.
                ultravioletLayout.findViewById(R.id.life_layout_bottom_line).setVisibility(View.GONE);
                // Also shows the ultraviolet index and description in the humidity panel.
                humidityTxt.setText(getString(R.string.ultraviolet_zhishu) + "：  " + bean.getIndex() + "    " + bean.getDesc());
            }

            HumidityEntity.MoonInfo info = humidityEntity.getMoonInfo();
            if (info != null) {
                // The moon icon comes from the info code through WeatherDataManager.
                ImageView moonImg = (ImageView) allView.findViewById(R.id.weather_home_moon_img);
                TextView moonTxt = (TextView) allView.findViewById(R.id.weather_home_moon_txt);
                moonImg.setImageResource(WeatherDataManager.getMoonIconRes(info.getCode()));
                moonTxt.setText(info.getName());
            }

            HumidityEntity.Precipitatio precipitatio = humidityEntity.getPrecipitatio();
            // The minute-precipitation row shows only when there is a non-empty description.
            if (precipitatio != null && !TextUtils.isEmpty(precipitatio.getDescription())) {
                minuteLayout.setVisibility(View.VISIBLE);
                minuteDes.setText(precipitatio.getDescription());
            } else {
                minuteLayout.setVisibility(View.GONE);
            }

        } else {
            humidityLayout.setVisibility(View.GONE);
            humidityLine.setVisibility(View.GONE);
            lifeExponentLayout.setVisibility(View.GONE);
            lifeLine.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the hourly toggle shows or hides the hourly detail row.
     */
    @OnClick(R.id.detail_hourly_weather)
    public void hourlyDetailClick() {
        toggleHourlyDetail();
    }

    /**
     * Each daily column gets a listener once; later calls only re-enable clicking, and every
     * listener opens the detail for its own column index.
     */
    private void setupDailyClicks(WeatherDetailDTO weather) {
        mMoreWeatherDetailContainer.setVisibility(View.VISIBLE);
        for (int i = 0; i < dailyCount; i++) {
            if (mDailyDetailContainer.getChildAt(i).hasOnClickListeners()) {
                mDailyDetailContainer.getChildAt(i).setClickable(true);
            } else {
                final int index = i;
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDailyClick(index);
                    }
                };

                mDailyDetailContainer.getChildAt(i).setOnClickListener(onClickListener);
            }
        }
    }

    private void onDailyClick(int index) {
        openDailyDetail(index);
    }

    private void openDailyDetail(int index) {
        // The detail screen gets the column index, city name, day flag, life indexes and the whole
        // daily block.
        Intent intent = new Intent(mContext, EverydayWeatherWeaActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("city_name", city);
        // Requires weatherDetail to be non-null when a day is clicked; without astro it is daytime.
        intent.putExtra("day_time", weatherDetail.astro != null ? WeatherUtils.getDayTime(weatherDetail.astro.sunrise, weatherDetail.astro.sunset) : 1);
        intent.putExtra("humidity_entity", humidityEntity);
        intent.putExtra("daily_weather_entity", weatherDetail.daily);
        mContext.startActivity(intent);
    }

    // ====== handler for touch event


    Handler mHandler = new Handler() {
        // The no-argument Handler uses the looper of the thread that constructs the fragment;
        // onViewDestroyed clears its queue.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RELOAD_WEATHER:
                    updateScrollState(mScrollView, false);
                    break;
                // A stop is declared only when the offset matches the value seen 100 ms earlier.
                // Example: release at 300, 420 after 100 ms, so it polls again; 420 once more and
                // the stop is reported.
                case MSG_SCROLL_STOP: {
                    View view = (View) msg.obj;
                    // 位置不再变化才算滚动停止,否则继续等待
                    if (lastScrollY == view.getScrollY()) {
                        updateScrollState(view, true);
                    } else {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SCROLL_STOP, view), 100L);
                        lastScrollY = view.getScrollY();
                    }
                    break;
                }
                // Re-arms both animations without checking visibility; the next updateScrollState
                // plays them.
                case MSG_WEATHER_ANIM:
                    if (mAqiView != null) {
                        aqiAnimPending = true;
                        mAqiView.resetAnchor();
                    }
                    if (mSunTraceView != null) {
                        mSunTraceView.reset();
                        sunTraceAnimPending = true;
                    }
                    break;
                default:
                    break;

            }
        }
    };
    /**
     * Returns false so the scroll view still gets every touch; only finger release is used, to
     * start stop detection.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                lastScrollY = v.getScrollY();
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SCROLL_STOP, v), 100L);
                if (scrollListener != null) {
                    scrollListener.onTouchReleased();
                }
            }
            return false;
        }
    };

    /**
     * Reports each offset along with content and view heights to the listener, then updates the
     * center title for that offset.
     */
    View.OnScrollChangeListener scrollChangeListener = new View.OnScrollChangeListener() {
        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            if (mScrollView != null) {
                View container = mScrollView.getChildAt(0);
                if (container != null) {
                    int containerHeight = container.getHeight();
                    if (scrollListener != null) {
                        scrollListener.onScrollChanged(scrollY, containerHeight, mScrollView.getHeight());
                    }

                    int viewHeight = mScrollView.getHeight();
                    int contentHeight = (int) (viewHeight * 0.9);
                    int maxOffset = Math.min(contentHeight, containerHeight - viewHeight);
                    if (scrollY <= maxOffset) {
                        float hided = (float) scrollY / maxOffset;
                    }

                    updateCenterTitle(scrollY);

                }
            }
        }
    };

    /**
     * The hourly row's horizontal offset moves the bubble; forceUpdate stays false so the cache
     * skips unchanged values.
     */
    View.OnScrollChangeListener hourlyScrollListener = new View.OnScrollChangeListener() {
        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            updateHourlyDialog(scrollX, false);
        }
    };

    /**
     * Callbacks for the page's vertical scroll view.
     */
    public interface ScrollListener {
        void onScrollChanged(int scrollY, int containerHeight, int scrollViewHeight);

        void onScrollStopped(int currentY);

        void onTouchReleased();
    }

    /**
     * Callbacks from updateWeather about the data just received.
     */
    public interface RefreshListener {
        void onCurrentShown();

        void onNoWeather();
    }

    public void setScrollListener(final ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public int getIndex() {
        return index;
    }

    public boolean isWeatherAvailable() {
        return weatherAvailable;
    }

    /**
     * Cancels running trend animations and drops every queued stop, reload or anim message so none
     * runs against views that are being destroyed.
     */
    @Override
    protected void onViewDestroyed() {
        if (mTrendView != null && mTrendView.isAnimating()) {
            mTrendView.cancelAnimation();
        }

        if (mHourlyTrendView != null && mHourlyTrendView.isAnimating()) {
            mHourlyTrendView.cancelAnimation();
        }

        mHandler.removeCallbacksAndMessages(null);
        super.onViewDestroyed();
    }

    /**
     * Filled together with city and county from the city list entry.
     */
    private String province;

    /**
     * Does nothing when index is outside the city list. Otherwise it copies the entry's names and
     * asks the presenter for weather and life-index data; it differs from loadWeather only in
     * passing false as the third refreshWeather argument.
     */
    public void loadCurrentCity(boolean forceRefresh, boolean showLoading) {
        //  刷新当前城市逻辑
        if (index < WeatherCityManager.getInstance().getSize()) {
            final WeatherDetailDTO weather = WeatherCityManager.getInstance().getWeatherList().get(index);
            province = weather.province;
            city = weather.city;
            county = weather.county;
            getPresenter().refreshWeather(forceRefresh, showLoading, false);

            getPresenter().loadHumidityData("中国", province, city, county);
        }
    }

    /**
     * Shown as the center title until the page scrolls past the current-weather block.
     */
    private String county;

    public void loadWeather(boolean forceRefresh, boolean showLoading, final boolean isCurrentLocation) {
        if (index < WeatherCityManager.getInstance().getSize()) {
            final WeatherDetailDTO weather = WeatherCityManager.getInstance().getWeatherList().get(index);
            province = weather.province;
            city = weather.city;
            county = weather.county;
            getPresenter().refreshWeather(forceRefresh, showLoading, true);

            getPresenter().loadHumidityData("中国", province, city, county);
        }
    }

    /**
     * Codes 2, 3, 5 and 99, and any code not listed, show the timeout message; only code 4 shows
     * the not-connected message.
     */
    public void showNetworkError(int errorCode) {
        switch (errorCode) {
            case 2:
            case 3:
            case 5:
            case 99:
                ToastUtils.showToastResource(R.string.state_network_timeout);
                break;
            case 4:
                ToastUtils.showToastResource(R.string.net_not_connected);
                break;
            default:
                ToastUtils.showToastResource(R.string.state_network_timeout);
                break;
        }
    }

}
