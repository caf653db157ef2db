/*
 * Shows the saved weather cities, lets the user reorder them by dragging, delete them in edit
 * mode, add more through CityAddWeaActivity, and pick one to display. Cities live in the list
 * returned by the WeatherCityManager singleton. A located city, when present, sits at index 0 and
 * is shown in a header rather than as a row, so the adapter, the click handler and the drag
 * listener all shift positions by one. When no located city exists, a location request starts on
 * resume; its result is posted through mHandler, and the located city is then saved. Every reorder
 * or delete renumbers and saves the cities, then reports to the manager's CityListener.
 */
package com.belletro.weather.module.calendar.weather.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.calendar.weather.WeatherUtils;
import com.belletro.weather.module.calendar.weather.data.LocationHelper;
import com.belletro.weather.module.calendar.weather.data.WeatherCityManager;
import com.belletro.weather.module.calendar.weather.fifteenday.ActionBarStyler;
import com.belletro.weather.module.calendar.weather.home.WeatherDetailDTO;
import com.belletro.weather.util.NetworkUtil;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weathercal.R;
import com.letv.shared.app.LeTopWidget;
import com.letv.shared.widget.LeListView.DragSortHelper;
import com.letv.shared.widget.LeListView.LeListView;

import java.util.List;

public class CityManageWeaActivity extends VActivity {
    /**
     * onActivityResult finishes this screen when the add-city activity returns RESULT_OK for this
     * code.
     */
    private static final int REQUEST_CODE = 0x0001;
    /**
     * isFull compares this cap against the manager's total size, which counts a located city. The
     * full-list toast shows one less: with 9 stored entries, isFull is true and the message gets
     * 8.
     */
    private static final int MAX_CITY_SIZE = 9;

    @BindView(R.id.city_manager_city_list)
    LeListView mCityList;
    @BindView(R.id.city_manage_add_layout)
    RelativeLayout addLayout;

