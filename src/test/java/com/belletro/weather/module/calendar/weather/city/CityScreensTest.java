package com.belletro.weather.module.calendar.weather.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.belletro.weather.module.calendar.weather.data.WeatherCityManager;
import com.belletro.weather.module.calendar.weather.home.WeatherDetailDTO;
import com.belletro.weathercal.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Managing the weather cities: the list screen opens the add screen, a hot city is added. */
@RunWith(RobolectricTestRunner.class)
public class CityScreensTest {
    private final WeatherCityManager manager = WeatherCityManager.getInstance();

    @Before
    public void keepOneCity() {
        for (WeatherDetailDTO city : new ArrayList<>(manager.getCityList())) {
            manager.removeCity(city);
        }
        WeatherDetailDTO beijing = new WeatherDetailDTO();
        beijing.province = "北京";
        beijing.city = "北京";
        beijing.county = "北京";
        manager.addCity(beijing);
    }

    @Test
    public void aHotCityIsAddedFromTheCityList() {
        CityManageWeaActivity manage = Robolectric.buildActivity(CityManageWeaActivity.class,
                new Intent().putExtra("from", "from_home")).setup().get();
        ListView list = manage.findViewById(R.id.city_manager_city_list);
        // the header (locate) row and the kept city
        assertEquals(2, list.getAdapter().getCount());

        manage.findViewById(R.id.city_manage_add_layout).performClick();
        Intent add = shadowOf(manage).getNextStartedActivity();
        assertEquals(CityAddWeaActivity.class.getName(), add.getComponent().getClassName());

        ActivityController<CityAddWeaActivity> controller = Robolectric.buildActivity(CityAddWeaActivity.class, add).setup();
        GridView hot = controller.get().findViewById(R.id.city_add_hot_city_gridview);
        // the second hot city, 上海
        hot.performItemClick(hot.getAdapter().getView(1, null, hot), 1, 1);
        assertTrue(controller.get().isFinishing());
        assertEquals(2, manager.getSize());
        assertEquals("上海", manager.getCityList().get(1).county);
    }
}
