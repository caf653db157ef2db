package com.belletro.weather.module.calendar.weather.data;

import android.text.TextUtils;

import com.belletro.weather.module.calendar.weather.home.WeatherDetailDTO;
import com.belletro.weather.util.Prefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The weather cities the user keeps, in display order, each with its last weather. A located city
 * is always the first entry. The list is kept in Prefs as Gson JSON; the list object itself stays
 * the same for the life of the process, so screens holding it see every change.
 */
public class WeatherCityManager {
    private static final String KEY_CITIES = "weather_cities";
    private static final String KEY_CURRENT_INDEX = "weather_current_city_index";

    private static WeatherCityManager instance;

    private final List<WeatherDetailDTO> cities = new ArrayList<>();
    private final Gson gson = new Gson();
    private boolean loaded;
    private int currentIndex;
    private CityListener cityListener;
    private boolean cityChanged;
    private boolean restore;

    /**
     * Told by the city screens when the list changes, so the weather pager can follow.
     */
    public interface CityListener {
        void onCityRemoved(int pos);

        void onCityMoved(int fromPos, int toPos);

        /**
         * A city was added; isLocation tells whether it is the located city.
         */
        void onCityAdded(boolean isLocation);
    }

    private WeatherCityManager() {
    }

    public static synchronized WeatherCityManager getInstance() {
        if (instance == null) {
            instance = new WeatherCityManager();
        }
        return instance;
    }

