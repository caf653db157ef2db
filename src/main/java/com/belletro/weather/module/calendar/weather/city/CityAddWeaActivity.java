/*
 * Adds a city to the weather city list in one of three ways: a device location lookup, a tap on a
 * grid of preset popular cities, or a keyword search whose results arrive in showSearchResult.
 * Each way fills the shared province, city and county fields, then builds a WeatherDetailDTO and
 * hands it to the WeatherCityManager singleton, calling its CityListener if one is set. A located
 * place is stored only when the list is empty or its first entry is not a location entry, and the
 * screen stays open afterwards. A chosen hot city or search row is added and the screen finishes.
 * Typing swaps the hot city panel for the search panel, and clearing the text swaps it back.
 */
package com.belletro.weather.module.calendar.weather.city;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.calendar.weather.data.LocationHelper;
import com.belletro.weather.module.calendar.weather.data.WeatherCityManager;
import com.belletro.weather.module.calendar.weather.home.WeatherDetailDTO;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weathercal.R;
import com.letv.leui.support.widget.searchview.LeSearchView;

import java.util.List;

/**
 * The annotated view fields are filled by CityAddWeaActivity_ViewBinding, which fails if any of
 * these ids is missing from the layout.
 */
public class CityAddWeaActivity extends VActivity {
    private static final String TAG = "CityAddActivity";
    @BindView(R.id.city_add_city_search_view)
    LeSearchView searchView;
    @BindView(R.id.city_add_location_value_txt)
    TextView cityLocationTextView;
    @BindView(R.id.city_add_hot_city_gridview)
    GridView gridView;
    @BindView(R.id.city_add_locate_View)
    LinearLayout locationView;
    @BindView(R.id.city_add_auto_hot_all_view)
    LinearLayout autoHotAllView;
    @BindView(R.id.city_add_search_all_view)
    LinearLayout searchResultView;
    @BindView(R.id.city_add_no_data_txt)
    TextView searchNoDataTextView;
    @BindView(R.id.city_add_result_listview)
    ListView searchResultListView;

    /**
     * Display names for the hot city grid. Position i pairs with entry i of the hot_location_info
     * array, which holds the colon-separated province, city and county used when that cell is
     * chosen.
     */
    private String[] hotCities;
    private HotCityAdapter hotCityAdapter;
    private SearchResultAdapter searchResultAdapter;

    private Handler mHandler;

    private boolean shouldAutoLocate = true;
    private boolean isFromCityManage;// 是否是从城市管理界面进入
    private boolean isRestore; // 是否是恢复的界面，系统自动恢复

    /**
     * The place being added. It is written by the location callback, by a hot city pick or by a
     * search row pick, and read by saveLocationAsFirst and setLocationAndFinish.
     */
    private String province;
    private String city;
    private String county;
    private boolean locationFound = false;// 该次进入对是否是定位到了城市
    private boolean locating = false;
    private boolean locationRequested = false;//是否已经请求过定位信息
    /**
     * Receives the outcome of every startLocation call. On success it records the place and may
     * store it as the location entry. On failure it shows a toast for two specific codes and marks
     * the location label as failed.
     */
    LocationHelper.LocationCallback locationListener = new LocationHelper.LocationCallback() {

        @Override
        public void onError(int errorCode) {
            Log.i(TAG, "LocationUtils.OnLocationResultListener   onFailed() -->> errorCode = " + errorCode);

            // Only codes 8196 and 8193 get a specific toast; any other code goes straight to the
            // failure label below.
            if (errorCode == 8196) {
                ToastUtils.showToastResource(R.string.no_location_right);
            } else if (errorCode == 8193) {
                // Resets the flag that a tap on the location row set, so it covers only that one
                // requested lookup.
                if (locationRequested) {
                    locationRequested = false;
                    ToastUtils.showToastResource(R.string.net_not_connected);
                } else {
                    ToastUtils.showToastResource(R.string.net_not_connected);
                }
            }

            // Runs for every error code and replaces the ellipsis shown while a tapped lookup is
            // pending.
            cityLocationTextView.setText(R.string.locate_fail);
        }

        @Override
        public void onLocated(String provinceStr, String cityStr, String countyStr) {

            province = provinceStr;
            city = cityStr;
            county = countyStr;
            locationFound = true;
            // Only the county name is shown. With an empty county the label keeps its previous
            // text, but the place is still passed on for saving.
            if (!TextUtils.isEmpty(county)) {
                cityLocationTextView.setText(county);
            }
            // Saves only when isFirst allows it, and unlike a manual pick this does not close the
            // screen.
            saveLocationAsFirst();
        }

    };


