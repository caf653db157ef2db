/*
 * Walks the city screens through Robolectric: WeatherActivity's weather tab, CityManageWeaActivity
 * and CityAddWeaActivity, with the ServerRule answering network calls. Before each test, the
 * shared WeatherCityManager singleton is reduced to a single Beijing entry. Each screen is started
 * for result, but Robolectric does not launch it. The test therefore builds the next activity from
 * the captured intent and passes each result code back by hand with receiveResult. One test adds a
 * hot city and expects the pager to grow and select it. The other deletes, drags and taps rows and
 * checks both the manager's order and the tab's shown page.
 */
package com.belletro.weather.module.calendar.weather.city;

import static com.belletro.weathercal.MainLooper.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.ListView;

import com.belletro.weather.module.WeatherActivity;
import com.belletro.weather.module.calendar.weather.data.WeatherCityManager;
import com.belletro.weather.module.calendar.weather.home.WeatherDetailDTO;
import com.belletro.weather.server.ServerRule;
import com.belletro.weathercal.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Managing the weather cities from the weather tab's "+": the list shows the kept cities with their
 * weather and opens the add screen, where an added hot city gets its page on the tab; cities are
 * deleted and reordered and the picked one is shown on the tab.
 */
@RunWith(RobolectricTestRunner.class)
public class CityScreensTest {
    /**
     * One singleton serves both the test and the activities, so changes made here are what the
     * screens read.
     */
    private final WeatherCityManager manager = WeatherCityManager.getInstance();

    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void keepOneCity() throws Exception {
        // Iterating a copy keeps removeCity from changing the list the loop is walking.
        for (WeatherDetailDTO city : new ArrayList<>(manager.getCityList())) {
            manager.removeCity(city);
        }
        WeatherDetailDTO beijing = new WeatherDetailDTO();
        beijing.province = "北京";
        beijing.city = "北京";
        beijing.county = "北京";
        manager.addCity(beijing);
    }

    private ActivityController<WeatherActivity> home;

    @After
    public void closeHome() {
        // the home screen leaves no EventBus subscriber behind
        if (home != null) {
            home.pause().stop().destroy();
        }
    }