    /**
     * Reads the stored cities into the list, once per process; later calls keep the list in memory.
     */
    public synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        cities.clear();
        String json = Prefs.getString(KEY_CITIES, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                List<WeatherDetailDTO> stored = gson.fromJson(json, new TypeToken<List<WeatherDetailDTO>>() {
                }.getType());
                if (stored != null) {
                    for (WeatherDetailDTO city : stored) {
                        if (city != null) {
                            cities.add(city);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sortCities();
        currentIndex = Prefs.getInt(KEY_CURRENT_INDEX, 0);
        if (currentIndex >= cities.size()) {
            currentIndex = 0;
        }
    }

    public void loadCities() {
        load();
    }

    private void save() {
        Prefs.put(KEY_CITIES, gson.toJson(cities));
    }

    public List<WeatherDetailDTO> getDetailList() {
        load();
        return cities;
    }

    public List<WeatherDetailDTO> getCityList() {
        return getDetailList();
    }

    public List<WeatherDetailDTO> getCities() {
        return getDetailList();
    }

    public List<WeatherDetailDTO> getWeatherList() {
        return getDetailList();
    }

    public int getSize() {
        return getDetailList().size();
    }

    public boolean hasLocation() {
        return getSize() > 0 && cities.get(0).isLocation();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        if (index < 0) {
            index = 0;
        }
        currentIndex = index;
        Prefs.put(KEY_CURRENT_INDEX, index);
    }

    public CityListener getCityListener() {
        return cityListener;
    }

    public void setCityListener(CityListener cityListener) {
        this.cityListener = cityListener;
    }

    public void setCityChanged(boolean cityChanged) {
        this.cityChanged = cityChanged;
    }

    public boolean isCityChanged() {
        return cityChanged;
    }

    /**
     * Set when a city was added while the weather tab was gone (the add screen was restored by
     * the system).
     */
    public void setRestore(boolean restore) {
        this.restore = restore;
    }

    public boolean isRestore() {
        return restore;
    }

    /**
     * The located city becomes the first entry: it replaces an earlier located city, or is put in
     * front of the kept cities. A located city in the same place keeps its weather.
     */
    public synchronized void addLocation(WeatherDetailDTO location) {
        load();
        location.setIsLocation(true);
        if (hasLocation()) {
            if (!isSamePlace(cities.get(0), location)) {
                takeFirstPlace(location);
            }
            return;
        }
        cities.add(0, location);
        renumber();
        save();
    }

    /** The located city takes the first entry's place (and its sort). */
    private void takeFirstPlace(WeatherDetailDTO location) {
        location.setIsLocation(true);
        location.sort = cities.get(0).sort;
        cities.set(0, location);
        save();
    }

    /**
     * The weather tab's fix: with kept cities but none located, the first entry becomes the located
     * city (the tab then reloads only its first page); else as addLocation.
     */
    public synchronized void updateLocation(String province, String city, String county) {
        WeatherDetailDTO location = new WeatherDetailDTO();
        location.province = province;
        location.city = city;
        location.county = county;
        load();
        if (!cities.isEmpty() && !hasLocation()) {
            takeFirstPlace(location);
            return;
        }
        addLocation(location);
    }

    /**
     * A located city goes first (see addLocation); any other is put at the end, unless it is kept
     * already.
     */
    public synchronized void addCity(WeatherDetailDTO city) {
        if (city.isLocation()) {
            addLocation(city);
            return;
        }
        if (containsCity(city)) {
            return;
        }
        city.sort = cities.size();
        cities.add(city);
        save();
    }

    /**
     * Stores a changed entry of the list (its sort, say); an entry not in the list is added.
     */
    public synchronized void saveCity(WeatherDetailDTO city) {
        load();
        if (indexOf(city) < 0) {
            addCity(city);
        } else {
            save();
        }
    }

    /**
     * Puts the list in the order of the entries' sort values and stores it.
     */
    public synchronized void refreshCities() {
        load();
        sortCities();
        save();
    }

    public synchronized void removeCity(WeatherDetailDTO city) {
        load();
        int index = indexOf(city);
        if (index >= 0) {
            cities.remove(index);
            renumber();
            save();
        }
    }

    public boolean containsCity(WeatherDetailDTO city) {
        for (WeatherDetailDTO kept : getDetailList()) {
            if (isSamePlace(kept, city)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the weather is for one of the kept cities and is newer than the weather kept for it.
     */
    public boolean shouldCache(WeatherDetailDTO weather) {
        if (weather == null) {
            return false;
        }
        int index = indexOfPlace(weather);
        return index >= 0 && cities.get(index) != weather
                && (cities.get(index).daily == null || weather.servertime >= cities.get(index).servertime);
    }

    /**
     * Keeps the weather as the entry of its city, which keeps its place, sort and location flag.
     */
    public synchronized void cacheCity(WeatherDetailDTO weather) {
        int index = indexOfPlace(weather);
        if (index < 0) {
            return;
        }
        WeatherDetailDTO old = cities.get(index);
        weather.province = old.province;
        weather.city = old.city;
        weather.county = old.county;
        weather.sort = old.sort;
        weather.isLocation = old.isLocation;
        cities.set(index, weather);
        save();
    }

    /**
     * The weather tab is gone: nobody listens any more.
     */
    public void destroy() {
        cityListener = null;
    }

    private int indexOf(WeatherDetailDTO city) {
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i) == city) {
                return i;
            }
        }
        return indexOfPlace(city);
    }

    private int indexOfPlace(WeatherDetailDTO city) {
        List<WeatherDetailDTO> list = getDetailList();
        for (int i = 0; i < list.size(); i++) {
            if (isSamePlace(list.get(i), city)) {
                return i;
            }
        }
        return -1;
    }

    private void renumber() {
        for (int i = 0; i < cities.size(); i++) {
            cities.get(i).sort = i;
        }
    }

    private void sortCities() {
        Collections.sort(cities, new Comparator<WeatherDetailDTO>() {
            @Override
            public int compare(WeatherDetailDTO a, WeatherDetailDTO b) {
                // The located city stays first whatever its sort value.
                if (a.isLocation() != b.isLocation()) {
                    return a.isLocation() ? -1 : 1;
                }
                return a.sort < b.sort ? -1 : (a.sort == b.sort ? 0 : 1);
            }
        });
    }

    private static boolean isSamePlace(WeatherDetailDTO a, WeatherDetailDTO b) {
        return a != null && b != null && isSameProvince(a.province, b.province)
                && isSameCity(a.city, b.city) && isSameCounty(a.county, b.county);
    }

    public static boolean isSameProvince(String a, String b) {
        return isSameName(a, b, "省", "市", "自治区", "特别行政区");
    }

    public static boolean isSameCity(String a, String b) {
        return isSameName(a, b, "市", "地区", "自治州", "盟");
    }

    public static boolean isSameCounty(String a, String b) {
        return isSameName(a, b, "区", "县", "市", "旗", "自治县");
    }

    /**
     * Names match when they are equal once an administrative suffix (such as 省 or 市) is dropped,
     * so the server's "北京市" is the same as the locator's "北京".
     */
    private static boolean isSameName(String a, String b, String... suffixes) {
        String left = stripSuffix(a, suffixes);
        String right = stripSuffix(b, suffixes);
        return TextUtils.equals(left, right);
    }

    private static String stripSuffix(String name, String[] suffixes) {
        if (name == null) {
            return "";
        }
        name = name.trim();
        for (String suffix : suffixes) {
            if (name.length() > suffix.length() + 1 && name.endsWith(suffix)) {
                return name.substring(0, name.length() - suffix.length());
            }
        }
        return name;
    }
}
