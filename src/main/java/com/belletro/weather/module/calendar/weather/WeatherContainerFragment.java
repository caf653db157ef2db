/*
 * Hosts a horizontal pager with one weather page per city and paints an animated weather scene
 * behind it. City data and the current index live in the shared WeatherCityManager singleton.
 * initData registers cityChangeListener, loads the cities and builds the pager. Location fixes
 * from LocationHelper and add, remove and move events from the manager then rebuild or patch the
 * page list. When a swipe settles or a page reports its weather, handleSetBackground maps the
 * current city's weather code and day flag to a drawable and a mode, hides the other inflated
 * scene groups and calls playWeatherAnimation. Each scene is inflated lazily from its ViewStub and
 * driven by timed messages and runnables on mHandler, which the mode stop methods clear wholesale.
 */
package com.belletro.weather.module.calendar.weather;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.belletro.weather.App;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.module.WeatherActivity;
import com.belletro.weather.module.base.BaseFragment2;
import com.belletro.weather.module.calendar.weather.snow.SnowDrawThread;
import com.belletro.weather.module.calendar.weather.snow.SnowFactory;
import com.belletro.weather.module.calendar.weather.anim.haze.HazeAnimator;
import com.belletro.weather.module.calendar.weather.anim.haze.HazeView;
import com.belletro.weather.module.calendar.weather.anim.rain.RainAnimator;
import com.belletro.weather.module.calendar.weather.anim.rain.RainDropCallbacks;
import com.belletro.weather.module.calendar.weather.anim.rain.RainView;
import com.belletro.weather.module.calendar.weather.anim.rain.RipplePool;
import com.belletro.weather.module.calendar.weather.anim.FrameAnim;
import com.belletro.weather.module.calendar.weather.anim.FreeTreeAnim;
import com.belletro.weather.module.calendar.weather.city.CityManageWeaActivity;
import com.belletro.weather.module.calendar.weather.data.LocationHelper;
import com.belletro.weather.module.calendar.weather.data.WeatherCityManager;
import com.belletro.weather.module.calendar.weather.home.NotifySettingWeatherActivity;
import com.belletro.weather.module.calendar.weather.home.WeatherDetailDTO;
import com.belletro.weather.module.calendar.weather.home.WeatherHomeFragment;
import com.belletro.weather.module.calendar.weather.home.WeatherTimeUtils;
import com.belletro.weather.module.calendar.weather.widget.WeatherHomeFragmentAdapter;
import com.belletro.weather.module.calendar.weather.widget.WeatherPagerIndicator;
import com.belletro.weather.module.calendar.weather.widget.WeatherViewPager;
import com.belletro.weather.util.DisplayUtil;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weathercal.R;
import com.alvonix.upgrade.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Extends BaseFragment2 and supplies its layout, setup, presenter and visibility hooks; the
 * annotated view fields below are bound by ButterKnife from R.layout.weather_container_fragment.
 */
public class WeatherContainerFragment extends BaseFragment2 {
    /**
     * Message codes handled by mHandler; each drives one repeating step of a scene.
     */
    private static final int MSG_SUNNY_WAVE = 500;
    private static final int MSG_BIRD_1 = 501;
    private static final int MSG_BIRD_2 = 502;
    private static final int MSG_METEOR = 503;
    private static final int MSG_CLOUD_WAVE = 504;
    private static final int MSG_SNOW = 505;

    /**
     * Bird timing: the first fades start 500 and 2500 ms after playSunnyBirds, then each bird
     * repeats every 14000 ms.
     */
    private static final int BIRD_1_DELAY = 500;
    private static final int BIRD_2_DELAY = 2500;
    private static final int BIRD_CYCLE_DELAY = 14000;

    /**
     * Pause between the end of one meteor and the start of the next.
     */
    private static final int METEOR_DELAY = 5000;

    /**
     * Duration of the sunny cloud drift in startSunnyCloudMove.
     */
    private static final int ANIMATION_DURATION = 20000;

    /**
     * Length of one bird fade; with its single reversed repeat a full cycle takes twice this,
     * 14000 ms.
     */
    private static final int BIRD_ANIMATION_TIME = 7000;
    @BindView(R.id.all_view)
    FrameLayout allViewLayout;
    @BindView(R.id.weather_view_pager)
    WeatherViewPager weatherViewPager;
    @BindView(R.id.weather_pager_indicator)
    WeatherPagerIndicator pagerIndicator;
    @BindView(R.id.weather_container_title)
    TextView titleTxt;
    @BindView(R.id.empty)
    RelativeLayout mEmpty;

    @BindView(R.id.weather_container_plus_img)
    ImageView plusImg;
    @BindView(R.id.weather_container_setting_img)
    ImageView settingImeg;

    /**
     * Same singleton as WeatherCityManager.getInstance(); pages map to its detail entries by
     * position, and its current index is the one every method here reads.
     */
    private WeatherCityManager cityManager = WeatherCityManager.getInstance();
    private WeatherHomeFragmentAdapter pagerAdapter;
    /**
     * Pages in detail-list order, page i showing city i. createFragments clears and refills this
     * same list, addCityFragment appends to it, and removeCityFragment removes from it before the
     * pager is rebuilt.
     */
    private List<WeatherHomeFragment> mFragments = new ArrayList<>();
    /**
     * Index of the city whose weather last set the background, recorded with lastDetail at the end
     * of a scene switch in handleSetBackground; it starts at 0.
     */
    private int lastIndex = 0;
    /**
     * Scene alpha last passed to applyModeAlpha, 1 when unscrolled and down to 0.4 at full scroll.
     * The bird and wave messages read it, so animations started mid-scroll match the dimmed scene.
     */
    private float alphaFactor = 1;
    private boolean isFullScreen;
    /**
     * When false, playWeatherAnimation returns at once and setBackgroundAlpha uses the
     * transparent40 tint on the root for every mode.
     */
    private boolean enableAnimation = true;
    /**
     * County name to a flag for the one-shot drifts (sunny clouds, cloudy clouds and boats). A
     * missing key or true lets them play; markCityAnimated stores false, so they run once per
     * county while this fragment lives. Cities sharing a county name share the entry.
     */
    private HashMap<String, Boolean> animatedCities = new HashMap<>();
    /**
     * Set only by the location permission error and cleared by any successful fix.
     */
    private boolean hasLocationError = false;
    /**
     * Listener given to each page; it turns vertical scrolling inside a page into pager locking,
     * scene dimming, title changes and animation pause or resume.
     */
    private WeatherHomeFragment.ScrollListener homeScrollListener = new WeatherHomeFragment.ScrollListener() {
        @Override
        public void onTouchReleased() {
            // While a released page is still scrolling, horizontal paging is blocked so the fling
            // is not taken as a swipe; onScrollStopped turns it back on.
            if (weatherViewPager != null) {
                weatherViewPager.setPagingEnabled(false);
            }
        }

        @Override
        public void onScrollStopped(int y) {
            if (weatherViewPager != null) {
                weatherViewPager.setPagingEnabled(true);
            }
            // Resumes the scene that onScrollChanged paused once y passed 20; playWeatherAnimation
            // ignores the call when a scene is already playing.
            playWeatherAnimation();
        }

        @Override
        public void onScrollChanged(final int y, int maxY, int checkY) {
            // Progress reaches 1 at endY, the smaller of 90% of checkY and the room left above
            // checkY. Example: checkY 400 and maxY 1000 give mCheckY 360 and scrollY 600, so endY
            // is 360; y 180 gives 0.5, and any y above 360 gives 1.
            final int mCheckY = (int) (checkY * 0.9);
            final int scrollY = maxY - checkY;
            final int endY = scrollY > mCheckY ? mCheckY : scrollY;
            final float progress = y > endY ? 1f : ((float) y) / ((float) endY);

            setBackgroundAlpha(progress);
            updateTitleForScroll(y);
            // Scrolls up to 20 px keep the scene running; beyond that setAnimationPaused stops
            // every mode except snow and haze.
            if (y > 20) {
                setAnimationPaused(true);
            }

        }
    };
    /**
     * Per-page state callbacks; only onCurrentShown acts, refreshing empty state, background,
     * dimming and the location handed to the activity.
     */
    private WeatherHomeFragment.RefreshListener homeStateListener = new WeatherHomeFragment.RefreshListener() {

        @Override
        public void onNoWeather() {
        }

        @Override
        public void onCurrentShown() {
            updateEmptyState();
            handleSetBackground();
            // Progress 0 removes the dimming tint and puts scene alpha back to 1, matching a page
            // shown at its top.
            setBackgroundAlpha(0);
            syncLocationToActivity();
        }
    };

    /**
     * Runs when the manager reports no location entry; if the first entry is nevertheless flagged
     * as location, it is passed to the hosting WeatherActivity through updateWeather. Other hosts
     * are not told.
     */
    private void syncLocationToActivity() {
        if (WeatherCityManager.getInstance().hasLocation() == false) {
            //location not added
            if (WeatherCityManager.getInstance().getSize() > 0) {
                WeatherDetailDTO detail = WeatherCityManager.getInstance().getDetailList().get(0);
                if (detail.isLocation() && getActivity() instanceof WeatherActivity) {
                    ((WeatherActivity) getActivity()).updateWeather(detail);
                }
            }
        }
    }

    /**
     * False until the first fix arrives; onShow keeps restarting location only while it is false.
     */
    private boolean locationReceived = false;

    /**
     * Last fix that was acted on; isSameWithLast compares new fixes with it so an unchanged place
     * is ignored.
     */
    private WeatherDetailDTO lastLocation;

    /**
     * Callback for every LocationHelper started here; startLocation creates a new helper each time
     * but reuses this callback, so all fixes and errors update the same state.
     */
    private LocationHelper.LocationCallback locationCallback = new LocationHelper.LocationCallback() {

        @Override
        public void onError(int errorcode) {
            // 8196: no location permission, 8193: network not connected
            if (errorcode == 8196) {
                // Only the permission error marks the location as failed, which can bring up the
                // empty view when no city is saved; a network error only shows a toast.
                hasLocationError = true;
                updateEmptyState();
            }
            // Toasts appear only after onShow has set isVisible.
            if (errorcode == 8196 && isVisible) {
                ToastUtils.showToastResource(R.string.no_location_right);
            } else if (errorcode == 8193 && isVisible) {
                ToastUtils.showToastResource(R.string.net_not_connected);
            }
        }

        @Override
        public void onLocated(String province, String city, String district) {
            hasLocationError = false;
            WeatherDetailDTO detailDTO = new WeatherDetailDTO();
            detailDTO.province = province;
            detailDTO.city = city;
            detailDTO.county = district;
            detailDTO.setIsLocation(true);

            // A fix is processed the first time, or when province, city or district differ from
            // the last processed fix. Example: two fixes for the same district in a row; the
            // second is dropped here and touches neither the manager nor the pager.
            if (!locationReceived || !isSameWithLast(detailDTO)) {
                locationReceived = true;
                lastLocation = detailDTO;
                List<WeatherDetailDTO> weatherDetailList = WeatherCityManager.getInstance()
                        .getDetailList();
                boolean needRefresh = false;
                Log.i("WeatherContainer", "OnLocationResultListener onSuccess()-->> weatherDetailList.size() = "
                        + weatherDetailList.size());
                // hasLocationError was just cleared, so this hides the empty view and brings back
                // the plus and settings icons before the list changes.
                updateEmptyState();
                // With no location entry yet, the first entry is updated when its names differ, or
                // the location is added to an empty list. With a location entry, the location is
                // added and the city listener, if set, hears onCityAdded(true). That path rebuilds
                // the pager through addCityFragment.
                if (WeatherCityManager.getInstance().hasLocation() == false) {
                    if (weatherDetailList != null) { // the list is not empty, update the first one if it differs.
                        if (weatherDetailList.size() > 0) {
                            WeatherDetailDTO firstDetail = weatherDetailList.get(0);
                            // TextUtils.equals treats two nulls as equal, so a name missing on
                            // both sides does not count as a change.
                            if (!(TextUtils.equals(firstDetail.province, province))
                                    || !(TextUtils.equals(firstDetail.city, city))
                                    || !(TextUtils.equals(firstDetail.county, district))) {
                                WeatherCityManager.getInstance().updateLocation(province, city,
                                        district);
                                needRefresh = true;
                            }
                        } else { // the list is empty, just added to it.
                            WeatherCityManager.getInstance().addLocation(detailDTO);
                            needRefresh = true;
                        }
                    }
                } else {
                    {
                        if (weatherDetailList != null) {
                            WeatherCityManager.getInstance().addLocation(detailDTO);
                            if (WeatherCityManager.getInstance().getCityListener() != null) {
                                WeatherCityManager.getInstance().getCityListener()
                                        .onCityAdded(true);
                            } else {
                                needRefresh = false;
                            }
                        }
                    }
                }
                if (needRefresh) {
                    // With several cities and a location entry in front, only the first page
                    // reloads and the title refreshes; otherwise, for example when the list holds
                    // only the new location entry, the whole pager is rebuilt so the page exists.
                    if (weatherDetailList.size() != 1
                            && weatherDetailList.get(0).isLocation() == true) {
                        refreshFragment(0, true);
                    } else {
                        setupPager();
                    }
                    // Recomputes the scene for the current city, since the location page may now
                    // carry different weather.
                    handleSetBackground();
                }
            }
        }

        // Compares county, city and province; with no previous fix or a null argument the result
        // is false, so the fix is processed.
        private boolean isSameWithLast(WeatherDetailDTO detail) {
            boolean flag = false;
            if (detail != null && lastLocation != null) {
                if (TextUtils.equals(detail.county, lastLocation.county) && TextUtils
                        .equals(detail.city, lastLocation.city)
                        && TextUtils.equals(detail.province, lastLocation.province)) {
                    flag = true;
                }
            }
            Log.d("WeatherContainer", "sameWithLast() -->> flag = " + flag);
            return flag;
        }
    };
    /**
     * Set true by onShow; gates the location toasts.
     */
    private boolean isVisible;