    private WeatherActivity openWeatherTab() {
        // Granted before setup() so the home screen starts with the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        home = Robolectric.buildActivity(WeatherActivity.class).setup();
        WeatherActivity main = home.get();
        // The click switches to the weather tab; idling runs the work it posted, so the tab's
        // views are filled before lookup.
        main.findViewById(R.id.main_alpha_tab_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void aHotCityAddedFromTheTabsPlusGetsItsPage() throws Exception {
        WeatherActivity main = openWeatherTab();
        ViewPager pages = main.findViewById(R.id.weather_view_pager);
        // One pager page per kept city.
        assertEquals(1, pages.getAdapter().getCount());
        // the city's page keeps the weather it loaded, and the city list shows it
        TextView temperature = main.findViewById(R.id.weather_view_current_temp);
        // Waits until the city's weather has loaded from the ServerRule and been written into the
        // temperature view.
        awaitMain(() -> temperature.getText().length() > 0);
        assertNotNull(manager.getCityList().get(0).daily);
        main.findViewById(R.id.weather_container_plus_img).performClick();
        // Robolectric records the intent instead of starting the screen; the test builds the
        // activity from that recorded intent itself.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        CityManageWeaActivity manage = Robolectric.buildActivity(CityManageWeaActivity.class, opened.intent).setup().get();
        ListView list = manage.findViewById(R.id.city_manager_city_list);
        // the header (locate) row and the kept city
        assertEquals(2, list.getAdapter().getCount());
        // Position 0 is the locate header row, so position 1 is the first kept city.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("北京", ((TextView) row.findViewById(R.id.city_manager_item_city)).getText().toString());
        // The row shows the same temperature as the tab, which shows the list reads the weather
        // kept on the city.
        assertEquals(temperature.getText().toString(), ((TextView) row.findViewById(R.id.city_manager_item_temp)).getText().toString());

        manage.findViewById(R.id.city_manage_add_layout).performClick();
        ShadowActivity.IntentForResult add = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(CityAddWeaActivity.class.getName(), add.intent.getComponent().getClassName());
        ActivityController<CityAddWeaActivity> controller = Robolectric.buildActivity(CityAddWeaActivity.class, add.intent).setup();
        GridView hot = controller.get().findViewById(R.id.city_add_hot_city_gridview);
        // the second hot city, 上海
        hot.performItemClick(hot.getAdapter().getView(1, null, hot), 1, 1);
        // Picking a city both finishes the add screen and appends the city to the manager at index
        // 1.
        assertTrue(controller.get().isFinishing());
        assertEquals(2, manager.getSize());
        assertEquals("上海", manager.getCityList().get(1).county);

        // the added city closes the list too, and the tab shows the new city's page
        shadowOf(manage).receiveResult(add.intent, shadowOf(controller.get()).getResultCode(), null);
        assertTrue(manage.isFinishing());
        shadowOf(main).receiveResult(opened.intent, shadowOf(manage).getResultCode(), null);
        // Runs the work the result posted so the pager can add the new page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        assertEquals("上海", ((TextView) main.findViewById(R.id.weather_container_title)).getText().toString());
    }

    /**
     * Down time and event time are both now, with meta state 0. The event goes straight to the
     * view's dispatchTouchEvent.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void theTabsPlusDeletesAndReordersCitiesAndReturnsToThePickedOne() {
        // Appended after Beijing, so the order is Beijing, Shanghai, Guangzhou and the tab shows
        // three pages.
        for (String name : new String[]{"上海", "广州"}) {
            WeatherDetailDTO city = new WeatherDetailDTO();
            city.province = name;
            city.city = name;
            city.county = name;
            manager.addCity(city);
        }
        WeatherActivity main = openWeatherTab();
        ViewPager pages = main.findViewById(R.id.weather_view_pager);
        assertEquals(3, pages.getAdapter().getCount());
        main.findViewById(R.id.weather_container_plus_img).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CityManageWeaActivity.class.getName(), opened.intent.getComponent().getClassName());

        CityManageWeaActivity manage = Robolectric.buildActivity(CityManageWeaActivity.class, opened.intent).setup().get();
        ListView list = manage.findViewById(R.id.city_manager_city_list);
        // An exact 1080 by 1920 measure and layout make the list create its row views. getChildAt
        // returns only laid-out rows: child 0 is the header, then Beijing, Shanghai and Guangzhou.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // a long press turns on editing: 广州 is deleted, 北京 dragged below 上海
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        // Child 3 is Guangzhou's row; tapping its delete icon removes the city from the manager at
        // once.
        list.getChildAt(3).findViewById(R.id.city_manager_item_icon_delete).performClick();
        assertEquals(2, manager.getSize());
        // Laid out again so the children match the shorter list: child 1 is Beijing and child 2 is
        // Shanghai.
        list.layout(0, 0, 1080, 1920);
        float x = list.getWidth() * 0.95f;
        // All three events share one x near the right edge; only y moves, from 5 px into Beijing's
        // row to 5 px into Shanghai's.
        touch(list, MotionEvent.ACTION_DOWN, x, list.getChildAt(1).getTop() + 5);
        touch(list, MotionEvent.ACTION_MOVE, x, list.getChildAt(2).getTop() + 5);
        touch(list, MotionEvent.ACTION_UP, x, list.getChildAt(2).getTop() + 5);
        // After the drop, the manager's list itself is reordered, not just the rows on screen.
        assertEquals("上海", manager.getCityList().get(0).county);
        assertEquals("北京", manager.getCityList().get(1).county);

        // out of editing, a tapped city is shown on the tab
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        // The pager is set to page 1 first, so ending on page 0 shows that the tab followed the
        // tapped city.
        pages.setCurrentItem(1);
        // Child 1 is now Shanghai, the first kept city.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(manage.isFinishing());
        // 100 is the result code a picked city returns to the home screen.
        assertEquals(100, shadowOf(manage).getResultCode());
        shadowOf(main).receiveResult(opened.intent, shadowOf(manage).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());
        assertEquals("上海", ((TextView) main.findViewById(R.id.weather_container_title)).getText().toString());
    }
}
