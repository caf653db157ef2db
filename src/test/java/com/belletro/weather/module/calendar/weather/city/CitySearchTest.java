/*
 * Adds weather cities through CityAddWeaActivity's search. The test types into the LeSearchView
 * and waits for the matches the ServerRule returns in the result list, and the shared
 * WeatherCityManager is emptied before each test. A name with two matches, one with none, and an
 * emptied box are tried in turn. Picking a match then keeps that city and finishes the screen. A
 * second test finds a place by name and adds its single match.
 */
package com.belletro.weather.module.calendar.weather.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.belletro.weather.module.calendar.weather.data.WeatherCityManager;
import com.belletro.weather.module.calendar.weather.home.WeatherDetailDTO;
import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;
import com.letv.leui.support.widget.searchview.LeSearchView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Adding a city by searching its name: the server's matches are listed and a picked one is kept; a
 * name that matches nothing shows the no-result text.
 */
@RunWith(RobolectricTestRunner.class)
public class CitySearchTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void startServer() throws Exception {
        // Iterating a copy keeps removeCity from changing the list the loop walks.
        for (WeatherDetailDTO city : new ArrayList<>(WeatherCityManager.getInstance().getCityList())) {
            WeatherCityManager.getInstance().removeCity(city);
        }
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, about 5 seconds, idling the main looper so results
     * posted there are applied. It returns silently on timeout and leaves the failure to the
     * assertion that follows.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aSearchedCityIsAdded() throws Exception {
        CityAddWeaActivity add = Robolectric.buildActivity(CityAddWeaActivity.class,
                new Intent().putExtra("is_from_city_manage", true)).setup().get();
        LeSearchView search = add.findViewById(R.id.city_add_city_search_view);
        search.setText("杭州");
        // The search view is shown as soon as text is set, before any reply arrives.
        assertEquals(View.VISIBLE, add.findViewById(R.id.city_add_search_all_view).getVisibility());

        ListView results = add.findViewById(R.id.city_add_result_listview);
        // The adapter can still be null before the first reply, hence the null check.
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 2);
        assertEquals(2, results.getAdapter().getCount());

        // a name no place has shows the no-result text; no text brings back the hot cities
        search.setText("火星");
        // The adapter already exists from the earlier search, so only the count is awaited.
        waitFor(() -> results.getAdapter().getCount() == 0);
        assertEquals(0, results.getAdapter().getCount());
        assertEquals(View.VISIBLE, add.findViewById(R.id.city_add_no_data_txt).getVisibility());
        // Emptying the box switches back to the hot cities at once; these checks need no wait.
        search.setText("");
        assertEquals(View.VISIBLE, add.findViewById(R.id.city_add_auto_hot_all_view).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.city_add_search_all_view).getVisibility());

        search.setText("杭州");
        waitFor(() -> results.getAdapter().getCount() == 2);
        // A null view is enough for the click listener; position 1 is the second match, which is
        // added as the only kept city.
        results.performItemClick(null, 1, 1);
        assertTrue(add.isFinishing());
        assertEquals(1, WeatherCityManager.getInstance().getSize());
        assertEquals("余杭", WeatherCityManager.getInstance().getCityList().get(0).county);
    }

    @Test
    public void aPlaceOfAFixedKindOfWeatherIsFoundAndAdded() throws Exception {
        CityAddWeaActivity add = Robolectric.buildActivity(CityAddWeaActivity.class,
                new Intent().putExtra("is_from_city_manage", true)).setup().get();
        ((LeSearchView) add.findViewById(R.id.city_add_city_search_view)).setText("漠河");
        ListView results = add.findViewById(R.id.city_add_result_listview);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        // The single match sits at position 0.
        results.performItemClick(null, 0, 0);
        assertEquals("漠河", WeatherCityManager.getInstance().getCityList().get(0).county);
    }
}
