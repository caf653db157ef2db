package com.belletro.weather.module.calendar.weather.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belletro.weather.module.calendar.weather.home.WeatherDetailDTO;
import com.belletro.weather.util.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The kept weather cities, changed the way the city screens and the weather tab change them. */
@RunWith(RobolectricTestRunner.class)
public class WeatherCityManagerTest {
    private final WeatherCityManager manager = WeatherCityManager.getInstance();

    @Before
    public void removeAllCities() {
        for (WeatherDetailDTO city : new ArrayList<>(manager.getCityList())) {
            manager.removeCity(city);
        }
    }

    private static WeatherDetailDTO city(String province, String city, String county) {
        WeatherDetailDTO dto = new WeatherDetailDTO();
        dto.province = province;
        dto.city = city;
        dto.county = county;
        return dto;
    }

    @Test
    public void citiesAreAddedLocatedMovedRemovedAndKept() {
        List<WeatherDetailDTO> list = manager.getCityList();
        manager.addCity(city("北京", "北京", "北京"));
        manager.addCity(city("上海", "上海", "上海"));
        assertFalse(manager.hasLocation());

        // the located city goes first; a second fix in another place replaces it
        WeatherDetailDTO located = city("浙江", "杭州", "西湖");
        located.setIsLocation(true);
        manager.addCity(located);
        manager.updateLocation("浙江", "杭州", "余杭");
        assertTrue(manager.hasLocation());
        assertEquals(3, list.size());
        assertEquals("余杭", list.get(0).county);
        assertTrue(manager.containsCity(city("北京市", "北京市", "北京")));

        // a drag in the city list: the screen reorders the list, saves each sort, then refreshes
        WeatherDetailDTO moved = list.remove(2);
        list.add(1, moved);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).sort = i;
            manager.saveCity(list.get(i));
        }
        manager.refreshCities();
        assertEquals("上海", list.get(1).county);

        // weather from the server (names with suffixes) takes the place of its city
        WeatherDetailDTO weather = city("上海市", "上海市", "上海市");
        weather.temperature = 7;
        assertTrue(manager.shouldCache(weather));
        manager.cacheCity(weather);
        assertSame(weather, list.get(1));
        assertEquals("上海", weather.county);
        assertEquals(1, weather.sort);

        manager.removeCity(list.get(2));
        assertEquals(2, manager.getSize());
        String kept = Prefs.getString("weather_cities", "");
        assertTrue(kept, kept.indexOf("余杭") < kept.indexOf("上海") && !kept.contains("北京"));
    }

    @Test
    public void theTabsFirstFixTakesTheFirstKeptCitysPlace() {
        // the weather tab reloads only its first page after this fix, so the count of pages stays
        manager.addCity(city("北京", "北京", "北京"));
        manager.addCity(city("上海", "上海", "上海"));
        manager.updateLocation("浙江", "杭州", "西湖");
        assertEquals(2, manager.getSize());
        assertTrue(manager.hasLocation());
        assertEquals("西湖", manager.getCityList().get(0).county);
        assertEquals("上海", manager.getCityList().get(1).county);
    }
}
