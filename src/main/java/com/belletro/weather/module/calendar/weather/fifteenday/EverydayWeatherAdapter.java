/*
 * Supplies a ViewPager with one EverydayWeatherWeaFragment per day of the daily forecast. The page
 * count comes from the size of the forecast's day list. Each page is built from only its position
 * and the display mode given at construction.
 */
package com.belletro.weather.module.calendar.weather.fifteenday;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.belletro.weather.module.calendar.weather.home.WeatherDetailDTO;

public class EverydayWeatherAdapter extends FragmentPagerAdapter {
    private final FragmentManager mFragmentManager;
    private final WeatherDetailDTO.DailyDTO dailyWeather;

    /**
     * Holds the latest fragment built for each position; getItem overwrites any earlier entry for
     * the same position.
     */
    private final SparseArray<EverydayWeatherWeaFragment> fragmentCache;

    private int displayMode;
    private int currentPosition;

    public EverydayWeatherAdapter(FragmentManager fragmentManager, WeatherDetailDTO.DailyDTO dailyWeather, int displayMode) {
        super(fragmentManager);
        mFragmentManager = fragmentManager;
        this.dailyWeather = dailyWeather;
        this.displayMode = displayMode;
        this.fragmentCache = new SparseArray<>();
    }

    @Override
    public int getCount() {
        // A missing forecast or a missing day list gives zero pages rather than throwing.
        return dailyWeather == null || dailyWeather.weathercon == null ? 0 : dailyWeather.weathercon.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager does not already hold a
        // fragment for the position, so it does not run on every page change.
        EverydayWeatherWeaFragment everydayWeatherWeaFragment = EverydayWeatherWeaFragment.newInstance(position, displayMode);
        fragmentCache.put(position,everydayWeatherWeaFragment);
        return everydayWeatherWeaFragment;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Once the manager is destroyed, committing pending fragment transactions would fail, so
        // the commit is skipped. Any other failure is logged and swallowed so paging does not
        // crash the screen.
        if(!mFragmentManager.isDestroyed()) {
            try {
                super.finishUpdate(container);
            } catch (Throwable e) {
                Log.e("EverydayWeatherAdapter", "EverydayWeatherAdapter: finishUpdate: Throwable caught", e);
            }
        }
    }

    public void setCurrentPosition(int currentPosition) {
        // Positions outside 0..getCount()-1 are ignored. With zero pages every value is rejected
        // and the previous position stays.
        if (currentPosition >= 0 && currentPosition <= getCount() - 1) {
            this.currentPosition = currentPosition;
        }
    }
}