    /**
     * True when index 0 of cityList is the located city. It shifts every list position by one and
     * stops onResume from locating again.
     */
    private boolean hasLocation;
    /**
     * Forwarded to the add-city screen as the "isRestore" extra.
     */
    private boolean isRestore;
    private WeatherDetailDTO locationWeather;
    /**
     * Holds the same list object the manager returned, and the adapter reads it on every bind.
     */
    private List<WeatherDetailDTO> cityList;
    private LeTopWidget actionBar;
    private CityListAdapter adapter;
    private TransitionSet slideUpTransition;
    private TransitionSet slideDownTransition;
    private Transition addTransition;
    private Transition deleteTransition;
    /**
     * 头指定城市层
     */
    View headerView;
    TextView locationText;
    TextView locationTempText;
    ImageView celsiusIcon;
    RelativeLayout locationView;
    ImageView locationIcon;
    /**
     * Created in initData on the main thread; location results are posted through it, and
     * onDestroy drops everything still pending.
     */
    private Handler mHandler;
    /**
     * Filled by onLocated and read later by addLocationCity when it builds the located entry.
     */
    private String locatedCounty;
    private String locatedCity;
    private String locatedProvince;
    /**
     * 从哪个页面过来的， 根据fromPage，我们可以让本界面实现不同的逻辑
     */
    private String fromPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isRestore = savedInstanceState != null; // 从保存的状态恢复
        // Only the value "from_home" changes behaviour: show() then sets result code 100 before
        // finishing.
        fromPage = getIntent().getStringExtra("from");
        super.onCreate(savedInstanceState);
        // This walks the children of the content view, so it only affects views already attached
        // when super.onCreate returns.
        applyImmersiveStatus(this);
    }

    /**
     * From KitKat on, makes the status bar see-through and lets the top-level layouts pad
     * themselves below it; older versions are left unchanged.
     */
    public static void applyImmersiveStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(activity);
            setChildrenFitSystemWindows(activity);
        }
    }

    private static void setChildrenFitSystemWindows(Activity activity) {
        // Only direct children of the content frame are changed; nested views keep their own
        // settings.
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        int count = contentView.getChildCount();
        for (int index = 0; index <count; ++index) {
            View childView = contentView.getChildAt(index);
            if (childView instanceof ViewGroup) {
                // fitsSystemWindows pads the child for the status bar, and clipToPadding keeps its
                // content from drawing into that padding.
                childView.setFitsSystemWindows(true);
                ((ViewGroup) childView).setClipToPadding(true);
            }
        }
    }

    private static void setTranslucentStatus(Activity activity) {
        // On Lollipop and later, the window draws its own transparent bar background instead of
        // using the translucent-status flag, and the navigation bar is made translucent. KitKat
        // gets only the translucent-status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.city_manager_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 如果没有定位城市，去定位
        if (!hasLocation && !shouldLocate) {
            startLocation();
        }
    }

    /**
     * Added to both slide transitions in initTransitions. transitionRunning blocks delete clicks
     * while one runs, and ending or cancelling redraws the list.
     */
    private Transition.TransitionListener transitionListener = new Transition.TransitionListener() {
        @Override
        public void onTransitionStart(Transition transition) {
            transitionRunning = true;
        }

        @Override
        public void onTransitionEnd(Transition transition) {
            transitionRunning = false;
            // 手动重绘一次列表
            mCityList.invalidate();
        }

        @Override
        public void onTransitionCancel(Transition transition) {
            transitionRunning = false;
            mCityList.invalidate();
        }

        @Override
        public void onTransitionPause(Transition transition) { }

        @Override
        public void onTransitionResume(Transition transition) {}
    };

    /**
     * Read by each row's delete icon before it deletes.
     */
    private boolean transitionRunning = false;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Keeps the manager's list reference; loadCities is then called on the manager.
        cityList = WeatherCityManager.getInstance().getCityList();
        WeatherCityManager.getInstance().loadCities();
        mHandler = new Handler();
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(
                R.layout.city_manage_auto_location_header_layout, null);
        locationText = (TextView) headerView
                .findViewById(R.id.city_manager_auto_location_txt);
        locationTempText = (TextView) headerView
                .findViewById(R.id.city_manager_auto_location_temp_txt);
        celsiusIcon = (ImageView) headerView
                .findViewById(R.id.city_manager_auto_location_celcius_img);
        locationView = (RelativeLayout) headerView
                .findViewById(R.id.city_manage_auto_location_view);
        locationIcon = (ImageView) headerView
                .findViewById(R.id.city_manager_auto_location_img);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddCity();
            }
        });
        setupTopMask();
        initActionBar();

        // A located entry is recognised only at index 0; anywhere else it counts as an ordinary
        // city.
        if (cityList.size() > 0 && cityList.get(0).isLocation()) {
            locationWeather = cityList.get(0);
            hasLocation = true;
        }

        adapter = new CityListAdapter(this);
        mCityList.setLeListViewMode(2);
        // setEditMode(false) below turns dragging off again, so dragging is only active in edit
        // mode.
        mCityList.setDragEnabled(true);
        mCityList.setSwipeEnabled(false);

        mCityList.setAdapter(adapter);
        // The header occupies list position 0, so the rows below it start at position 1.
        mCityList.addHeaderView(headerView);
        mCityList.setDragSortListener(dragListener);

        mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!editMode) {
                    // Example: with a located city, tapping the first row (position 1) shows
                    // cityList index 1. Without one, the same tap shows index 0.
                    show(hasLocation ? position : position - 1);
                }
            }
        });
        mCityList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean consumed = false;
                // A long press toggles edit mode only while the edit button is enabled; otherwise
                // it is not consumed.
                if (isEditEnabled()) {
                    setEditMode(!editMode);
                    consumed = true;
                }
                return consumed;
            }
        });

        // This also sets the edit button's enabled state and icon. The transitions are still null
        // at this point, so no animation runs.
        setEditMode(false);

        locationView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startLocation();
            }
        });

        // Lets the list lay out under the status bar, matching the translucent status set in
        // applyImmersiveStatus.
        mCityList.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Inflated after the first setEditMode call; only later toggles are animated.
        initTransitions();
        updateHeaderWeather();
    }

    /**
     * Fills the header from the located entry, or shows the locate prompt and no temperature when
     * there is none. It also clears the manager's changed flag.
     */
    private void updateHeaderWeather() {
        WeatherCityManager.getInstance().setCityChanged(false);
        String firsLocText;
        String tempFirst;
        if (locationWeather != null) {
            firsLocText = locationWeather.county;
            tempFirst = locationWeather.temperature + "";
        } else {
            firsLocText = getString(R.string.click_to_locate);
            tempFirst = "";
        }
        locationText.setText(firsLocText);
        // The temperature and degree icon are hidden only when there is no located entry; this
        // method never makes them visible again.
        if (TextUtils.isEmpty(tempFirst)) {
            locationTempText.setVisibility(View.GONE);
            celsiusIcon.setVisibility(View.GONE);
        } else {
            locationTempText.setText(tempFirst);
        }

        // Type 1 is used when there is no located entry or it has no astro data; otherwise the
        // type comes from sunrise and sunset.
        int polar = 1;
        if (locationWeather != null && locationWeather.astro != null) {
            polar = WeatherUtils.getDayNightType(locationWeather.astro.sunrise, locationWeather.astro.sunset);
        }
        locationIcon.setImageResource(WeatherUtils.getWeatherIcon((locationWeather == null ? "" : locationWeather.weathercon), locationWeather != null ? polar : 1));
    }

    /**
     * Set once a location attempt starts, and never cleared in this class.
     */
    private boolean shouldLocate = false;

    /**
     * Does nothing once a located city exists. With a network, a new LocationHelper reports to
     * locationCallback; without one, netErrorRunnable restores the prompt after 300 ms.
     */
    private void startLocation() {
        if (!hasLocation) {
            shouldLocate = true;
            locationText.setText(R.string.locating);
            if (NetworkUtil.isNetworkAvailable()) {
                LocationHelper locationHelper = new LocationHelper();
                locationHelper.setLocationCallback(locationCallback);
                locationHelper.startLocation();
            } else {
                mHandler.postDelayed(netErrorRunnable, 300);
            }
        }
    }

    private void initTransitions() {
        TransitionInflater mInflater = TransitionInflater.from(this);
        addTransition = mInflater.inflateTransition(R.transition.listview_item_add_checkbox);
        deleteTransition = mInflater.inflateTransition(R.transition.listview_item_delete_checkbox);
        // The slide resources must inflate to a TransitionSet, or these casts throw.
        slideUpTransition = (TransitionSet) mInflater.inflateTransition(R.transition.listview_delete_items_without_checkbox_slideup);
        slideDownTransition = (TransitionSet) mInflater.inflateTransition(R.transition.listview_delete_items_without_checkbox_slidedown);
        slideUpTransition.addListener(transitionListener);
        slideDownTransition.addListener(transitionListener);
    }

    private void setupTopMask() {
        // The blur radius is read as a dimension and truncated to whole pixels.
        ScrollableBlurRelativeLayout topMask = (ScrollableBlurRelativeLayout) findViewById(R.id.city_manager_top_masker);
        float radius = getResources().getDimension(R.dimen.city_manager_header_blur_radius);
        topMask.setBlurRadius((int) radius);
    }

    @Override
    public Object createPresenter() {
        // This screen uses no presenter.
        return null;
    }

    protected void initActionBar() {
        actionBar = (LeTopWidget) findViewById(R.id.city_manager_actionbar);
        ActionBarStyler.setTitleRes(actionBar, R.string.city_manager_actionbar_back);
        actionBar.setRightMode(22);
        actionBar.setRightLogo(R.drawable.le_actionbar_menu_edit);
        actionBar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(!editMode);
            }
        });
        // The edit button starts disabled when the located city is the only entry, because there
        // is nothing to sort or delete.
        if (isOnlyLocationCity()) {
            actionBar.getRightView().setEnabled(false);
        }
    }

    private boolean isOnlyLocationCity() {
        return cityList != null && cityList.size() == 1 && isLocationItem(cityList.get(0));
    }

    /**
     * 编辑按钮是否可用
     */
    private boolean isEditEnabled() {
        // Follows whatever initActionBar or setEditMode last set on the button.
        return actionBar.getRightView().isEnabled();
    }

    private boolean isLocationItem(WeatherDetailDTO cityInfo) {
        return cityInfo != null && cityInfo.isLocation();
    }

    private boolean editMode = false;

    /**
     * Dragging follows the flag, and the button icon switches between edit and complete. The
     * matching transition is started, and the adapter rebinds rows so delete and sort icons show
     * or hide.
     */
    private void setEditMode(boolean on) {
        this.editMode = on;
        if (on) {
            mCityList.setDragEnabled(true);
        } else {
            mCityList.setDragEnabled(false);
            // Example: after deleting down to only the located city, leaving edit mode disables
            // the button.
            actionBar.getRightView().setEnabled(isOnlyLocationCity() ? false : true);
        }
        actionBar.setRightLogo(on ? R.drawable.le_actionbar_menu_complete
                : R.drawable.le_actionbar_menu_edit);
        // beginDelayedTransition must run before notifyDataSetChanged so the coming layout change
        // is captured and animated.
        if (on && addTransition != null) {
            TransitionManager.beginDelayedTransition(mCityList, addTransition);
        }
        if (!on && deleteTransition != null) {
            TransitionManager.beginDelayedTransition(mCityList, deleteTransition);
        }
        adapter.notifyDataSetChanged();
    }

    private boolean isFull() {
        return WeatherCityManager.getInstance().getSize() >= MAX_CITY_SIZE;
    }

    private void openAddCity() {
        // When full, a toast reports the limit and no screen opens.
        if (!isFull()) {
            if (editMode) {
                // Edit mode is left before moving to the add screen.
                setEditMode(false);
            }
            Intent intent = new Intent(this, CityAddWeaActivity.class);
            intent.putExtra("isRestore", isRestore);
            intent.putExtra("is_from_city_manage", true);
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            ToastUtils.showToast(String.format(getString(R.string.your_city_is_full), MAX_CITY_SIZE - 1));
        }
    }

    /**
     * 显示这个城市的天气信息
     *
     * @param position list的position
     */
    private void show(int position) {
        // position is a cityList index, which already includes the located entry.
        WeatherCityManager.getInstance().setCurrentIndex(position);
        // Other callers finish with the default result.
        if("from_home".equals(fromPage)) {
            setResult(100);
        }
        finish();
    }

    /**
     * from and to are cityList indices, already shifted past the located entry by dragListener.
     * Equal or out-of-range indices are ignored.
     */
    private void onItemMoved(int from, int to) {
        if (from == to || from >= cityList.size() || to >= cityList.size()) {
            return;
        }

        WeatherDetailDTO cityInfo = cityList.get(from);
        // Remove, then insert at the target. Example: [A,B,C,D] with from 1 and to 3 becomes
        // [A,C,D] and then [A,C,D,B].
        cityList.remove(from);
        cityList.add(to, cityInfo);
        adapter.notifyDataSetChanged();

        // Marks the manager as changed; updateHeaderWeather is the one shown place that clears the
        // flag.
        WeatherCityManager.getInstance().setCityChanged(true);
        saveCityOrder();
        if(WeatherCityManager.getInstance().getCityListener() != null) {
            WeatherCityManager.CityListener listener = WeatherCityManager.getInstance().getCityListener();
            if(listener != null) {
                // The listener receives the same cityList indices used for the move.
                listener.onCityMoved(from, to);
            }
        }
    }

    /**
     * Writes each city's list index into its sort field and saves it, then refreshes the manager.
     * Example: [A,C,D,B] saves B as 3, D as 2, C as 1 and A as 0.
     */
    private void saveCityOrder() {
        if (cityList != null && cityList.size() > 0) {
            for (int i = cityList.size() - 1; i >= 0; i--) {
                cityList.get(i).sort = i;
                WeatherCityManager.getInstance().saveCity(cityList.get(i));
            }
            WeatherCityManager.getInstance().refreshCities();
        }
    }

    /**
     * 删除某一个item
     * @param position 在列表中的position，包含locationItem置顶的偏移
     */
    private void delete(int position) {
        Log.i("CityManageActivity", "delete() -->> position = " + position);
        // position is a cityList index with the located offset already added by the adapter.
        // Out-of-range positions are only logged.
        if (position < cityList.size()) {
            // Removal goes through the manager rather than cityList directly; the adapter then
            // rereads cityList on notify.
            WeatherCityManager.getInstance().removeCity(cityList.get(position));
            adapter.notifyDataSetChanged();
            WeatherCityManager.getInstance().setCityChanged(true);
            // Renumbers the sort fields of the remaining cities.
            saveCityOrder();
            if (WeatherCityManager.getInstance().getCityListener() != null) {
                WeatherCityManager.CityListener listener = WeatherCityManager.getInstance().getCityListener();
                if (listener != null) {
                    listener.onCityRemoved(position);
                }
            }
        } else {
            Log.e("CityManageActivity", "delete() -->> position error ");
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending net-error, locate-fail or located runnable, so none touches views
        // after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Posted 300 ms after a locate attempt made without a network.
     */
    private final Runnable netErrorRunnable = new Runnable() {
        @Override
        public void run() {
            locationText.setText(R.string.click_to_locate);
            ToastUtils.showToast(getString(R.string.net_not_connected));
        }
    };

    /**
     * Runs on the main thread via mHandler. It saves the located entry when none is at index 0,
     * shows the county in the header, and only then sets hasLocation.
     */
    private class LocatedCityRunnable implements Runnable {
        private final String cityName;

        public LocatedCityRunnable(String cityName) {
            this.cityName = cityName;
        }

        @Override
        public void run() {
            addLocationCity();
            locationText.setText(cityName);
            hasLocation = true;
        }
    }

    private final Runnable locateFailRunnable = new Runnable() {
        @Override
        public void run() {
            locationText.setText(R.string.click_to_locate);
            ToastUtils.showToast(getString(R.string.locate_fail));
        }
    };

    /**
     * Both results are handed to mHandler, so header and list updates run on the main thread.
     */
    LocationHelper.LocationCallback locationCallback = new LocationHelper.LocationCallback() {

        @Override
        public void onError(int code) {
            mHandler.post(locateFailRunnable);
        }

        @Override
        public void onLocated(String locatedProvince, String locatedCity, String locatedCounty) {
            CityManageWeaActivity.this.locatedProvince = locatedProvince;
            CityManageWeaActivity.this.locatedCity =  locatedCity;
            CityManageWeaActivity.this.locatedCounty = locatedCounty;
            // With an empty county, nothing is posted and the header keeps its locating text.
            if (!TextUtils.isEmpty(locatedCounty)) {
                LocatedCityRunnable runnable = new LocatedCityRunnable(locatedCounty);
                mHandler.post(runnable);
            }
        }

    };

    /**
     * Presents cityList without the located entry. Example: for [L,A,B] with hasLocation set, the
     * count is 2 and row 0 is A.
     */
    class CityListAdapter extends BaseAdapter {

        private Context context;

        public CityListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return hasLocation ? cityList.size() - 1 : cityList.size();
        }

        @Override
        public Object getItem(int position) {
            return hasLocation ? cityList.get(position + 1) : cityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the holder stored in the tag avoids repeated findViewById
            // lookups.
            final WeatherDetailDTO cityInfo = (WeatherDetailDTO) getItem(position);
            ItemViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.city_manage_item, parent, false);
                holder = new ItemViewHolder();
                holder.frontLayout = (RelativeLayout) convertView.findViewById(R.id.front); // 前景容器
                holder.iconView = (ImageView) convertView.findViewById(R.id.city_manager_item_icon);
                holder.cityText = (TextView) convertView.findViewById(R.id.city_manager_item_city);
                holder.tempText = (TextView) convertView.findViewById(R.id.city_manager_item_temp);
                holder.deleteIcon = (ImageView) convertView.findViewById(R.id.city_manager_item_icon_delete);
                holder.sortIcon = (ImageView) convertView.findViewById(R.id.city_manager_item_icon_sort);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            // Top margin and height are reset on every bind, so a recycled row always returns to
            // the normal size.
            View content = holder.frontLayout.findViewById(R.id.city_manager_item_content);
            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) content.getLayoutParams();
            int itemTop = 0;
            int itemNormalHeight = (int) getResources().getDimension(R.dimen.city_manager_item_height);
            lp.topMargin = itemTop;
            holder.frontLayout.getLayoutParams().height = itemNormalHeight;
            convertView.getLayoutParams().height = itemNormalHeight;
            content.setLayoutParams(lp);

            holder.cityText.setText(cityInfo.county);
            holder.tempText.setText(cityInfo.temperature + "");

            // Delete needs a cityList index. Example: with a located city, row 0 deletes index 1.
            final int adjustedPosition = hasLocation ? position + 1 : position;
            holder.deleteIcon.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Deletes are ignored while a slide transition runs.
                    if (!transitionRunning) {
                        CityManageWeaActivity.this.delete(adjustedPosition);
                    }
                }

            });

            View tempLayout = convertView.findViewById(R.id.city_manager_item_temp_container);
            // Delete and sort icons appear only in edit mode, never for a located entry on row 0.
            if (editMode && !(position == 0 && isLocationItem(cityInfo))) {
                int paddingLeft = (int) getResources().getDimension(R.dimen.city_manager_item_padding_left);
                int paddingRight = (int) getResources().getDimension(R.dimen.city_manager_item_padding_right);
                holder.frontLayout.setPadding(paddingLeft, 0, paddingRight, 0);
                RelativeLayout.LayoutParams ivLp = (RelativeLayout.LayoutParams) holder.iconView.getLayoutParams();
                // Each branch removes the opposite branch's rule, because a recycled row may still
                // carry it. The icon sits right of the delete icon here and at the left edge
                // otherwise.
                ivLp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                ivLp.addRule(RelativeLayout.RIGHT_OF, R.id.city_manager_item_icon_delete);
                holder.iconView.setLayoutParams(ivLp);
                int polarizationType = 1;
                if (cityInfo.astro != null) {
                    polarizationType = WeatherUtils.getDayNightType(cityInfo.astro.sunrise, cityInfo.astro.sunset);
                }
                holder.iconView.setImageResource(WeatherUtils.getWeatherIcon(cityInfo.weathercon, polarizationType));

                // The temperature moves left of the sort icon here and sits at the right edge
                // otherwise.
                RelativeLayout.LayoutParams tempLp = (RelativeLayout.LayoutParams) tempLayout.getLayoutParams();
                tempLp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                tempLp.addRule(RelativeLayout.LEFT_OF, R.id.city_manager_item_icon_sort);
                tempLayout.setLayoutParams(tempLp);
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.sortIcon.setVisibility(View.VISIBLE);
            } else {
                int paddingLeft = (int) getResources().getDimension(R.dimen.city_manager_item_padding_left);
                int paddingRight = (int) getResources().getDimension(R.dimen.city_manager_item_padding_right);
                holder.frontLayout.setPadding(paddingLeft, 0, paddingRight, 0);
                RelativeLayout.LayoutParams ivLp = (RelativeLayout.LayoutParams) holder.iconView.getLayoutParams();
                ivLp.removeRule(RelativeLayout.RIGHT_OF);
                ivLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                holder.iconView.setLayoutParams(ivLp);
                int polarizationType = 1;
                if (cityInfo.astro != null) {
                    polarizationType = WeatherUtils.getDayNightType(cityInfo.astro.sunrise, cityInfo.astro.sunset);
                }
                holder.iconView.setImageResource(WeatherUtils.getWeatherIcon(cityInfo.weathercon, polarizationType));

                RelativeLayout.LayoutParams tempLp = (RelativeLayout.LayoutParams) tempLayout.getLayoutParams();
                tempLp.removeRule(RelativeLayout.LEFT_OF);
                tempLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                tempLayout.setLayoutParams(tempLp);
                holder.deleteIcon.setVisibility(View.GONE);
                holder.sortIcon.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    /**
     * Builds an entry from the last located names, flags it as located, saves it, and notifies the
     * adapter and the listener. It runs only when no located entry is at index 0.
     */
    private void addLocationCity() {
        if (isFirst()) {
            WeatherDetailDTO cityInfo = new WeatherDetailDTO();
            cityInfo.province = locatedProvince;
            cityInfo.city = locatedCity;
            cityInfo.county = locatedCounty;
            cityInfo.setIsLocation(true);
            WeatherCityManager.getInstance().saveCity(cityInfo);
            adapter.notifyDataSetChanged();
            if(WeatherCityManager.getInstance().getCityListener() != null) {
                WeatherCityManager.getInstance().getCityListener().onCityAdded(true);
            }
        }
    }

    /**
     * True when the manager's list is empty or its first entry is not a located city.
     */
    private boolean isFirst() {
        return WeatherCityManager.getInstance().getCityList().size() == 0 ?
                true:
                !WeatherCityManager.getInstance().getCityList().get(0).isLocation();
    }

    /**
     * Caches a row's subviews in its tag for reuse by getView.
     */
    class ItemViewHolder {
        RelativeLayout frontLayout;
        ImageView iconView;
        TextView cityText;
        TextView tempText;
        ImageView deleteIcon;
        ImageView sortIcon;
    }

    /**
     * 拖动排序，位置需加上定位项置顶的偏移
     */
    private DragSortHelper.DragSortListener dragListener = new DragSortHelper.DragSortListener() {

        @Override
        public void drop(int from, int to) {
            // Example: with a located city, dragging row 0 to row 2 becomes a move from index 1 to
            // index 3.
            from = hasLocation ? from + 1 : from;
            to = hasLocation ? to + 1 : to;
            onItemMoved(from, to);
        }

        // Only drop changes the order; intermediate drag events are ignored.
        @Override
        public void drag(int i, int i1) {
        }
        
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // In edit mode, back only leaves edit mode; otherwise it is handled normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean keyEventConsumed = false;
            if (editMode) {
                setEditMode(false);
                keyEventConsumed = true;
            }
            result = keyEventConsumed || super.onKeyDown(keyCode, event);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful add also closes this screen.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