    /**
     * Reloads one page in place without rebuilding the pager; positions beyond the page list are
     * ignored. forced is passed through to the page's loadCurrentCity.
     */
    public synchronized void refreshFragment(int pos, boolean forced) {
        if (pos < mFragments.size()) {
            WeatherHomeFragment weatherHomeFragment = mFragments.get(pos);
            weatherHomeFragment.loadCurrentCity(false, forced);
            if (pos == 0 && cityManager.getCurrentIndex() == 0) {
                //if we refresh location,  and current index is 0, we need to update the title
                setTitle(0);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.weather_container_fragment;
    }

    /**
     * Setup order: the city listener is registered before cities load, the full-screen flag is
     * read before setupPager passes it to each page, and location starts before the first pager
     * build, so a later fix may refresh or rebuild what setupPager made.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        WeatherCityManager.getInstance().setCityListener(cityChangeListener);
        cityManager.load();
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("is_full_screen")) {
            isFullScreen = arguments.getBoolean("is_full_screen", false);
        }
        // Attached once; setupPager only replaces the adapter, so this one listener serves every
        // rebuilt pager.
        addPageChangeListener();
        startLocation();
        setupPager();
    }

    /**
     * Rebuilds the whole pager from the manager: indicator size and position, title, a new adapter
     * over fresh pages, and the current item. With zero cities it returns before touching
     * anything, leaving the previous pages in place; addCityFragment calls it again when the first
     * city arrives.
     */
    private void setupPager() {
        int cityCount = cityManager.getSize();
        if (cityCount == 0) {
            return;
        }
        pagerIndicator.setTotalPageSize(cityCount);
        pagerIndicator.setCurrentPage(cityManager.getCurrentIndex());
        setTitle(cityManager.getCurrentIndex());
        pagerAdapter = new WeatherHomeFragmentAdapter(getChildFragmentManager(), createFragments());
        // Keeps pages up to nine positions on either side of the current one alive, so swiping
        // among that many cities does not destroy and recreate their views.
        weatherViewPager.setOffscreenPageLimit(9);
        weatherViewPager.setAdapter(pagerAdapter);
        weatherViewPager.setCurrentItem(cityManager.getCurrentIndex(), false);
    }

    /**
     * Starts a fresh LocationHelper on each call; results arrive through locationCallback.
     */
    private void startLocation() {
        LocationHelper locationHelper = new LocationHelper();
        locationHelper.setLocationCallback(locationCallback);
        locationHelper.startLocation();
    }

    /**
     * Shows the county of the city at pos; an index outside the list or a null entry leaves the
     * old text.
     */
    public void setTitle(int pos) {
        List<WeatherDetailDTO> weatherDetailList = cityManager.getDetailList();
        if (weatherDetailList != null && pos < weatherDetailList.size()
                && weatherDetailList.get(pos) != null) {
            titleTxt.setText(weatherDetailList.get(pos).county);
        }
    }

    /**
     * Shows custom text such as the temperature title; null or empty text falls back to the
     * current city's county.
     */
    public void setCenterTitle(CharSequence centerTitle) {
        if (centerTitle != null && !TextUtils.isEmpty(centerTitle)) {
            titleTxt.setText(centerTitle);
        } else {
            setTitle(cityManager.getCurrentIndex());
        }
    }

    public String getTitleText() {
        return titleTxt.getText().toString();
    }

    /**
     * Builds one fragment per city in city order and wires both listeners to each. The returned
     * list is mFragments itself, so later appends in addCityFragment go to the same list.
     */
    public List<WeatherHomeFragment> createFragments() {
        // Old page objects are dropped so each page is created fresh with an index from 0 to n-1
        // matching the current list.
        if (mFragments.size() > 0) {
            mFragments.clear();
        }
        int cityCount = cityManager.getSize();
        for (int i = 0; i < cityCount; i++) {
            WeatherHomeFragment weatherHomeFragment = WeatherHomeFragment.newInstance(i, isFullScreen, false);
            weatherHomeFragment.setScrollListener(homeScrollListener);
            weatherHomeFragment.setRefreshListener(homeStateListener);
            mFragments.add(weatherHomeFragment);
        }
        return mFragments;
    }

    /**
     * Drives page-level updates: drag distance stops the scene, selection updates index, title,
     * data and scroll, and an idle pager switches the background.
     */
    private void addPageChangeListener() {
        weatherViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionPixelOffset) {
                //if animation is playing and page scroll to 1/5 of page
                // stop weather animation
                if (animationPlaying && positionPixelOffset > DisplayUtil.getDisplayMetrics().widthPixels / 5) {
                    Log.d("WeatherContainer", " setListeners() -->> onPageScrolled() "
                            + "-->> stopWeatherAnimation");
                    // Example: on a screen 1080 px wide the scene stops once the page offset
                    // passes 216 px; a shorter drag leaves it running.
                    stopWeatherAnimation();
                }
            }

            @Override
            public void onPageSelected(final int pos) {
                Log.d("WeatherContainer", "onPageSelected() -->> pos = " + pos);
                // Selections beyond the page list, possible while pages are being rebuilt, are
                // ignored.
                if (pos < mFragments.size()) {
                    // The manager index is updated first because setTitle, handleSetBackground and
                    // updateTitleForScroll all read the current city from it.
                    cityManager.setCurrentIndex(pos);
                    setTitle(pos);
                    WeatherHomeFragment weatherHomeFragment = mFragments.get(pos);
                    // Positions shift after removals and moves, so the page is told its current
                    // position before it loads weather.
                    weatherHomeFragment.setIndex(pos);
                    final WeatherHomeFragment homeFragment = mFragments.get(pos);
                    homeFragment.loadWeather(false, true, true);

                    // refreshCurrentPage sets the flag when it jumps to a different city; the
                    // scroll reset then runs 200 ms later instead of at once. Any scene stop
                    // within those 200 ms removes the pending runnable, since the stop methods
                    // clear all handler callbacks.
                    if (pendingScrollReset) {
                        pendingScrollReset = false;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resetFragmentScroll(pos);
                            }
                        }, 200);
                    } else {
                        resetFragmentScroll(pos);
                    }
                    // The new page is scrolled back to its top, so dimming and scene alpha are
                    // reset to match.
                    setBackgroundAlpha(0);
                    pagerIndicator.setCurrentPage(pos);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The background changes only when the pager comes to rest, so pages passed over
                // during a swipe do not switch the scene.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    handleSetBackground();
                }
            }
        });
    }

    private boolean pendingScrollReset;

    /**
     * Scrolls the page back to its top-left; out-of-range positions are ignored.
     */
    private void resetFragmentScroll(int pos) {
        if (pos >= 0 && pos < mFragments.size()) {
            mFragments.get(pos).setScrollY(0);
            mFragments.get(pos).setScrollX(0);
        }
    }

    /**
     * Called after city management returns result 100. It notes whether the manager's index now
     * differs from the pager's item, then on the next handler turn moves the pager without smooth
     * scrolling and refreshes empty state and background. When the index changed, onPageSelected
     * consumes pendingScrollReset.
     */
    public void refreshCurrentPage() {
        boolean isChanged = weatherViewPager.getCurrentItem() != cityManager.getCurrentIndex();
        if (isChanged) {
            pendingScrollReset = true;
        }
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                weatherViewPager.setCurrentItem(cityManager.getCurrentIndex(), false);
                updateEmptyState();
                handleSetBackground();
            }
        });

    }

    /**
     * A detail missing any of weathercon, weathercondesc, daily or wind has no weather yet;
     * handleSetBackground keeps the current scene for it.
     */
    private boolean isDetailIncomplete(WeatherDetailDTO detail) {
        return detail == null || null == detail.weathercon || detail.weathercondesc == null
                || detail.daily == null || detail.wind == null;
    }

    /**
     * Detail that last set the background; isEqualWithLast and checkTime read it. It stays null
     * until the first scene switch.
     */
    WeatherDetailDTO lastDetail;

    /**
     * Takes one of three paths for the current city: nothing when its detail is incomplete or
     * either index is outside the list, a plain replay when the scene already fits, or a full
     * switch of drawable and mode. Example: lastIndex 2 with only two cities left after a removal
     * fails the bound check, and nothing changes.
     */
    private void handleSetBackground() {
        List<WeatherDetailDTO> weatherDetailList = WeatherCityManager.getInstance()
                .getDetailList();
        if (cityManager.getCurrentIndex() < weatherDetailList.size()
                && (lastIndex < weatherDetailList.size())) {
            WeatherDetailDTO currentDetail = weatherDetailList.get(cityManager.getCurrentIndex());
            if (isDetailIncomplete(currentDetail)) {
                Log.d("WeatherContainer", "handleSetBackground() -->> isEmpty ");
            } else {//has weather
                // A nonzero lastIndex equal to the current index means this city's scene is
                // already up. Index 0 never takes this shortcut and goes through the weather
                // comparison instead.
                if (lastIndex != 0 && cityManager.getCurrentIndex() == lastIndex) {
                    Log.d("WeatherContainer", "handleSetBackground() -->> mManager.getCurrentIndex() == mLastIndex");
                    playWeatherAnimation();
                } else if (isEqualWithLast(currentDetail)) { //equal with last,set animation
                    Log.d("WeatherContainer", "handleSetBackground() -->> isEqualWithLast ");
                    playWeatherAnimation();
                } else {
                    // Without astro data the city is treated as daytime.
                    int isDayTime = 1;
                    if (currentDetail != null && currentDetail.astro != null) {
                        isDayTime = WeatherUtils.getDayFlag(currentDetail.astro.sunrise,
                                currentDetail.astro.sunset);
                    }
                    Log.d("WeatherContainer", "handleSetBackground() -->> true set , isdaytime = " + isDayTime + " weathercon = " + currentDetail.weathercon);
                    int resId = WeatherUtils
                            .getBackgroundRes(currentDetail.weathercon, isDayTime);
                    Drawable drawable = WeatherUtils.getDrawable(resId);
                    // updateMode must run before applyModeVisibility, which hides every group
                    // except the one for the new mode.
                    // The old scene stops under its own mode (adding a city passes no swipe).
                    stopWeatherAnimation();
                    updateMode(resId);
                    applyModeVisibility();

                    if (allViewLayout != null) {
                        allViewLayout.setBackground(drawable);
                    }
                    playWeatherAnimation();
                    // Recorded only after a full switch; the replay paths leave lastIndex and
                    // lastDetail as they were.
                    lastIndex = cityManager.getCurrentIndex();
                    lastDetail = weatherDetailList.get(lastIndex);
                }
            }
        }
    }

    /**
     * Two details are equal when both are complete, have astro data and share the weather code and
     * day flag. A null lastDetail always counts as different.
     */
    private boolean isEqualWithLast(WeatherDetailDTO detailDTO) {
        boolean equalFlag = false;
        if (detailDTO != null && lastDetail != null) {
            if (!isDetailIncomplete(detailDTO) && !isDetailIncomplete(lastDetail)) {
                if (detailDTO.astro != null && lastDetail.astro != null
                        && TextUtils.equals(detailDTO.weathercon, lastDetail.weathercon) && WeatherUtils.getDayFlag(detailDTO.astro.sunrise, detailDTO.astro.sunset) == WeatherUtils.getDayFlag(lastDetail.astro.sunrise, lastDetail.astro.sunset)) {
                    equalFlag = true;
                }
            }
        }
        Log.d("WeatherContainer", "isEqualWithLast() -->> flag = " + equalFlag);
        return equalFlag;
    }

    /**
     * Scene modes; each matches one background drawable in getMode and one ViewStub group.
     */
    private static final int MODE_SUNNY = 1;
    private static final int MODE_NIGHT = 2;
    private static final int MODE_CLOUD = 3;
    private static final int MODE_WIND = 4;
    private static final int MODE_SNOW = 5;
    private static final int MODE_HAZE = 6;
    private static final int MODE_RAIN = 7;

    /**
     * Mode of the scene now on screen. It starts at 0, which no switch in this class handles,
     * until handleSetBackground sets it; checkTime may also flip it between sunny and night.
     */
    private int currentMode;

    private void updateMode(int resId) {
        currentMode = getMode(resId);
    }

    /**
     * Maps a background drawable to its mode; any other drawable falls back to MODE_SUNNY and so
     * plays the sunny scene.
     */
    private int getMode(int resId) {
        switch (resId) {
            case R.drawable.forecast_bg_sunnny:
                return MODE_SUNNY;
            case R.drawable.forecast_bg_sunnny_night:
                return MODE_NIGHT;
            case R.drawable.forecast_bg_cloudy:
                return MODE_CLOUD;
            case R.drawable.forecast_bg_wind:
                return MODE_WIND;
            case R.drawable.forecast_bg_snow:
                return MODE_SNOW;
            case R.drawable.forecast_bg_haze:
                return MODE_HAZE;
            case R.drawable.forecast_bg_rain:
                return MODE_RAIN;
        }
        return MODE_SUNNY;
    }

    /**
     * Each flag turns true when its ViewStub is first inflated; the matching view fields are null
     * before that. onViewDestroyed sets them back to false.
     */
    private boolean sunnyInited;
    private boolean nightInited;
    private boolean cloudyInited;
    private boolean snowInited;
    private boolean rainInited;
    private boolean windInited;
    private boolean hazeInited;

    /**
     * Hides every inflated group except the current mode's; the current group is made visible by
     * its init method when its animation starts. Mode 0 hides nothing.
     */
    private void applyModeVisibility() {
        switch (currentMode) {
            case MODE_SUNNY:
                hideGroup(nightInited, nightContainer);
                hideGroup(cloudyInited, cloudyContainer);
                hideGroup(snowInited, snowContainer);
                hideGroup(rainInited, rainContainer);
                hideGroup(windInited, windContainer);
                hideGroup(hazeInited, hazeContainer);
                break;
            case MODE_NIGHT:
                hideGroup(sunnyInited, sunnyContainer);
                hideGroup(cloudyInited, cloudyContainer);
                hideGroup(snowInited, snowContainer);
                hideGroup(rainInited, rainContainer);
                hideGroup(windInited, windContainer);
                hideGroup(hazeInited, hazeContainer);
                break;
            case MODE_CLOUD:
                hideGroup(sunnyInited, sunnyContainer);
                hideGroup(nightInited, nightContainer);
                hideGroup(snowInited, snowContainer);
                hideGroup(rainInited, rainContainer);
                hideGroup(windInited, windContainer);
                hideGroup(hazeInited, hazeContainer);
                break;
            case MODE_WIND:
                hideGroup(sunnyInited, sunnyContainer);
                hideGroup(nightInited, nightContainer);
                hideGroup(cloudyInited, cloudyContainer);
                hideGroup(snowInited, snowContainer);
                hideGroup(rainInited, rainContainer);
                hideGroup(hazeInited, hazeContainer);
                break;
            case MODE_SNOW:
                hideGroup(sunnyInited, sunnyContainer);
                hideGroup(nightInited, nightContainer);
                hideGroup(cloudyInited, cloudyContainer);
                hideGroup(rainInited, rainContainer);
                hideGroup(windInited, windContainer);
                hideGroup(hazeInited, hazeContainer);
                break;
            case MODE_HAZE:
                hideGroup(sunnyInited, sunnyContainer);
                hideGroup(nightInited, nightContainer);
                hideGroup(cloudyInited, cloudyContainer);
                hideGroup(snowInited, snowContainer);
                hideGroup(rainInited, rainContainer);
                hideGroup(windInited, windContainer);
                break;
            case MODE_RAIN:
                hideGroup(sunnyInited, sunnyContainer);
                hideGroup(nightInited, nightContainer);
                hideGroup(cloudyInited, cloudyContainer);
                hideGroup(snowInited, snowContainer);
                hideGroup(windInited, windContainer);
                hideGroup(hazeInited, hazeContainer);
                break;
        }
    }

    /**
     * Groups not yet inflated are skipped, and visibility is written only when it changes.
     */
    private void hideGroup(boolean inited, ViewGroup group) {
        if (inited && group != null) {
            if (group.getVisibility() != View.GONE) {
                group.setVisibility(View.GONE);
            }
        }
    }

    private void showGroup(ViewGroup group) {
        if (group != null) {
            if (group.getVisibility() != View.VISIBLE) {
                group.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens city management with request code 100; onActivityResult refreshes the page only when
     * it comes back with result 100.
     */
    @OnClick(R.id.weather_container_plus_img)
    public void plugImgClick() {
        Intent intent = new Intent(getActivity(), CityManageWeaActivity.class);
        intent.putExtra("from", "from_home");
        startActivityForResult(intent, 100);
        AnalyticsTracker.obtain("AddCityButtonClk",
                EventLabels.EventTypes.CLICK).send();
    }

    @OnClick(R.id.weather_container_setting_img)
    public void settingImgClick() {
        NotifySettingWeatherActivity.start(getActivity());
        AnalyticsTracker.obtain("CalWeatherSetClk",
                EventLabels.EventTypes.CLICK).send();
    }

    /**
     * One handler for every scene's timed steps and for the delayed page scroll reset. Each
     * message case returns early once animationPlaying is false, so leftovers after a stop do
     * nothing; the stop methods also clear the whole queue.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Wave chain: arg1 is the wave index. Each step plays one wave and posts the next
                // 200 ms later up to index 29; the step for index 0 also posts a new round 7000 ms
                // later. Example: wave 0 at t, wave 29 at t + 5800 ms, the next wave 0 at t + 7000
                // ms.
                case MSG_SUNNY_WAVE:
                    if (!animationPlaying) {
                        return;
                    }
                    int sunnyWaveIndex = msg.arg1;
                    // waveViews is filled before the first message is sent; clearWaveViews nulls
                    // it in the same stop call that empties this queue.
                    LottieAnimationView sunnyWaveView = waveViews[sunnyWaveIndex];
                    sunnyWaveView.setAlpha(alphaFactor);
                    sunnyWaveView.playAnimation();
                    Message delayMsg = mHandler.obtainMessage();
                    delayMsg.what = MSG_SUNNY_WAVE;
                    sunnyWaveIndex++;
                    if (sunnyWaveIndex < WAVE_COUNT) {
                        delayMsg.arg1 = sunnyWaveIndex;
                        mHandler.sendMessageDelayed(delayMsg, 200);
                    }
                    if (sunnyWaveIndex == 1) {
                        Message nextMsg = mHandler.obtainMessage();
                        nextMsg.what = MSG_SUNNY_WAVE;
                        nextMsg.arg1 = 0;
                        mHandler.sendMessageDelayed(nextMsg, 7000);
                    }
                    break;
                case MSG_BIRD_1:
                    if (!animationPlaying) {
                        return;
                    }
                    // Fades bird 1 from the current scene alpha to 0 over 7000 ms and back again
                    // with one reversed repeat, so one cycle lasts 14000 ms, the same as
                    // BIRD_CYCLE_DELAY before the next cycle.
                    AlphaAnimation animation1 = new AlphaAnimation(alphaFactor, 0);
                    animation1.setDuration(BIRD_ANIMATION_TIME);
                    animation1.setRepeatMode(Animation.REVERSE);
                    animation1.setRepeatCount(1);
                    sunnyBird1.setAnimation(animation1);
                    animation1.start();
                    Message delayMsg1 = mHandler.obtainMessage();
                    delayMsg1.what = MSG_BIRD_1;
                    mHandler.sendMessageDelayed(delayMsg1, BIRD_CYCLE_DELAY);
                    break;
                case MSG_BIRD_2:
                    if (!animationPlaying) {
                        return;
                    }
                    // Bird 2 is made visible before its fade starts.
                    if (sunnyBird2.getVisibility() != View.VISIBLE) {
                        sunnyBird2.setVisibility(View.VISIBLE);
                    }
                    AlphaAnimation animation2 = new AlphaAnimation(alphaFactor, 0);
                    animation2.setDuration(BIRD_ANIMATION_TIME);
                    animation2.setRepeatMode(Animation.REVERSE);
                    animation2.setRepeatCount(1);
                    sunnyBird2.setAnimation(animation2);
                    animation2.start();
                    Message delayMsg2 = mHandler.obtainMessage();
                    delayMsg2.what = MSG_BIRD_2;
                    mHandler.sendMessageDelayed(delayMsg2, BIRD_CYCLE_DELAY);
                    break;
                // Posted 5000 ms after each meteor ends, which keeps meteors repeating while the
                // night scene plays.
                case MSG_METEOR:
                    if (!animationPlaying) {
                        return;
                    }
                    startMeteor();
                    break;
                // Same chain as the sunny waves, over the shared waveViews built by
                // startCloudWave.
                case MSG_CLOUD_WAVE:
                    if (!animationPlaying) {
                        return;
                    }
                    int cloudWaveIndex = msg.arg1;
                    LottieAnimationView cloudWaveView = waveViews[cloudWaveIndex];
                    cloudWaveView.setAlpha(alphaFactor);
                    cloudWaveView.playAnimation();
                    Message cloudDelayMsg = mHandler.obtainMessage();
                    cloudDelayMsg.what = MSG_CLOUD_WAVE;
                    cloudWaveIndex++;
                    if (cloudWaveIndex < WAVE_COUNT) {
                        cloudDelayMsg.arg1 = cloudWaveIndex;
                        mHandler.sendMessageDelayed(cloudDelayMsg, 200);
                    }
                    if (cloudWaveIndex == 1) {
                        Message nextMsg2 = mHandler.obtainMessage();
                        nextMsg2.what = MSG_CLOUD_WAVE;
                        nextMsg2.arg1 = 0;
                        mHandler.sendMessageDelayed(nextMsg2, 7000);
                    }
                    break;
                // playSnow itself checks that the surface exists and that snow is not already
                // drawing.
                case MSG_SNOW:
                    if (!animationPlaying) {
                        return;
                    }
                    playSnow();
                    break;
                default:
                    break;
            }
        }
    };

    private WeatherCityManager.CityListener cityChangeListenerPlaceholderUnused;

    /**
     * progress runs from 0 (page at top) to 1 (fully scrolled). The root and scene backgrounds get
     * colors whose alpha WeatherTimeUtils.withAlpha sets from progress, and the scene gets alpha 1
     * - 0.6 * progress. Example: progress 0.5 gives scene alpha 0.7, progress 1 gives 0.4.
     */
    public void setBackgroundAlpha(float progress) {
        Log.d("WeatherContainer", "letv weather setBackgroundAlpha() -->> factor = " + progress);
        int color = WeatherTimeUtils.getColor(R.color.transparent40);
        int alpha = WeatherTimeUtils.withAlpha(color, progress);
        int transparent10Color60 = WeatherTimeUtils.getColor(R.color.transparent10);

        int alpha2 = WeatherTimeUtils.withAlpha(transparent10Color60, progress);
        if (allViewLayout != null) {
            // With animation on, sunny and cloudy scenes use the transparent10 color on the root;
            // every other case uses transparent40.
            if (enableAnimation && (currentMode == MODE_SUNNY || currentMode == MODE_CLOUD)) {
                allViewLayout.setBackgroundTintList(ColorStateList.valueOf(alpha2));
            } else {
                allViewLayout.setBackgroundTintList(ColorStateList.valueOf(alpha));
            }
        }
        if (sunnyBottom != null) {
            sunnyBottom.setBackgroundTintList(ColorStateList.valueOf(alpha));
        }
        if (cloudyBottom != null) {
            cloudyBottom.setBackgroundTintList(ColorStateList.valueOf(alpha2));
        }
        if (cloudyBridge != null) {
            cloudyBridge.setBackgroundTintList(ColorStateList.valueOf(alpha));
        }
        applyModeAlpha(1 - 0.6f * progress, progress);
    }

    /**
     * Once the page has scrolled past the bottom of its current-weather block, the title shows
     * temperature and weather type; otherwise it shows the county.
     */
    public void updateTitleForScroll(final int scrollY) {
        float weatherHeight = -1;
        WeatherHomeFragment weatherHomeFragment = null;
        // weatherHeight stays -1 when the current index has no page, and then the title is left
        // alone.
        if (cityManager.getCurrentIndex() >= 0 && cityManager.getCurrentIndex() <= mFragments.size() - 1) {
            weatherHomeFragment = mFragments.get(cityManager.getCurrentIndex());
            weatherHeight = weatherHomeFragment.getCurrentWeatherBottom();
        }

        if (weatherHeight != -1 && weatherHomeFragment != null) {

            CharSequence tempCurrent = null;
            // Example: bottom 300, scrollY 320, with temperature and type both present: the title
            // becomes R.string.title_weather filled with both. With only one of them, that one is
            // shown; with neither, tempCurrent stays null and the county comes back.
            if (scrollY >= weatherHeight && weatherHeight > 0) //scroll to weather info
            {
                CharSequence temp = weatherHomeFragment.getCurrentTempText();
                tempCurrent = weatherHomeFragment.getCurrentTypeText();
                if (!TextUtils.isEmpty(temp)) {
                    if (TextUtils.isEmpty(tempCurrent)) {
                        tempCurrent = temp;
                    } else {
                        tempCurrent = getResources().getString(
                                R.string.title_weather, temp, tempCurrent);
                    }
                } else {
                    if (TextUtils.isEmpty(tempCurrent)) {
                        tempCurrent = null;
                    }
                }
            }

            // Text is set only when it differs from what the title already shows.
            if (tempCurrent == null) { //weather info not exist
                setTitle(cityManager.getCurrentIndex());
            } else if (!tempCurrent.toString().contentEquals(getTitleText())) {
                setCenterTitle(tempCurrent);
            }
        }
    }

    /**
     * The flag is stored in the arguments and read back in initData.
     */
    public static WeatherContainerFragment newInstance(boolean isFullScreen) {

        WeatherContainerFragment fragment = new WeatherContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_full_screen", isFullScreen);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    /**
     * Switches between the day and night sunny backgrounds when the day flag has changed since the
     * background was chosen. Only these two modes are checked, and only when one of their scenes
     * was inflated. Other modes keep their background until handleSetBackground runs.
     */
    private void checkTime() {
        if (lastDetail == null || (!sunnyInited && !nightInited)) {
            return;
        }
        if (currentMode != MODE_SUNNY && currentMode != MODE_NIGHT) {
            return;
        }
        Log.i("WeatherContainer", "checkTime() -->> ");
        if (lastDetail.astro != null && lastDetail.astro.sunrise != null && lastDetail.astro.sunset != null) {
            int isDayTime = WeatherUtils.getDayFlag(lastDetail.astro.sunrise, lastDetail.astro.sunset);
            Log.i("WeatherContainer", "checkTime() -->> isDayTime = " + isDayTime + " curMode = " + currentMode);
            if (isDayTime == 1 && currentMode == MODE_NIGHT) {
                currentMode = MODE_SUNNY;
                applyModeVisibility();
                if (allViewLayout != null) {
                    Drawable sunnyDrawable = WeatherUtils.getDrawable(R.drawable.forecast_bg_sunnny);
                    allViewLayout.setBackground(sunnyDrawable);
                }
            } else if (isDayTime == 0 && currentMode == MODE_SUNNY) {
                currentMode = MODE_NIGHT;
                applyModeVisibility();
                if (allViewLayout != null) {
                    Drawable sunnyDrawable = WeatherUtils
                            .getDrawable(R.drawable.forecast_bg_sunnny_night);
                    allViewLayout.setBackground(sunnyDrawable);
                }
            }
        }
    }

    /**
     * Acts only after some scene has been inflated. checkTime runs first, so a sunny scene that
     * crossed sunrise or sunset switches between day and night before playWeatherAnimation checks
     * the mode.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        if (nightInited || sunnyInited || cloudyInited || snowInited
                || rainInited || hazeInited || windInited) {
            checkTime();
            playWeatherAnimation();
        }
    }

    @Override
    protected void onInvisible() {
        // Stops whatever scene is playing, including snow and haze, which scroll pauses leave
        // running.
        stopWeatherAnimation();
    }

    /**
     * Tears down view-bound state: the city listener is dropped, the inited flags are cleared
     * because the next view holds fresh ViewStubs to inflate, and all pending handler work is
     * removed.
     */
    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();
        WeatherCityManager.getInstance().setCityListener(null);
        // When the first city is the location entry, the current index goes back to 0 so the next
        // view opens on it.
        if (WeatherCityManager.getInstance().getSize() > 0) {
            if (WeatherCityManager.getInstance().getDetailList().get(0).isLocation()) {
                WeatherCityManager.getInstance().setCurrentIndex(0);
            }
        }
        nightInited = false;
        sunnyInited = false;
        cloudyInited = false;
        snowInited = false;
        nightInited = false;
        rainInited = false;
        hazeInited = false;
        windInited = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Writes each page's list position into both its arguments under key_index and its live index,
     * so pages match their positions after a move.
     */
    private void updateFragmentIndexes() {
        int size = mFragments.size();
        for (int i = 0; i < size; i++) {
            mFragments.get(i).getArguments().putInt("key_index", i);
            mFragments.get(i).setIndex(i);
        }
    }

    /**
     * Receives list changes from the manager; registered in initData and cleared in
     * onViewDestroyed.
     */
    WeatherCityManager.CityListener cityChangeListener = new WeatherCityManager.CityListener() {

        @Override
        public void onCityRemoved(int pos) {
            removeCityFragment(pos);
        }

        @Override
        public void onCityMoved(int fromPos, int toPos) {
            sortCityFragments(fromPos, toPos);
        }

        @Override
        public void onCityAdded(boolean isLocation) {
            addCityFragment(isLocation);
        }
    };

    /**
     * Removes the page and shifts the current index to keep pointing at the same city. Example:
     * current 3, remove 1, current becomes 2; removing the current city moves to 0; removing a
     * later one leaves it. setupPager then rebuilds the pages from the manager. Exceptions are
     * printed and swallowed.
     */
    public void removeCityFragment(int fragmentIndex) {
        Log.d("WeatherContainer", "removeCityFragment() -->> fragmentIndex = " + fragmentIndex);
        try {
            if (fragmentIndex < mFragments.size()) {
                WeatherHomeFragment remove = mFragments.remove(fragmentIndex);
                if (remove != null) {
                }
                if (cityManager.getCurrentIndex() == fragmentIndex) {
                    cityManager.setCurrentIndex(0);
                } else if (cityManager.getCurrentIndex() > fragmentIndex) {
                    int oldIndex = cityManager.getCurrentIndex();
                    int newIndex = oldIndex - 1;
                    cityManager.setCurrentIndex(newIndex);
                }

                setupPager();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A location entry or the very first city rebuilds the pager and keeps the manager's index.
     * Any other city gets one new page appended and made current. Example: with three pages the
     * new page takes index 3, the pager jumps to it without smooth scrolling, and the indicator
     * shows the manager's size.
     */
    private void addCityFragment(final boolean isLocation) {
        final int index = mFragments.size();
        boolean isCurrent = true;

        if (isLocation) {
            setupPager();
            isCurrent = false;
        } else if (index == 0) {
            setupPager();
            isCurrent = false;
        } else {
            WeatherHomeFragment weatherFragment = WeatherHomeFragment.newInstance(index, isFullScreen, false);
            weatherFragment.setScrollListener(homeScrollListener);
            weatherFragment.setRefreshListener(homeStateListener);
            mFragments.add(weatherFragment);

        }
        Log.i("WeatherContainer", "addCityFragment() -->> isLocation = " + isLocation + " index = " + index);
        if (isCurrent) {
            cityManager.setCurrentIndex(index);
            pagerAdapter.notifyDataSetChanged();
            weatherViewPager.setCurrentItem(index, false);
            setTitle(index);
            pagerIndicator.setTotalPageSize(WeatherCityManager.getInstance().getSize());
            pagerIndicator.setCurrentPage(index);
        }
        startLocationIfNeeded();
    }

    /**
     * Restarts location only when NetworkUtils reports a connection and the manager already holds
     * a location entry.
     */
    private void startLocationIfNeeded() {
        if (NetworkUtils.isConnected(App.instance) && WeatherCityManager.getInstance().hasLocation()) {
            startLocation();
        }
    }

    /**
     * Page objects stay where they are; after indexes are rewritten, each page between the two
     * positions reloads the city that now sits at its position. Example: moving 1 to 3 makes 3
     * current and reloads pages 1, 2 and 3. Equal or out-of-range positions change nothing.
     */
    public void sortCityFragments(int fromPos, int toPos) {
        Log.i("WeatherContainer", "sortCityFragments() -->> from = " + fromPos + " to = " + toPos);

        if (fromPos == toPos) {
            return;
        }
        try {
            if (fromPos < mFragments.size() && toPos < mFragments.size()) {
                updateFragmentIndexes();
                cityManager.setCurrentIndex(toPos);
                setTitle(cityManager.getCurrentIndex());

                for (int i = Math.min(fromPos, toPos); i <= Math.max(fromPos, toPos); i++) {
                    mFragments.get(i).loadCurrentCity(false, true);
                }

                pagerAdapter.notifyDataSetChanged();
                weatherViewPager.setCurrentItem(cityManager.getCurrentIndex(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only request 100 with result 100 triggers a refresh; any other combination is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                switch (resultCode) {
                    case 100:
                        refreshCurrentPage();
                        break;
                }
                break;
        }
    }

    /**
     * Enables location toasts, retries location until a first fix, and resumes a scene once one
     * has been inflated.
     */
    public void onShow() {
        isVisible = true;
        if (!locationReceived) {
            startLocation();
        }
        if (nightInited || sunnyInited || cloudyInited || snowInited
                || rainInited || hazeInited || windInited) {
            playWeatherAnimation();
        }
    }

    /**
     * Moves to the first city; setCurrentItem without a flag scrolls smoothly, and when the page
     * changes onPageSelected loads it. The scene is stopped here and may restart when the pager
     * goes idle.
     */
    public void resetToFirstPage() {
        WeatherCityManager.getInstance().setCurrentIndex(0);
        if (weatherViewPager != null) {
            weatherViewPager.setCurrentItem(0);
        }
        stopWeatherAnimation();
    }

    /**
     * Recomputes the mode the current city should show and compares it with currentMode. At night,
     * code 01 maps straight to MODE_NIGHT and other codes go through getBackgroundRes; by day
     * every code does. When the index is outside the list nothing is recomputed and the result is
     * true.
     */
    private boolean checkModeRight() {
        List<WeatherDetailDTO> weatherDetailList = WeatherCityManager.getInstance().getDetailList();
        int curMode = currentMode;
        if (cityManager.getCurrentIndex() < weatherDetailList.size()) {
            int tmpMode;
            WeatherDetailDTO detail = weatherDetailList.get(cityManager.getCurrentIndex());
            int isDayTime = 1;
            if (detail != null && detail.astro != null) {
                isDayTime = WeatherUtils.getDayFlag(detail.astro.sunrise, detail.astro.sunset);
            }
            if (isDayTime == 0) {
                if (!TextUtils.equals(detail.weathercon, "01")) {
                    tmpMode = getMode(WeatherUtils.getBackgroundRes(detail.weathercon, isDayTime));
                } else {
                    tmpMode = MODE_NIGHT;
                }
            } else {
                tmpMode = getMode(WeatherUtils.getBackgroundRes(detail.weathercon, isDayTime));
            }
            curMode = tmpMode;
        }

        boolean flag = (curMode == currentMode);
        Log.d("WeatherContainer", "checkModeRight() -->> (tmpMode == curMode) = " + flag);
        return flag;
    }

    private void playWeatherAnimation() {
        Log.d("WeatherContainer", "playWeatherAnimation() -->> curMode = " + currentMode + " isAnimationPlay = " + animationPlaying);
        // checkModeRight refuses to play when currentMode no longer matches the current city's
        // weather. A call made before handleSetBackground has switched the mode therefore does
        // nothing, rather than starting the wrong scene. The animationPlaying guard below makes
        // repeated calls harmless.
        if (!enableAnimation || !checkModeRight()) {
            return;
        }
        if (animationPlaying) {
            return;
        }
        animationPlaying = true;
        switch (currentMode) {
            case MODE_SUNNY:
                startSunnyAnimation();
                break;
            case MODE_NIGHT:
                startNightAnimation();
                break;
            case MODE_CLOUD:
                startCloudyAnimation();
                break;
            case MODE_WIND:
                startWindAnimation();
                break;
            case MODE_SNOW:
                startSnowAnimation();
                break;
            case MODE_HAZE:
                startHazeAnimation();
                break;
            case MODE_RAIN:
                startRainAnimation();
                break;
        }
    }

    /**
     * Pausing ends sunny, night, cloudy, wind and rain scenes and clears animationPlaying; snow
     * and haze keep running. Passing false stops the scene fully.
     */
    private void setAnimationPaused(boolean paused) {

        if (paused) {
            if (!animationPlaying) {
                return;
            }
            switch (currentMode) {
                case MODE_SUNNY:
                    animationPlaying = false;
                    stopSunnyAnimation();
                    break;
                case MODE_NIGHT:
                    animationPlaying = false;
                    stopNightAnimation();
                    break;
                case MODE_CLOUD:
                    animationPlaying = false;
                    stopCloudyAnimation();
                    break;
                case MODE_WIND:
                    animationPlaying = false;
                    stopWindAnimation();
                    break;
                // Snow and haze keep running while the page scrolls, and animationPlaying stays
                // true for them. Only stopWeatherAnimation ends those two.
                case MODE_SNOW:

                    break;
                case MODE_HAZE:

                    break;
                case MODE_RAIN:
                    animationPlaying = false;
                    stopRainAnimation();
                    break;
            }
        } else {
            stopWeatherAnimation();
        }
    }

    /**
     * True while a scene is meant to run. It guards every handler message, the wind loop and
     * repeated play calls.
     */
    private boolean animationPlaying;

    private void stopWeatherAnimation() {
        Log.d("WeatherContainer", "stopWeatherAnimation() -->> curMode = " + currentMode + " isAnimationPlay = " + animationPlaying);
        if (!animationPlaying) {
            return;
        }
        // Cleared before the mode's stop runs, so messages posted by callbacks fired during the
        // stop are ignored.
        animationPlaying = false;
        switch (currentMode) {
            case MODE_SUNNY:
                stopSunnyAnimation();
                break;
            case MODE_NIGHT:
                stopNightAnimation();
                break;
            case MODE_CLOUD:
                stopCloudyAnimation();
                break;
            case MODE_WIND:
                stopWindAnimation();
                break;
            case MODE_SNOW:
                stopSnowAnimation();
                break;
            case MODE_HAZE:
                stopHazeAnimation();
                break;
            case MODE_RAIN:
                stopRainAnimation();
                break;
        }
    }

    /**
     * Pauses the sun and bird animations, removes the wave views and clears the handler, which
     * also drops the 2000 ms delayed start if it has not run yet.
     */
    private void stopSunnyAnimation() {
        if (sunlightView != null) {
            sunlightView.pauseAnimation();
        }
        if (sunnyBird1 != null) {
            sunnyBird1.pauseAnimation();
        }
        if (sunnyBird2 != null) {
            sunnyBird2.pauseAnimation();
        }

        clearWaveViews();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Wave views shared by the sunny and cloudy scenes; built with WAVE_COUNT entries on demand
     * and set back to null by clearWaveViews.
     */
    LottieAnimationView[] waveViews;

    /**
     * Pauses each wave and empties both wave layouts, so the next start inflates a fresh set of 30
     * at new random positions.
     */
    private void clearWaveViews() {
        if (waveViews != null && waveViews.length > 0) {
            for (LottieAnimationView view : waveViews) {
                if (view != null) {
                    view.pauseAnimation();
                }
            }
            if (sunnyWaveLayout != null) {
                if (sunnyWaveLayout.getChildCount() > 0) {
                    sunnyWaveLayout.removeAllViews();
                }
            }
            if (cloudWaveLayout != null) {
                if (cloudWaveLayout.getChildCount() > 0) {
                    cloudWaveLayout.removeAllViews();
                }
            }
            waveViews = null;
        }
    }

    /**
     * Sunny scene views, null until initSunnyView inflates sunnyViewStub.
     */
    FrameLayout sunnyContainer;
    ImageView sunnyLeftCloud;
    ImageView sunnyRightCloud;
    LottieAnimationView sunnyBird1;
    LottieAnimationView sunnyBird2;
    LottieAnimationView sunlightView;
    FrameLayout sunnyWaveLayout;
    FrameLayout sunnyBottom;
    FrameLayout sunnyAnimationLayout;
    @BindView(R.id.weather_sunny_view_stub)
    ViewStub sunnyViewStub;

    /**
     * The group appears at once, but clouds, birds, sunlight and waves start 2000 ms later; a stop
     * before then cancels the start.
     */
    private void startSunnyAnimation() {
        initSunnyView();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startSunnyCloudMove();
                playSunnyBirds();
                playSunlight();
                startWaveAnimation();
            }
        }, 2000);
    }

    /**
     * A ViewStub can be inflated only once, so later calls just show the existing group.
     * sunnyContainer and sunnyAnimationLayout are found by the same id.
     */
    private void initSunnyView() {
        if (sunnyInited) {
            showGroup(sunnyContainer);
        } else {
            sunnyInited = true;
            View inflate = sunnyViewStub.inflate();
            sunnyContainer = inflate.findViewById(R.id.weather_home_sunny_animation_layout);
            sunnyLeftCloud = inflate.findViewById(R.id.weather_home_sunny_left_cloud_img);
            sunnyRightCloud = inflate.findViewById(R.id.weather_home_sunny_right_cloud_img);
            sunnyBird1 = inflate.findViewById(R.id.sunny_bird_1);
            sunnyBird2 = inflate.findViewById(R.id.sunny_bird_2);
            sunlightView = inflate.findViewById(R.id.sunlight_animation_view);
            sunnyWaveLayout = inflate.findViewById(R.id.weather_wave_layout);
            sunnyBottom = inflate.findViewById(R.id.weather_home_sunny_bottom);
            sunnyAnimationLayout = inflate
                    .findViewById(R.id.weather_home_sunny_animation_layout);
        }
    }

    /**
     * True when the current city's county has no entry yet or is still marked true; false with no
     * cities.
     */
    private boolean shouldPlayCityAnimation() {
        if (WeatherCityManager.getInstance().getSize() > 0) {
            int index = WeatherCityManager.getInstance().getCurrentIndex();
            WeatherDetailDTO weatherDetailDTO = WeatherCityManager.getInstance().getDetailList()
                    .get(index);
            String county = weatherDetailDTO.county;
            if (animatedCities.containsKey(county)) {
                if (animatedCities.get(county).booleanValue()) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the current county as done, so later checks for it return false.
     */
    private void markCityAnimated() {
        if (WeatherCityManager.getInstance().getSize() > 0) {
            int index = WeatherCityManager.getInstance().getCurrentIndex();
            WeatherDetailDTO weatherDetailDTO = WeatherCityManager.getInstance().getDetailList()
                    .get(index);
            String county = weatherDetailDTO.county;
            animatedCities.put(county, false);
        }
    }

    /**
     * Once per county, the left cloud drifts 135 px left and 40 px up and the right one 90 px
     * right and 70 px down over 20 s; fillAfter keeps them at the end.
     */
    private void startSunnyCloudMove() {
        boolean canPlay = shouldPlayCityAnimation();
        if (canPlay) {
            markCityAnimated();
            TranslateAnimation left = new TranslateAnimation(0, -135, 0, -40);
            left.setDuration(ANIMATION_DURATION);
            left.setFillAfter(true);
            sunnyLeftCloud.startAnimation(left);

            TranslateAnimation right = new TranslateAnimation(0, 90, 0, 70);
            right.setDuration(ANIMATION_DURATION);
            right.setFillAfter(true);
            sunnyRightCloud.startAnimation(right);
        }
    }

    /**
     * Starts both birds' own animations and schedules their first fades: bird 1 after 500 ms, bird
     * 2 after 2500 ms.
     */
    private void playSunnyBirds() {
        sunnyBird1.playAnimation();
        sunnyBird2.playAnimation();

        Message createMsg = mHandler.obtainMessage();
        createMsg.what = MSG_BIRD_1;
        mHandler.sendMessageDelayed(createMsg, BIRD_1_DELAY);

        Message createMsg2 = mHandler.obtainMessage();
        createMsg2.what = MSG_BIRD_2;
        mHandler.sendMessageDelayed(createMsg2, BIRD_2_DELAY);
    }

    private void playSunlight() {
        sunlightView.playAnimation();
    }

    /**
     * Number of wave views per set.
     */
    private final int WAVE_COUNT = 30;

    /**
     * Builds the 30 wave views when none exist, each inflated without a parent and placed at
     * random, then starts the wave chain 2000 ms later, about 4 s after startSunnyAnimation.
     */
    private void startWaveAnimation() {
        sunnyWaveLayout.setVisibility(View.VISIBLE);
        if (waveViews == null || waveViews.length <= 0) {
            waveViews = new LottieAnimationView[WAVE_COUNT];
            for (int i = 0; i < WAVE_COUNT; i++) {
                View inflate = layoutInflater.inflate(R.layout.weather_wave_lottie_view, null);
                LottieAnimationView view = (LottieAnimationView) inflate;
                randomizeWavePosition(view);
                waveViews[i] = view;
                sunnyWaveLayout.addView(view);
            }
        }

        Message createMsg = mHandler.obtainMessage();
        createMsg.what = MSG_SUNNY_WAVE;
        createMsg.arg1 = 0;
        mHandler.sendMessageDelayed(createMsg, 2000);
    }

    /**
     * Applies scene alpha to the current mode only; wind ignores alpha and derives its tint from
     * progress instead.
     */
    private void applyModeAlpha(float alpha, float progress) {
        this.alphaFactor = alpha;
        switch (currentMode) {
            case MODE_SUNNY:
                setSunnyAlpha(alpha);
                break;
            case MODE_NIGHT:
                setNightAlpha(alpha);
                break;
            case MODE_CLOUD:
                setCloudyAlpha(alpha);
                break;
            case MODE_HAZE:
                setHazeAlpha(alpha);
                break;
            case MODE_SNOW:
                setSnowAlpha(alpha);
                break;
            case MODE_RAIN:
                setRainAlpha(alpha);
                break;
            case MODE_WIND:
                tintWindTrees(alpha, progress);
                break;
        }
    }

    /**
     * Touches the sunny views only after inflation; wave views take alphaFactor as each one plays.
     */
    private void setSunnyAlpha(float alpha) {
        if (sunnyInited) {
            sunnyLeftCloud.setAlpha(alpha);
            sunnyRightCloud.setAlpha(alpha);
            sunlightView.setAlpha(alpha);
            sunnyBird1.setAlpha(alpha);
            sunnyBird2.setAlpha(alpha);
        }
    }

    private void setNightAlpha(float alpha) {
        if (nightInited) {
            moonLayout.setAlpha(alpha);
            nightMeteor.setAlpha(alpha);
        }
    }

    private void setCloudyAlpha(float alpha) {
        if (cloudyInited) {
            cloudyBoat1.setAlpha(alpha);
            cloudyBoat2.setAlpha(alpha);
        }
    }

    /**
     * Tint alpha is 1 - progress, scaled by 0.8 once below 1 and kept at least 0.1. Example:
     * progress 0.5 gives 0.4, progress 1 gives 0.1. The tower then floors at 0.2 and is multiplied
     * by 1.2 while that stays below 1: 0.4 becomes 0.48, 0.1 becomes 0.24, 1 stays 1.
     */
    private void tintWindTrees(float alpha, float progress) {
        if (windInited) {
            float tintAlpha = 1 - progress;
            if (tintAlpha < 1) {
                tintAlpha *= 0.8f;
            }
            if (tintAlpha < 0.1f) {
                tintAlpha = 0.1f;
            }
            int color = WeatherTimeUtils.getColor(R.color.transparent_tree_1);
            int tree1Tint = WeatherTimeUtils.withAlpha(color, tintAlpha);
            windTree1.setImageTintList(ColorStateList.valueOf(tree1Tint));

            int tree2Tint = WeatherTimeUtils.getColor(R.color.transparent_tree_2);
            tree2Tint = WeatherTimeUtils.withAlpha(tree2Tint, tintAlpha);
            windTree2.setImageTintList(ColorStateList.valueOf(tree2Tint));

            int tree3Tint = WeatherTimeUtils.getColor(R.color.transparent_tree_1);
            tree3Tint = WeatherTimeUtils.withAlpha(tree3Tint, tintAlpha);
            windTree3.setImageTintList(ColorStateList.valueOf(tree3Tint));

            int tree4Tint = WeatherTimeUtils.getColor(R.color.transparent_tree_4);
            tree4Tint = WeatherTimeUtils.withAlpha(tree4Tint, tintAlpha);
            windTree4.setImageTintList(ColorStateList.valueOf(tree4Tint));

            int windLineTint = WeatherTimeUtils.withAlpha(color, tintAlpha);
            windLine2.setImageTintList(ColorStateList.valueOf(windLineTint));

            windLine1.setImageTintList(ColorStateList.valueOf(windLineTint));

            int alphaWindMillColor = WeatherTimeUtils.withAlpha(color, tintAlpha);
            windmill.setImageTintList(ColorStateList.valueOf(alphaWindMillColor));

            int windTowerColor = WeatherTimeUtils.getColor(R.color.transparent_tree_5);
            tintAlpha = (tintAlpha < 0.2f) ? 0.2f : tintAlpha;
            tintAlpha = tintAlpha * 1.2f < 1 ? 1.2f * tintAlpha : tintAlpha;
            int alphaWindTowerColor = WeatherTimeUtils.withAlpha(windTowerColor, tintAlpha);
            windTower.setImageTintList(ColorStateList.valueOf(alphaWindTowerColor));
        }
    }

    /**
     * Any alpha below 1 is cut to 60%, so rain fades faster than other scenes: scene alpha 0.7
     * becomes 0.42. The rain view and drop pool get the same value.
     */
    private void setRainAlpha(float alpha) {
        if (rainInited) {
            if (alpha != 1) {
                alpha *= 0.6f;
            }
            rainTree1.setAlpha(alpha);
            rainTree2.setAlpha(alpha);
            rainTree3.setAlpha(alpha);
            if (rainView != null) {
                rainView.setAlpha(alpha);
            }
            if (rainDropPool != null) {
                rainDropPool.setAlpha(alpha);
            }
        }
    }

    /**
     * Same 60% cut as rain, applied to the haze view.
     */
    private void setHazeAlpha(float alpha) {
        if (hazeInited) {
            if (alpha != 1) {
                alpha *= 0.6f;
            }
            if (hazeView != null) {
                hazeView.setAlpha(alpha);
            }
        }
    }

    private void setSnowAlpha(float alpha) {
        if (snowInited && snowView != null) {
            snowView.setAlpha(alpha);
        }
    }

    /**
     * Places a 50 dp wave at a random spot inside a band 150 dp tall across the screen width.
     * Example: width 1080 px at density 3 gives size 150 px, so left is 0 to 929 and top 0 to 299.
     * The starting alpha of 0.7 to 1.0 holds until the chain overwrites it with alphaFactor.
     */
    private void randomizeWavePosition(LottieAnimationView view) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = dpToPx(150);
        int viewSize = dpToPx(50);
        int left = (int) (Math.random() * (width - viewSize));
        int top = (int) ((height - viewSize) * Math.random());
        float animFactor = 0.7f + (float) (Math.random() * 0.3f);
        FrameLayout.LayoutParams viewLayout = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (viewLayout == null) {
            viewLayout = new FrameLayout.LayoutParams(viewSize, viewSize);
        }
        viewLayout.leftMargin = left;
        viewLayout.topMargin = top;
        view.setAlpha(animFactor);
        view.setLayoutParams(viewLayout);
    }

    /**
     * Uses system display metrics and truncates toward zero.
     */
    public static int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }

    @BindView(R.id.weather_sunny_night_view_stub)
    ViewStub sunnyNightViewStub;
    FrameLayout nightContainer;
    ImageView moonShadow;
    FrameLayout moonLayout;
    ImageView nightMeteor;

    /**
     * Moon and meteor start 3000 ms after the night group appears.
     */
    private void startNightAnimation() {
        initNightView();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startMoonShadow();
                startMeteor();
            }
        }, 3000);
    }

    private void initNightView() {
        if (nightInited) {
            showGroup(nightContainer);
        } else {
            nightInited = true;
            View inflate = sunnyNightViewStub.inflate();
            nightContainer = inflate
                    .findViewById(R.id.weather_home_sunny_night_container_layout);
            moonShadow = inflate.findViewById(R.id.weather_moon_shadow);
            moonLayout = inflate.findViewById(R.id.weather_moon_layout);
            nightMeteor = inflate.findViewById(R.id.weather_night_meteor);
        }
    }

    AlphaAnimation moonShadowAnimation;

    /**
     * The moon shadow pulses between full and 0.3 alpha every 2000 ms, reversing for
     * Integer.MAX_VALUE repeats; the animation object is kept and reused on later starts.
     */
    private void startMoonShadow() {
        if (moonShadowAnimation == null) {
            moonShadowAnimation = new AlphaAnimation(1f, 0.3f);
            moonShadowAnimation.setRepeatMode(Animation.REVERSE);
            moonShadowAnimation.setRepeatCount(Integer.MAX_VALUE);
            moonShadowAnimation.setDuration(2000);
        }
        moonShadow.startAnimation(moonShadowAnimation);
    }

    AnimationSet meteorAnimation;

    /**
     * The meteor set is built once: fade in over 200 ms, fade out from 200 to 400 ms, and a 500 ms
     * decelerating slide down and to the left. When the slide ends the meteor is hidden and
     * MSG_METEOR brings the next one after METEOR_DELAY.
     */
    private void startMeteor() {
        int distance = dpToPx(114);
        // tan(PI/4) is about 1, so the horizontal travel equals the 114 dp drop within a pixel, a
        // 45 degree path.
        int xdistance = (int) (distance * Math.tan(Math.PI / 4));

        if (meteorAnimation == null) {
            meteorAnimation = new AnimationSet(false);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(200);

            AlphaAnimation rAlphaAnimation = new AlphaAnimation(1, 0);
            rAlphaAnimation.setDuration(200);
            rAlphaAnimation.setStartOffset(200);

            // Distances are captured when the set is first built and are not recomputed on later
            // meteors.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, -xdistance, 0,
                    distance);
            translateAnimation.setDuration(500);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (nightMeteor.getVisibility() != View.VISIBLE) {
                        nightMeteor.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (nightMeteor.getVisibility() != View.GONE) {
                        nightMeteor.setVisibility(View.GONE);
                    }

                    Message message = mHandler.obtainMessage();
                    message.what = MSG_METEOR;
                    mHandler.sendMessageDelayed(message, METEOR_DELAY);
                }
            });

            meteorAnimation.addAnimation(alphaAnimation);
            meteorAnimation.addAnimation(rAlphaAnimation);
            meteorAnimation.addAnimation(translateAnimation);
        }
        if (nightMeteor.getVisibility() != View.VISIBLE) {
            nightMeteor.setVisibility(View.VISIBLE);
        }
        nightMeteor.setAnimation(meteorAnimation);
        meteorAnimation.start();
    }

    @BindView(R.id.weather_cloud_view_stub)
    ViewStub cloudViewStub;
    FrameLayout cloudyContainer;
    ImageView cloudyLeftCloud;
    ImageView cloudyRightCloud;
    LottieAnimationView cloudyBoat1;
    LottieAnimationView cloudyBoat2;
    FrameLayout cloudWaveLayout;
    FrameLayout cloudyBoatContainer;

    FrameLayout cloudyBottom;
    FrameLayout cloudyBridge;

    /**
     * Clouds, boats and waves start 2000 ms after the cloudy group appears.
     */
    private void startCloudyAnimation() {
        initCloudyView();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startLeftCloud();
                startRightCloud();
                startBoatAnimation();
                startCloudWave();
            }
        }, 2000);
    }

    /**
     * Once per county, boat 1 slides 334 dp left over 50 s, and 21 s later boat 2 slides 472 dp
     * left over 70 s; both stay at their end positions. A stop within those 21 s drops boat 2's
     * start with the rest of the handler queue.
     */
    private void startBoatAnimation() {
        if (shouldPlayCityAnimation()) {
            markCityAnimated();
            int distance = dpToPx(334);
            cloudyBoat1.playAnimation();
            TranslateAnimation bAnimation = new TranslateAnimation(0, -distance, 0, 0);
            bAnimation.setDuration(50000);
            bAnimation.setFillAfter(true);
            cloudyBoat1.setAnimation(bAnimation);
            bAnimation.start();

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int distance2 = dpToPx(472);
                    cloudyBoat2.playAnimation();
                    TranslateAnimation bAnimation2 = new TranslateAnimation(0, -distance2, 0, 0);
                    bAnimation2.setDuration(70000);
                    bAnimation2.setFillAfter(true);
                    cloudyBoat2.setAnimation(bAnimation2);
                    bAnimation2.start();
                }
            }, 21000);
        }
    }

    /**
     * In full screen the clouds, boats and wave band are pushed down 10 to 30 dp beyond their
     * layout margins, once, at inflation.
     */
    private void initCloudyView() {
        if (cloudyInited) {
            showGroup(cloudyContainer);
        } else {
            cloudyInited = true;
            View inflate = cloudViewStub.inflate();
            cloudyContainer = inflate.findViewById(R.id.weather_home_cloud_animation_layout);
            cloudyLeftCloud = inflate.findViewById(R.id.weather_home_cloud_left_cloud_img_1);
            cloudyRightCloud = inflate.findViewById(R.id.weather_home_cloud_right_cloud_img_1);
            cloudyBoat1 = inflate.findViewById(R.id.cloudy_boat_1);
            cloudyBoat2 = inflate.findViewById(R.id.cloudy_boat_2);
            cloudWaveLayout = inflate.findViewById(R.id.weather_cloud_wave_layout);
            cloudyBoatContainer = inflate.findViewById(R.id.weahter_cloudy_boat_container);
            cloudyBottom = inflate.findViewById(R.id.weather_home_cloudy_bottom);
            cloudyBridge = inflate.findViewById(R.id.weather_home_cloudy_bridge);
            if (isFullScreen) { //全屏
                FrameLayout.LayoutParams leftCloudyLayoutParams = (FrameLayout.LayoutParams) cloudyLeftCloud.getLayoutParams();

                FrameLayout.LayoutParams rightCloudyLayoutParams = (FrameLayout.LayoutParams) cloudyRightCloud.getLayoutParams();

                FrameLayout.LayoutParams cloudyBoat1LayoutParams = (FrameLayout.LayoutParams) cloudyBoat1.getLayoutParams();

                FrameLayout.LayoutParams cloudyBoat2LayoutParams = (FrameLayout.LayoutParams) cloudyBoat2.getLayoutParams();

                FrameLayout.LayoutParams cloudyWaveLayoutParams = (FrameLayout.LayoutParams) cloudWaveLayout.getLayoutParams();

                leftCloudyLayoutParams.topMargin = leftCloudyLayoutParams.topMargin + DisplayUtil.dipToPx(20.0F);

                rightCloudyLayoutParams.topMargin = rightCloudyLayoutParams.topMargin + DisplayUtil.dipToPx(10.0F);

                cloudyBoat1LayoutParams.topMargin = cloudyBoat1LayoutParams.topMargin + DisplayUtil.dipToPx(30.0F);

                cloudyBoat2LayoutParams.topMargin = cloudyBoat2LayoutParams.topMargin + DisplayUtil.dipToPx(30.0F);

                cloudyWaveLayoutParams.topMargin = cloudyWaveLayoutParams.topMargin + DisplayUtil.dipToPx(20.0F);

                cloudyLeftCloud.setLayoutParams(leftCloudyLayoutParams);
                cloudyRightCloud.setLayoutParams(rightCloudyLayoutParams);
                cloudyBoat1.setLayoutParams(cloudyBoat1LayoutParams);
                cloudyBoat2.setLayoutParams(cloudyBoat2LayoutParams);
                cloudWaveLayout.setLayoutParams(cloudyWaveLayoutParams);
            }
        }
    }

    /**
     * Drifts the left cloud 100 dp left over 60 s. It checks the county but does not mark it;
     * startBoatAnimation, run after both clouds, does the marking.
     */
    private void startLeftCloud() {
        if (shouldPlayCityAnimation()) {
            int distance = dpToPx(100);
            TranslateAnimation cAnimation1 = new TranslateAnimation(0, -distance, 0, 0);
            cAnimation1.setDuration(60000);
            cAnimation1.setFillAfter(true);
            cloudyLeftCloud.startAnimation(cAnimation1);
        }
    }

    /**
     * Drifts the right cloud 155 dp right over 60 s with no vertical travel.
     */
    private void startRightCloud() {
        if (shouldPlayCityAnimation()) {
            int distance = dpToPx(155);
            int y = dpToPx(0);
            TranslateAnimation cAnimation2 = new TranslateAnimation(0, distance, 0, -y);
            cAnimation2.setDuration(60000);
            cAnimation2.setFillAfter(true);
            cloudyRightCloud.startAnimation(cAnimation2);
        }
    }

    /**
     * Adds 30 wave views to the cloud wave layout when none exist, then starts the cloud wave
     * chain 2000 ms later.
     */
    private void startCloudWave() {
        if (waveViews == null || waveViews.length <= 0) {
            waveViews = new LottieAnimationView[WAVE_COUNT];
            for (int i = 0; i < WAVE_COUNT; i++) {
                View inflate = layoutInflater.inflate(R.layout.weather_wave_lottie_view, null);
                LottieAnimationView view = (LottieAnimationView) inflate;
                randomizeWavePosition(view);
                waveViews[i] = view;
                cloudWaveLayout.addView(view);
            }
        }

        Message createMsg = mHandler.obtainMessage();
        createMsg.what = MSG_CLOUD_WAVE;
        createMsg.arg1 = 0;
        mHandler.sendMessageDelayed(createMsg, 2000);
    }

    /**
     * Surface readiness flag shared by the rain, snow and haze textures. Each of their first
     * inflations replaces it with a new false flag, and their texture listeners set it when a
     * surface appears or goes away.
     */
    private AtomicBoolean surfaceAvailable;

    FrameLayout rainContainer;
    @BindView(R.id.weather_rain_view_stub)
    ViewStub rainViewStub;
    LottieAnimationView rainTree1;
    LottieAnimationView rainTree2;
    LottieAnimationView rainTree3;

    /**
     * Rain views; the texture is created in code and added full size to the container on first
     * inflation.
     */
    TextureView rainTexture;
    private RainAnimator rainAnimator;
    private RainView rainView;
    private RipplePool rainDropPool;
    private boolean rainPlaying;

    /**
     * A ready surface starts drawing; a destroyed one marks the surface gone and stops rain.
     */
    TextureView.SurfaceTextureListener rainSurfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            surfaceAvailable.set(true);
            Log.d("WeatherContainer", "mRainTextureListener onSurfaceTextureAvailable() -->> ");
            playRain();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.d("WeatherContainer", "mRainTextureListener onSurfaceTextureDestroyed() -->> ");
            surfaceAvailable.set(false);
            stopRainAnimation();
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * Gives the rain view a new callback on each request; each callback places a ripple through
     * addRainDrop.
     */
    RainDropCallbacks.Provider rainDropCallback = new RainDropCallbacks.Provider() {
        @Override
        public RainDropCallbacks.Callback getCallback() {
            return createRainDropCallback();
        }
    };

    /**
     * On the first run the flag is new and false, so drawing starts from onSurfaceTextureAvailable
     * once the texture is attached; later runs with a live surface start at once.
     */
    private void startRainAnimation() {
        Log.d("WeatherContainer", "doRainAnimation() -->> isRainInit = " + rainInited);
        initRainView();
        Log.d("WeatherContainer", "doRainAnimation() -->> isAvailable.get() = " + surfaceAvailable.get());
        if (surfaceAvailable.get()) {
            playRain();
        }
    }

    /**
     * Starts the trees and a new RainView drawn on the texture by a new RainAnimator. The previous
     * view's alpha carries over, so a scene restarted while scrolled keeps its dim level.
     */
    private void playRain() {
        if (!surfaceAvailable.get()) {
            return;
        }
        if (rainPlaying) {
            return;
        }
        rainPlaying = true;
        rainTree1.playAnimation();
        rainTree2.playAnimation();
        rainTree3.playAnimation();

        float alpha = rainView == null ? 1f : rainView.getAlpha();

        rainView = new RainView(activity);
        rainView.setAlpha(alpha);
        rainView.setCallbackProvider(rainDropCallback);
        rainAnimator = new RainAnimator(rainView, rainTexture);
        rainAnimator.start();
    }

    /**
     * The ripple pool is created once and kept even when the view is recreated.
     */
    private void initRainView() {
        if (rainInited) {
            showGroup(rainContainer);
        } else {
            rainInited = true;
            surfaceAvailable = new AtomicBoolean(false);

            View inflate = rainViewStub.inflate();
            rainContainer = inflate.findViewById(R.id.weather_home_rain_animation_layout);
            rainTree1 = inflate.findViewById(R.id.weather_anim_rain_tree_1);
            rainTree2 = inflate.findViewById(R.id.weather_anim_rain_tree_2);
            rainTree3 = inflate.findViewById(R.id.weather_anim_rain_tree_3);
            rainTexture = new TextureView(activity);
            rainTexture.setOpaque(false);
            rainTexture.setSurfaceTextureListener(rainSurfaceListener);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rainContainer.addView(rainTexture, lp);
            if (rainDropPool == null) {
                LayoutInflater systemService = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rainDropPool = new RipplePool(systemService);
            }
        }
    }

    FrameLayout snowContainer;
    @BindView(R.id.weather_snow_view_stub)
    ViewStub snowViewStub;
    TextureView snowTexture;
    private boolean snowPlaying;
    private SnowDrawThread snowAnimator;
    private SnowFactory snowView;

    TextureView.SurfaceTextureListener snowSurfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            surfaceAvailable.set(true);
            Log.d("WeatherContainer", "onSurfaceTextureAvailable() -->> ");
            playSnow();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.d("WeatherContainer", "onSurfaceTextureDestroyed() -->> ");
            surfaceAvailable.set(false);
            stopSnowAnimation();
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * Same surface handshake as rain: the first run waits for onSurfaceTextureAvailable.
     */
    private void startSnowAnimation() {
        Log.d("WeatherContainer", "doSnowAnimation() -->> isSnowInit = " + snowInited);
        initSnowView();
        Log.d("WeatherContainer", "doSnowAnimation() -->> isAvailable.get() = " + surfaceAvailable.get());
        if (surfaceAvailable.get()) {
            playSnow();
        }
    }

    /**
     * Builds a new SnowFactory and SnowDrawThread on each start; unlike rain, the new view does
     * not take over the old alpha.
     */
    private void playSnow() {
        Log.d("WeatherContainer", "playSnow()-->> isAvailable.get() = " + surfaceAvailable.get() + " isSnowAnimPlaying = " + snowPlaying);
        if (!surfaceAvailable.get()) {
            return;
        }
        if (snowPlaying) {
            return;
        }
        snowPlaying = true;
        snowView = new SnowFactory(activity);
        snowAnimator = new SnowDrawThread(snowView, snowTexture);
        snowAnimator.start();
    }

    /**
     * Adds a full-size transparent texture to the snow group on first inflation.
     */
    private void initSnowView() {
        if (snowInited) {
            showGroup(snowContainer);
        } else {
            snowInited = true;
            surfaceAvailable = new AtomicBoolean(false);

            View inflate = snowViewStub.inflate();
            snowContainer = inflate.findViewById(R.id.weather_home_snow_animation_layout);
            snowTexture = new TextureView(activity);
            snowTexture.setOpaque(false);
            snowTexture.setSurfaceTextureListener(snowSurfaceListener);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            snowContainer.addView(snowTexture, lp);
        }
    }

    private RainDropCallbacks.Callback createRainDropCallback() {
        return new RainDropCallbacks.Callback() {
            @Override
            public void onRainDrop(int x, int y, float alpha, float scale) {
                addRainDrop(x, y, alpha, scale);
            }
        };
    }

    /**
     * Places a ripple centred on the given point. Example: scale 0.5 at density 3: 73 dp is 219 px
     * and 40 dp is 120 px, so the view is 109 wide and 60 tall with margins x - 54 and y - 30. A
     * pooled view already in the container just gets new params; a new one is added. No view from
     * the pool means no ripple.
     */
    private void addRainDrop(int x, int y, float alpha, float scale) {
        LottieAnimationView view = rainDropPool.acquireView();
        if (view != null) {
            int dropHeightBase = DisplayUtil.dipToPx(73.0F);
            int dropWidthBase = DisplayUtil.dipToPx(40.0F);
            int dropWidth = (int) (dropHeightBase * scale);
            int dropHeight = (int) (dropWidthBase * scale);

            view.setAlpha(alpha);
            FrameLayout.LayoutParams lp;
            boolean added = false;
            if (view.getParent() != null) {
                lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                added = true;
            } else {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lp.width = dropWidth;
            lp.height = dropHeight;
            lp.topMargin = y - (dropHeight / 2);
            lp.leftMargin = x - (dropWidth / 2);
            view.setLayoutParams(lp);
            if (!added) {
                rainContainer.addView(view, lp);
            }
            view.playAnimation();
        }
    }

    FrameLayout windContainer;
    @BindView(R.id.weather_wind_view_stub)
    ViewStub windViewStub;
    ImageView windTree1;
    ImageView windTree2;
    ImageView windTree3;
    ImageView windTree4;

    ImageView windLine2;
    ImageView windLine1;
    ImageView windmill;
    ImageView windTower;

    /**
     * Group player used for trees 1 to 3 only when useWindGroup is true; otherwise each tree has
     * its own FrameAnim.Player.
     */
    FreeTreeAnim windTreeGroup;
    /**
     * Each end listener marks its part finished and lets checkWindLoop decide whether to restart
     * the whole set.
     */
    private FrameAnim.EndListener windTree1Listener = new FrameAnim.EndListener() {
        @Override
        public void onAnimationEnd() {
            windTree1Done = true;
            checkWindLoop();
        }
    };
    private FrameAnim.EndListener windTree2Listener = new FrameAnim.EndListener() {
        @Override
        public void onAnimationEnd() {
            windTree2Done = true;
            checkWindLoop();
        }
    };
    private FrameAnim.EndListener windTree3Listener = new FrameAnim.EndListener() {
        @Override
        public void onAnimationEnd() {
            windTree3Done = true;
            checkWindLoop();
        }
    };
    private FrameAnim.EndListener windTree4Listener = new FrameAnim.EndListener() {
        @Override
        public void onAnimationEnd() {
            windTree4Done = true;
            checkWindLoop();
        }
    };
    private FrameAnim.EndListener windLine2Listener = new FrameAnim.EndListener() {
        @Override
        public void onAnimationEnd() {
            windLine2Done = true;
            checkWindLoop();
        }
    };
    private FrameAnim.EndListener windLine1Listener = new FrameAnim.EndListener() {
        @Override
        public void onAnimationEnd() {
            windLine1Done = true;
            checkWindLoop();
        }
    };
    /**
     * When the grouped trees start, the wind line follows, 400 ms later when delay is set.
     */
    private FreeTreeAnim.StartListener windGroupListener = new FreeTreeAnim.StartListener() {
        @Override
        public void onStart(boolean delay) {
            startWindLineAnimation(delay);
        }
    };

    FrameAnim.Player windTree1Anim;
    FrameAnim.Player windTree2Anim;
    FrameAnim.Player windTree3Anim;
    FrameAnim.Player windTree4Anim;

    FrameAnim.Player windLine1Anim;
    FrameAnim.Player windLine2Anim;

    RotateAnimation windmillAnim;

    /**
     * Only the first run after inflation uses staggered starts; later runs start trees and lines
     * together. The windmill spins on every run.
     */
    private void startWindAnimation() {
        Log.d("WeatherContainer", "doWindAnimation() -->> isWindInit = " + windInited);
        boolean toggleAnim = !windInited;
        initWindView();
        startWindTrees(toggleAnim);
        startWindmillRotation();
    }

    /**
     * One full turn every 5000 ms at constant speed, repeated without end.
     */
    private void startWindmillRotation() {
        windmillAnim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5F,
                RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        windmillAnim.setDuration(5000);
        windmillAnim.setRepeatCount(RotateAnimation.INFINITE);
        windmillAnim.setRepeatMode(Animation.RESTART);
        windmillAnim.setInterpolator(new LinearInterpolator());
        windmill.startAnimation(windmillAnim);
    }

    private void startWindLineAnimation(boolean delay) {
        if (delay) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    windLine2Anim.start();
                    windLine2Done = false;
                }
            }, 400);
        } else {
            windLine2Anim.start();
            windLine2Done = false;
        }
    }

    private void startWindTrees(boolean delay) {
        if (useWindGroup) {
            windTreeGroup.start(delay);
        } else {
            windTree1Anim.start();
            windTree1Done = false;
            if (delay) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        windTree2Anim.start();
                        windTree2Done = false;
                    }
                }, 300);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        windTree3Anim.start();
                        windTree3Done = false;
                    }
                }, 600);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        windLine2Anim.start();
                        windLine2Done = false;
                    }
                }, 400);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        windLine1Anim.start();
                        windLine1Done = false;
                    }
                }, 1300);

            } else {
                windTree2Anim.start();
                windTree2Done = false;
                windTree3Anim.start();
                windTree3Done = false;

                windLine2Anim.start();
                windLine2Done = false;

                windLine1Anim.start();
                windLine1Done = false;
            }
        }
    }

    /**
     * Inflates the wind group once, shifts positions on 640 dpi screens, builds a frame player
     * with an end listener for each tree and line, and sets DST_IN tint mode on each image, so the
     * tint colour's alpha decides how opaque the image draws.
     */
    private void initWindView() {
        if (windInited) {
            showGroup(windContainer);
        } else {
            windInited = true;
            View inflate = windViewStub.inflate();
            windContainer = inflate.findViewById(R.id.weather_home_wind_animation_layout);
            windTree1 = inflate.findViewById(R.id.weather_home_wind_tree1);
            windTree2 = inflate.findViewById(R.id.weather_home_wind_tree2);
            windTree3 = inflate.findViewById(R.id.weather_home_wind_tree3);
            windTree4 = inflate.findViewById(R.id.weather_home_wind_tree4);

            windLine2 = inflate.findViewById(R.id.weather_home_wind_line2);
            windLine1 = inflate.findViewById(R.id.weather_home_wind_line1);
            windmill = inflate.findViewById(R.id.weather_home_wind_mill);
            windTower = inflate.findViewById(R.id.weather_home_wind_tower);
            if (useWindGroup) {
                windTreeGroup = new FreeTreeAnim(windTree1, windTree2, windTree3);
                windTreeGroup.setListener(windGroupListener);
            }

            // On DENSITY_XXXHIGH screens, margins are shifted by fixed pixel amounts.
            if (isHighDensity()) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) windTree1
                        .getLayoutParams();
                layoutParams.leftMargin = layoutParams.leftMargin + 20;
                windTree1.setLayoutParams(layoutParams);

                FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) windTree2
                        .getLayoutParams();
                layoutParams2.leftMargin = layoutParams2.leftMargin - 30;
                layoutParams2.bottomMargin = layoutParams2.bottomMargin - 19;
                windTree2.setLayoutParams(layoutParams2);

                FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) windTree3
                        .getLayoutParams();
                layoutParams3.leftMargin = layoutParams3.leftMargin - 25;
                windTree3.setLayoutParams(layoutParams3);

                FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) windTree4
                        .getLayoutParams();
                layoutParams4.rightMargin = layoutParams4.rightMargin - 62;
                layoutParams4.bottomMargin = layoutParams4.bottomMargin - 5;
                windTree4.setLayoutParams(layoutParams4);

                FrameLayout.LayoutParams layoutParams5 = (FrameLayout.LayoutParams) windLine1
                        .getLayoutParams();
                layoutParams5.leftMargin = layoutParams5.leftMargin + 10;
                layoutParams5.bottomMargin = layoutParams5.bottomMargin - 55;
                windLine1.setLayoutParams(layoutParams5);

                FrameLayout.LayoutParams layoutParams6 = (FrameLayout.LayoutParams) windLine2
                        .getLayoutParams();
                layoutParams6.leftMargin = layoutParams6.leftMargin - 10;
                layoutParams6.bottomMargin = layoutParams6.bottomMargin - 20;
                windLine2.setLayoutParams(layoutParams6);

                FrameLayout.LayoutParams layoutParams7 = (FrameLayout.LayoutParams) windmill
                        .getLayoutParams();
                layoutParams7.rightMargin = layoutParams7.rightMargin - 19;
                layoutParams7.bottomMargin = layoutParams7.bottomMargin - 16;
                windmill.setLayoutParams(layoutParams7);

                FrameLayout.LayoutParams layoutParams8 = (FrameLayout.LayoutParams) windTower
                        .getLayoutParams();
                layoutParams8.rightMargin = layoutParams8.rightMargin - 32;
                layoutParams8.topMargin = layoutParams8.topMargin - 20;
                windTower.setLayoutParams(layoutParams8);
            }

            FrameAnim tree1Anim = new FrameAnim();
            FrameAnim tree2Anim = new FrameAnim();
            FrameAnim tree3Anim = new FrameAnim();
            FrameAnim tree4Anim = new FrameAnim();
            FrameAnim line2Anim = new FrameAnim(R.array.wind_line_anim, 40);
            FrameAnim line1Anim = new FrameAnim(R.array.wind_line_anim, 40);
            if (!useWindGroup) {
                windTree1Anim = tree1Anim.createPlayer(windTree1, true);
                windTree2Anim = tree2Anim.createPlayer(windTree2, true);
                windTree3Anim = tree3Anim.createPlayer(windTree3, true);
            }
            windTree4Anim = tree4Anim.create(windTree4);
            windLine2Anim = line2Anim.create(windLine2);
            windLine1Anim = line1Anim.create(windLine1);

            if (!useWindGroup) {
                windTree1Anim.setListener(windTree1Listener);
                windTree2Anim.setListener(windTree2Listener);
                windTree3Anim.setListener(windTree3Listener);
            }
            windTree4Anim.setListener(windTree4Listener);
            windLine2Anim.setListener(windLine2Listener);
            windLine1Anim.setListener(windLine1Listener);

            // Initial tints use the full colours; tintWindTrees later replaces them with versions
            // whose alpha follows scroll progress.
            int color = WeatherTimeUtils.getColor(R.color.transparent_tree_1);
            windTree1.setImageTintMode(PorterDuff.Mode.DST_IN);
            windTree1.setImageTintList(ColorStateList.valueOf(color));

            int color2 = WeatherTimeUtils.getColor(R.color.transparent_tree_2);
            windTree2.setImageTintMode(PorterDuff.Mode.DST_IN);
            windTree2.setImageTintList(ColorStateList.valueOf(color2));

            int color5 = WeatherTimeUtils.getColor(R.color.transparent_tree_4);
            windTree4.setImageTintMode(PorterDuff.Mode.DST_IN);
            windTree4.setImageTintList(ColorStateList.valueOf(color5));

            windLine2.setImageTintMode(PorterDuff.Mode.DST_IN);
            windTree3.setImageTintMode(PorterDuff.Mode.DST_IN);
            windLine1.setImageTintMode(PorterDuff.Mode.DST_IN);
            windmill.setImageTintMode(PorterDuff.Mode.DST_IN);
            windTower.setImageTintMode(PorterDuff.Mode.DST_IN);
        }
    }

    /**
     * True only at exactly DENSITY_XXXHIGH, 640 dpi.
     */
    private boolean isHighDensity() {
        DisplayMetrics dm = App.instance.getResources().getDisplayMetrics();
        return dm.densityDpi == DisplayMetrics.DENSITY_XXXHIGH;
    }

    /**
     * Done flags start true; startWindTrees clears the ones it starts and the end listeners set
     * them again.
     */
    private boolean windTree1Done = true;
    private boolean windTree2Done = true;
    private boolean windTree3Done = true;
    private boolean windTree4Done = true;
    private boolean windLine1Done = true;
    private boolean windLine2Done = true;
    private boolean useWindGroup = false;

    /**
     * When every tree and line has finished while the scene plays, the set restarts 2000 ms later
     * with staggered starts, checking animationPlaying again in case a stop came meanwhile.
     */
    private void checkWindLoop() {
        if (windTree1Done && windTree2Done
                && windTree3Done && windTree4Done
                && windLine1Done && windLine2Done
                && animationPlaying) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (animationPlaying) {
                        startWindTrees(true);
                    }
                }
            }, 2000);
        }
    }

    /**
     * Same surface handshake as rain and snow.
     */
    private void startHazeAnimation() {
        Log.d("WeatherContainer", "doHazeAnimation() -->> isHazeInit = " + hazeInited);
        initHazeView();
        Log.d("WeatherContainer", "doHazeAnimation() -->> isAvailable.get() = " + surfaceAvailable.get());
        if (surfaceAvailable.get()) {
            playHaze();
        }
    }

    FrameLayout hazeContainer;
    @BindView(R.id.weather_haze_view_stub)
    ViewStub hazeViewStub;
    TextureView hazeTexture;
    private boolean hazePlaying;
    private HazeAnimator hazeAnimator;
    private HazeView hazeView;

    /**
     * Starts haze when its surface appears and stops it when the surface is destroyed.
     */
    TextureView.SurfaceTextureListener hazeSurfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            surfaceAvailable.set(true);
            Log.d("WeatherContainer", "onSurfaceTextureAvailable() -->> ");
            playHaze();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.d("WeatherContainer", "onSurfaceTextureDestroyed() -->> ");
            surfaceAvailable.set(false);
            stopHazeAnimation();
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * Builds a new HazeView and HazeAnimator on each start; a repeat call while drawing is
     * ignored.
     */
    private void playHaze() {
        Log.d("WeatherContainer", "playHaze()-->> isAvailable.get() = " + surfaceAvailable.get() + " isHazeAnimPlaying = " + hazePlaying);
        if (!surfaceAvailable.get()) {
            return;
        }
        if (hazePlaying) {
            return;
        }
        hazePlaying = true;
        hazeView = new HazeView(activity);
        hazeAnimator = new HazeAnimator(hazeView, hazeTexture);
        hazeAnimator.start();
    }

    private void initHazeView() {
        if (hazeInited) {
            showGroup(hazeContainer);
        } else {
            hazeInited = true;
            surfaceAvailable = new AtomicBoolean(false);

            View inflate = hazeViewStub.inflate();
            hazeContainer = inflate.findViewById(R.id.weather_home_haze_animation_layout);
            hazeTexture = new TextureView(activity);
            hazeTexture.setOpaque(false);
            hazeTexture.setSurfaceTextureListener(hazeSurfaceListener);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            hazeContainer.addView(hazeTexture, lp);
        }
    }

    /**
     * Stops the tree and line players and clears the handler, dropping pending staggered starts
     * and any queued loop restart.
     */
    private void stopWindAnimation() {
        if (useWindGroup) {
            windTreeGroup.stop();
        }
        if (windTree1Anim != null) {
            windTree1Anim.stop();
        }
        if (windTree2Anim != null) {
            windTree2Anim.stop();
        }
        if (windTree3Anim != null) {
            windTree3Anim.stop();
        }
        if (windLine2Anim != null) {
            windLine2Anim.stop();
        }
        if (windLine1Anim != null) {
            windLine1Anim.stop();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Ends the snow thread and clears the view; the playing flag makes a second stop, such as one
     * from the surface listener after a scene stop, do nothing.
     */
    private void stopSnowAnimation() {
        Log.d("WeatherContainer", "stopSnowAnimation() -->> isSnowAnimPlaying = " + snowPlaying);
        if (!snowPlaying) {
            return;
        }
        snowPlaying = false;
        if (snowAnimator != null) {
            snowAnimator.requestStop();
        }
        if (snowView != null) {
            snowView.clear();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Pauses the trees, ends the rain thread and clears the view; the playing flag makes repeat
     * stops harmless.
     */
    private void stopRainAnimation() {
        Log.d("WeatherContainer", "stopRainAnimation() -->> isRainAnimPlaying = " + rainPlaying);
        if (!rainPlaying) {
            return;
        }
        rainPlaying = false;
        if (rainTree1 != null) {
            rainTree1.pauseAnimation();
        }
        if (rainTree2 != null) {
            rainTree2.pauseAnimation();
        }
        if (rainTree3 != null) {
            rainTree3.pauseAnimation();
        }
        if (rainAnimator != null) {
            rainAnimator.requestStop();
        }
        if (rainView != null) {
            rainView.clear();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Ends the haze thread and clears the view; the playing flag makes repeat stops harmless.
     */
    private void stopHazeAnimation() {
        Log.d("WeatherContainer", "stopHazeAnimation() -->> isHazeAnimPlaying = " + hazePlaying);
        if (!hazePlaying) {
            return;
        }
        hazePlaying = false;
        if (hazeAnimator != null) {
            hazeAnimator.requestStop();
        }
        if (hazeView != null) {
            hazeView.clear();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Removes the cloud wave views and clears the handler, which also drops boat 2's pending
     * start.
     */
    private void stopCloudyAnimation() {
        clearWaveViews();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Cancels the moon pulse and meteor; clearing the handler drops the next queued meteor.
     */
    private void stopNightAnimation() {
        if (moonShadowAnimation != null) {
            moonShadowAnimation.cancel();
        }
        if (meteorAnimation != null) {
            meteorAnimation.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Example: permission denied and no saved city: the empty view shows and the plus and settings
     * icons become invisible but keep their space. Any other state hides the empty view and shows
     * both icons.
     */
    private void updateEmptyState() {
        if (hasLocationError && cityManager.getSize() == 0) {
            mEmpty.setVisibility(View.VISIBLE);
            plusImg.setVisibility(View.INVISIBLE);
            settingImeg.setVisibility(View.INVISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
            plusImg.setVisibility(View.VISIBLE);
            settingImeg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The empty view and its message open city management the same way as the plus icon.
     */
    @OnClick({R.id.empty, R.id.message_view})
    public void clickEmpty() {
        Intent intent = new Intent(getActivity(), CityManageWeaActivity.class);
        intent.putExtra("from", "from_home");
        startActivityForResult(intent, 100);
        AnalyticsTracker.obtain("AddCityButtonClk",
                EventLabels.EventTypes.CLICK).send();
    }
}