    @Override
    public Object createPresenter() {
        return createCityPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.city_add_activity;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mHandler = new Handler();
        // A lookup starts on entry, so the location row fills without a tap.
        startLocation();
        isFromCityManage = getIntent().getBooleanExtra("is_from_city_manage", false);
        // onCreate also forces isRestore to true when there is saved state; an absent extra reads
        // as false here.
        isRestore = getIntent().getBooleanExtra("isRestore", false);

        // Cancel works in two steps. With text in the box it only clears the text. With the box
        // already empty it closes the screen, which is refused with a toast while the city list is
        // empty.
        searchView.setOnCancelListener(new LeSearchView.OnCancelListener() {
            @Override
            public boolean onCancel() {
                if (TextUtils.isEmpty(searchView.getText().toString())) {
                    if (!hasNoCity()) {
                        finish();
                    } else {
                        ToastUtils.showToastResource(R.string.please_add_a_city_first);
                    }
                } else {
                    searchView.setText("");
                }
                return false;
            }
        });
        searchView.setOnTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Log.d(TAG, "onTextChanged() -->> searchTxt = " + searchView.getText().toString() + " charSequence = " + charSequence);
                // Every text change either runs a search or, when the text is empty, returns to
                // the hot city panel.
                loadSearchData(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String searchTxt = searchView.getText().toString();
            }
        });
        // A tap retries the lookup. It shows an ellipsis meanwhile and sets locationRequested,
        // which onError resets on code 8193.
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cityLocationTextView.setText(R.string.ellipsis);
                locating = false;
                locationRequested = true;
                startLocation();
            }
        });

        // Must be loaded before the grid uses its adapter, because HotCityAdapter reads hotCities
        // for its count and its cells.
        hotCities = getResources().getStringArray(R.array.hot_cities);
        if (hotCityAdapter == null) {
            hotCityAdapter = new HotCityAdapter(this);
        }
        gridView.setSelector(R.drawable.bg_selector);
        gridView.setAdapter(hotCityAdapter);
        // Cells already in the city list are greyed by the adapter; tapping one only shows a toast
        // and does not add it again.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (!isHotCityAdded(position)) {
                    shouldAutoLocate = false;
                    selectHotLocation(position);
                } else {
                    ToastUtils.showToastResource(R.string.city_already_exist);
                }
            }
        });

        searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are SearchCity.DataBean items from SearchResultAdapter.getItem. A row with
                // an empty province or city is never found by isCityAdded, so it is always added.
                SearchCity.DataBean dataBean = (SearchCity.DataBean) parent.getItemAtPosition(position);
                String provinceStr = dataBean.getProv();
                String cityStr = dataBean.getCity();
                String countyStr = dataBean.getCounty();
                if (!isCityAdded(provinceStr, cityStr, countyStr)) {
                    province = provinceStr;
                    city = cityStr;
                    county = countyStr;
                    setLocationAndFinish(true);
                } else {
                    ToastUtils.showToastResource(R.string.city_already_exist);
                }
            }
        });
    }

    /**
     * Each call uses a fresh LocationHelper wired to the shared locationListener.
     */
    private void startLocation() {
        LocationHelper helper = new LocationHelper();
        helper.setLocationCallback(locationListener);
        helper.startLocation();
    }


    /**
     * Adds the located place marked as a location entry and notifies the listener with true,
     * whereas manual picks in setLocationAndFinish report false.
     */
    private void saveLocationAsFirst() {
        if (isFirst()) {
            WeatherDetailDTO firstDTO = new WeatherDetailDTO();
            firstDTO.province = province;
            firstDTO.city = city;
            firstDTO.county = county;
            firstDTO.setIsLocation(true);


            WeatherCityManager.getInstance().addCity(firstDTO);
            if (WeatherCityManager.getInstance().getCityListener() != null) {
                WeatherCityManager.getInstance().getCityListener().onCityAdded(true);
            }
        }
    }

    public CitySearchPresenter createCityPresenter() {
        return new CitySearchPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state means the system recreated the screen, so isRestore is forced on.
        // setLocationAndFinish later passes this to the manager when no listener is set.
        if (savedInstanceState != null && !isRestore) {
            isRestore = true;
        }
        // Following the note on applyTransparentStatusBar, the content view must already be set
        // here. fitSystemWindows only touches the children present at this moment.
        applyTransparentStatusBar(this);
    }

    /**
     * 需要在setContentView后调用
     */
    public static void applyTransparentStatusBar(Activity activity) {
        // Below KitKat the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarFlags(activity);
            fitSystemWindows(activity);
        }
    }

    /**
     * Only direct ViewGroup children of the content frame get fitsSystemWindows and
     * clip-to-padding, which keeps their content out from under the transparent status bar; plain
     * views are skipped.
     */
    private static void fitSystemWindows(Activity activity) {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        int count = contentView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = contentView.getChildAt(i);
            if (child instanceof ViewGroup) {
                child.setFitsSystemWindows(true);
                ((ViewGroup) child).setClipToPadding(true);
            }
        }
    }

    private static void setStatusBarFlags(Activity activity) {
        // On Lollipop and later the window draws the status bar itself and paints it transparent.
        // The translucent-status flag is cleared because it would override the colour, and the
        // navigation bar stays translucent. KitKat only gets the translucent-status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Takes a search result and the keyword it was searched with. The list is filled only when
     * there are rows and the keyword is non-empty. Otherwise the no-data label shows and any old
     * rows are cleared.
     */
    public void showSearchResult(SearchCity city, String keyword) {
        Log.i(TAG, "showSearchUI() -->> city =" + city + " keyword = " + keyword);
        if (city != null) {
            List<SearchCity.DataBean> listSearch = city.getData();
            if (listSearch != null && listSearch.size() > 0 && !TextUtils.isEmpty(keyword)) {
                //打开搜索结果界面
                searchNoDataTextView.setVisibility(View.GONE);


                // The adapter is created and attached once. Later results clear the previous list
                // and replace it, and notifyDataSetChanged redraws the rows.
                if (searchResultAdapter == null) {
                    searchResultAdapter = new SearchResultAdapter();
                    searchResultAdapter.setResults(listSearch);
                    searchResultListView.setAdapter(searchResultAdapter);
                } else {
                    searchResultAdapter.clearResults();
                    searchResultAdapter.setResults(listSearch);
                }
                // getView uses the keyword for highlighting, so it is set before the redraw.
                searchResultAdapter.setKeyword(keyword);
                searchResultAdapter.notifyDataSetChanged();
            } else {
                searchNoDataTextView.setVisibility(View.VISIBLE);
                if (searchResultAdapter != null) {
                    searchResultAdapter.clearResults();
                    searchResultAdapter.notifyDataSetChanged();
                }

            }

        } else {
            searchNoDataTextView.setVisibility(View.VISIBLE);
            if (searchResultAdapter != null) {
                searchResultAdapter.clearResults();
                searchResultAdapter.notifyDataSetChanged();
            }
        }
    }

    private void loadSearchData(CharSequence charSequence) {
        Log.i(TAG, "loadSearchData() -->> searchTxt  = " + charSequence);
        // One character is enough to search. A null or empty sequence shows the hot city panel
        // again.
        if (charSequence != null && charSequence.length() >= 1) {
            toggleSearchView(true);
            String keyword = charSequence.toString();
            ((CitySearchPresenter) getPresenter()).searchCity(keyword);
        } else {
            toggleSearchView(false);
        }
    }

    /**
     * Switches only when the wanted panel is hidden, so repeated calls while typing leave the
     * visibility alone.
     */
    private void toggleSearchView(boolean isSearch) {
        if (isSearch) {
            if (searchResultView.getVisibility() != View.VISIBLE) {
                searchResultView.setVisibility(View.VISIBLE);
                autoHotAllView.setVisibility(View.GONE);
            }
        } else {
            if (autoHotAllView.getVisibility() != View.VISIBLE) {
                searchResultView.setVisibility(View.GONE);
                autoHotAllView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Example: an entry "P:C:X" sets province P, city C and county X. Each entry needs three
     * colon-separated parts for the index reads. The screen then closes through
     * setLocationAndFinish(true).
     */
    private void selectHotLocation(int position) {
        String[] allLoc = getResources().getStringArray(R.array.hot_location_info);
        String[] detailLoc = allLoc[position].split(":");

        province = detailLoc[0];
        city = detailLoc[1];
        county = detailLoc[2];
        setLocationAndFinish(true);
        Log.i(TAG, "chooseIndexCity() -->> index = " + position + " currentCity = " + city);
    }

    private boolean hasNoCity() {
        // True while the manager holds no city; cancel then refuses to close the screen.
        return WeatherCityManager.getInstance().getCityList().size() <= 0;
    }

    /**
     * True when the list is empty or its first entry is not a location entry. Example: a list
     * headed by a manual entry gives true, so a located place gets saved; a list headed by a
     * location entry gives false.
     */
    private boolean isFirst() {
        if (WeatherCityManager.getInstance().getCityList().size() == 0) {
            return true;
        } else {
            WeatherDetailDTO detailDTO = WeatherCityManager.getInstance().getCityList().get(0);
            return !detailDTO.isLocation();
        }
    }

    /**
     * 该城市已经存在，则不建议继续加入城市管理
     */
    private boolean isHotCityAdded(int position) {
        // Builds a probe DTO from the same hot_location_info split as selectHotLocation and asks
        // containsCity. A negative position counts as not added.
        if (position >= 0) {
            String[] allLoc = getResources().getStringArray(R.array.hot_location_info);
            String[] detailLoc = allLoc[position].split(":");

            WeatherDetailDTO detailDTO = new WeatherDetailDTO();
            detailDTO.province = detailLoc[0];
            detailDTO.city = detailLoc[1];
            detailDTO.county = detailLoc[2];
            return WeatherCityManager.getInstance().containsCity(detailDTO);
        } else {
            return false;
        }
    }

    private boolean isCityAdded(String province, String city, String county) {
        boolean isAdded = false;
        // Without both a province and a city no lookup is done and the place counts as new. County
        // may be empty or null.
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
            WeatherDetailDTO detailDTO = new WeatherDetailDTO();
            detailDTO.province = province;
            detailDTO.city = city;
            detailDTO.county = county;
            isAdded = WeatherCityManager.getInstance().containsCity(detailDTO);
        }
        return isAdded;
    }

    /**
     * Adds without the location mark and without checking the list, so callers check for
     * duplicates first. The listener gets false. With no listener and a restored screen, the
     * manager is flagged as restored instead.
     */
    private void setLocationAndFinish(boolean isMustUpdate) {
        long start = System.currentTimeMillis();
        Log.i(TAG, "setLocationDataAndFinish() -->> ");

        WeatherDetailDTO firstDTO = new WeatherDetailDTO();
        firstDTO.province = province;
        firstDTO.city = city;
        firstDTO.county = county;

        WeatherCityManager.getInstance().addCity(firstDTO);
        if (WeatherCityManager.getInstance().getCityListener() != null) {
            WeatherCityManager.CityListener cityListener = WeatherCityManager.getInstance().getCityListener();
            if (cityListener != null) {
                cityListener.onCityAdded(false);
            }
        } else if (isRestore) {
            WeatherCityManager.getInstance().setRestore(true);
        }

        // RESULT_OK is set only when the screen was opened from city management.
        if (isFromCityManage) {
            setResult(Activity.RESULT_OK);
        }

        // Both callers pass true, so the screen closes after each manual add.
        if (isMustUpdate) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops anything still queued on mHandler so that nothing runs after the screen is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Grid cells showing hot city names. Each recycled cell keeps its name label in a view holder.
     */
    private class HotCityAdapter extends BaseAdapter {

        private Context mContext;

        public HotCityAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return hotCities == null ? 0 : hotCities.length;
        }

        @Override
        public Object getItem(int i) {
            return hotCities[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            HotCityViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(CityAddWeaActivity.this).inflate(R.layout.city_list_item, null);
                viewHolder = new HotCityViewHolder();
                viewHolder.nameTextView = (TextView) view.findViewById(R.id.city_add_hot_city_item_name_txt);

                view.setTag(viewHolder);
            } else {
                viewHolder = (HotCityViewHolder) view.getTag();
            }
            //判断是否已经添加该城市
            int color = isHotCityAdded(i) ? getResources().getColor(R.color.text_disabled_color) : getResources().getColor(R.color.text_normal_color);
            // The colour is recomputed on every bind through isHotCityAdded, which reloads the
            // resource array and queries the manager each time; cities already added use
            // text_disabled_color.
            viewHolder.nameTextView.setTextColor(color);

            viewHolder.nameTextView.setText(hotCities[i]);
            return view;
        }

        public class HotCityViewHolder {
            TextView nameTextView;
        }
    }

    /**
     * Holds the search rows and the keyword to highlight. results must be set before the adapter
     * is attached, because getCount and clearResults use it directly.
     */
    private class SearchResultAdapter extends BaseAdapter {
        List<SearchCity.DataBean> results;
        private String keyword;

        public SearchResultAdapter() {
        }

        private void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void clearResults() {
            // Empties the list object it holds, which is the one passed to setResults.
            this.results.clear();
        }

        public void setResults(List<SearchCity.DataBean> results) {
            this.results = results;
        }


        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ResultViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CityAddWeaActivity.this).inflate(R.layout.city_search_list_item, null);
                viewHolder = new ResultViewHolder();
                viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.city_add_hot_city_item_name_txt);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ResultViewHolder) convertView.getTag();
            }
            SearchCity.DataBean item = results.get(position);

            // Uses the row's description when there is one; otherwise the name is built as city, a
            // dot, then province.
            String cityName = item.getDesc();
            if (TextUtils.isEmpty(cityName)) {
                if (item.getCity().equals(item.getCounty())) {
                    cityName = item.getCity() + "." + item.getProv();
                } else {
                    cityName = item.getCity() + "." + item.getProv();
                }
            }
            // Puts spaces around each hyphen, e.g. "A-B" becomes "A - B". The keyword is matched
            // against this spaced text.
            cityName = cityName.replaceAll("-", " - ");
            viewHolder.nameTextView.setText(cityName);
            if (!TextUtils.isEmpty(keyword) && cityName.contains(keyword)) {
                SpannableStringBuilder builder = new SpannableStringBuilder(cityName);
                //ForegroundColorSpan为文字前景色，BackgroundColorSpan为文字背景色
                ForegroundColorSpan unMatchPrePiece = new ForegroundColorSpan(getResources().getColor(R.color.un_match_txt_color));
                ForegroundColorSpan matchedPiece = new ForegroundColorSpan(getResources().getColor(R.color.match_txt_color));
                ForegroundColorSpan unMatchLastPiece = new ForegroundColorSpan(getResources().getColor(R.color.un_match_txt_color));

                // Colours the text in three spans: before the match, the first match, and the
                // rest. Example: "A - Bcd" with keyword "Bc" gives start 4, a match over 4 to 6
                // and a rest over 6 to 7.
                int startIndex = cityName.indexOf(keyword);
                if (startIndex >= 0) {
                    builder.setSpan(unMatchPrePiece, 0, startIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    builder.setSpan(matchedPiece, startIndex, startIndex + keyword.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    builder.setSpan(unMatchLastPiece, startIndex + keyword.length(), cityName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    viewHolder.nameTextView.setText(builder);
                }
            }

            return convertView;
        }

        class ResultViewHolder {
            TextView nameTextView;
        }
    }
}
