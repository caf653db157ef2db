package com.belletro.weather.module.calendar;

import static com.belletro.weathercal.MainLooper.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvonix.calendar.data.Event;
import com.belletro.weather.module.WeatherActivity;
import com.belletro.weather.module.calendar.month.MonthUtils;
import com.belletro.weather.module.calendar.week.WeekEventDialogView;
import com.belletro.weather.module.remind.details.WeaAlarmDetailsActivity;
import com.belletro.weather.module.calendar.week.WeekView;
import com.belletro.weather.module.calendar.week.WeekViewEvent;
import com.belletro.weather.module.remind.widget.EventItemView;
import com.belletro.weather.module.remind.RemindWeaFragment;
import com.belletro.weather.module.remind.schedule.AddScheduleActivity;
import com.belletro.weather.module.calendar.month.CalendarUtils;
import com.belletro.weather.module.calendar.month.CalendarView;
import com.belletro.weather.module.calendar.month.MCalendar;
import com.belletro.weather.module.calendar.month.MonthView;
import com.belletro.weather.module.calendar.month.YearRecyclerView;
import com.belletro.weather.module.calendar.month.YearSelectLayout;
import com.belletro.weather.module.calendar.weather.home.WeatherDetailDTO;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.OpenScreens;
import com.belletro.weathercal.R;
import com.letv.shared.widget.LeCheckBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The calendar tab: tapping a day of the month selects it and puts its date in the title; the title's
 * menu opens the year view, where a picked month is shown from its first day; a long
 * press on an empty hour of the week view opens a new schedule at that hour, and a tap on an event
 * of the week view lists it and opens its details; an event another app saves shows in the open week view. A theme
 * that fails to load leaves the theme icon hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherFragmentTest {

    /**
     * Every activity in these tests is opened through this rule's `open`.
     */
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Down and up share one down time and come 50 ms apart at the same point, making a short tap.
     * Idling afterwards runs any click handling posted to the main looper before the caller
     * asserts.
     */
    private static void tap(MonthView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WeatherActivity startHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        WeatherActivity activity = screens.open(Robolectric.buildActivity(WeatherActivity.class));
        // Idling after opening lets layout and posted work finish, so the month view has a size;
        // the first test asserts its width is positive.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void tappingADaySelectsItAndRetitlesTheTab() {
        WeatherActivity activity = startHome();
        CalendarView calendarView = (CalendarView) activity.findViewById(R.id.calendar_view);
        MonthView monthView = calendarView.getCurrentMonthView();
        assertTrue(monthView.getWidth() > 0);

        MCalendar today = calendarView.getSelectedCalendar();
        // Picks the 15th, or the 16th when today is the 15th, so the tap always moves the
        // selection off today; the `to_today` check relies on that.
        int day = today.getDay() == 15 ? 16 : 15;
        // `getMonthViewStartDiff` counts the leading cells before day 1. For example, with 3
        // leading cells the 15th sits at index 17, which is row 17 / 7 = 2, column 17 % 7 = 3.
        int index = CalendarUtils.getMonthViewStartDiff(today.getYear(), today.getMonth(), calendarView.getWeekStart()) + day - 1;
        // The month view is treated as a 7 by 6 grid of equal cells, and the tap lands in the
        // centre of the chosen cell.
        float cellWidth = monthView.getWidth() / 7f;
        float cellHeight = monthView.getHeight() / 6f;
        tap(monthView, (index % 7 + 0.5f) * cellWidth, (index / 7 + 0.5f) * cellHeight);

        MCalendar selected = calendarView.getSelectedCalendar();
        assertEquals(today.getYear(), selected.getYear());
        assertEquals(today.getMonth(), selected.getMonth());
        assertEquals(day, selected.getDay());

        LunarCalendar lunar = new LunarCalendar(activity);
        Calendar date = CalendarUtils.toCalendar(selected);
        lunar.setDate(date);
        assertEquals(lunar.getLunarText(), ((TextView) activity.findViewById(R.id.title_lunar)).getText().toString());
        // The solar title is the year, a dot and the month padded to two digits; for month 9 of
        // year Y it reads "Y.09".
        assertEquals(String.format("%d.%02d", selected.getYear(), selected.getMonth()),
                ((TextView) activity.findViewById(R.id.title_solar)).getText().toString());
        // the today button shows once another day is selected
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.to_today).getVisibility());
    }

    @Test
    public void theThemeIconStaysHiddenWhenTheThemeFailsToLoad() {
        WeatherActivity activity = startHome(); // no server here: the theme's load fails
        // Goes through every fragment of the activity's framework `FragmentManager`, handing a
        // null theme icon to each `WeatherFragment`.
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof WeatherFragment) {
                ((WeatherFragment) fragment).showThemeIcon(null); // what WeatherPresenter hands on then
            }
        }
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.themeIcon).getVisibility());
    }

    @Test
    public void theTitleMenuOpensTheYearViewWhereAMonthIsPicked() {
        WeatherActivity activity = startHome();
        CalendarView calendarView = (CalendarView) activity.findViewById(R.id.calendar_view);
        MCalendar today = calendarView.getSelectedCalendar();
        // Picks June, or July when the current month is June, so the pick always moves the
        // calendar to another month.
        int month = today.getMonth() == 6 ? 7 : 6;
        // Tapping the title container opens a popup menu. Its first entry, at adapter position 0,
        // opens the year view.
        activity.findViewById(R.id.time_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.menu_recycler_view);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Advances the main looper's clock by a second so delayed posts and animations finish
        // before the year view is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        YearSelectLayout years = (YearSelectLayout) calendarView.findViewById(R.id.selectLayout);
        assertEquals(android.view.View.VISIBLE, years.getVisibility());
        // `years` holds one page per year, and the page whose left edge equals the scroll offset
        // is the one on screen. If no page matches, `months` stays null and the click below
        // throws.
        YearRecyclerView months = null;
        for (int i = 0; i < years.getChildCount(); i++) {
            YearRecyclerView page = (YearRecyclerView) years.getChildAt(i);
            if (page.getLeft() == years.getScrollX()) {
                months = page;
            }
        }
        // Adapter positions count months from 0, hence `month - 1`.
        months.findViewHolderForAdapterPosition(month - 1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(today.getYear(), calendarView.getSelectedCalendar().getYear());
        assertEquals(month, calendarView.getSelectedCalendar().getMonth());
        assertEquals(1, calendarView.getSelectedCalendar().getDay());
        assertEquals(android.view.View.GONE, years.getVisibility());
        assertEquals(String.format("%d.%02d", today.getYear(), month),
                ((TextView) activity.findViewById(R.id.title_solar)).getText().toString());
    }

    @Test
    public void aLongPressOnAnEmptyHourOfTheWeekViewAddsAScheduleThere() {
        WeatherActivity activity = startHome();
        CalendarView calendarView = (CalendarView) activity.findViewById(R.id.calendar_view);
        // Switches the tab to the week view, then waits a second of looper time for it to lay out.
        calendarView.showWeekView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WeekView weekView = calendarView.getWeekView();
        // Read before any touch, so the expected day is counted from the week shown when pressing.
        Calendar firstDay = weekView.getFirstVisibleDay();

        // column 3 of the days, hour 2 (the header and the all-day row take 72dp)
        float density = activity.getResources().getDisplayMetrics().density;
        // A 40 dp time column is followed by 7 equal day columns. `3.5f` is the centre of the
        // fourth day column, which is `firstDay` plus 3.
        float columnWidth = (weekView.getWidth() - 40 * density) / 7f;
        float x = 40 * density + 3.5f * columnWidth;
        // Each hour is 48 dp tall, so hour 2 starts 72 + 96 dp down and +24 dp is its middle. At
        // density 2 this gives 192 × 2 = 384 px.
        float y = (72 + 2 * 48 + 24) * density;
        long now = SystemClock.uptimeMillis();
        weekView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A second of looper time passes between down and up, so the press is held long enough to
        // count as a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        weekView.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, y, 0));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddScheduleActivity.class.getName(), started.getComponent().getClassName());
        Calendar time = (Calendar) started.getSerializableExtra(RemindWeaFragment.EXTRA_DATE_CALENDAR);
        firstDay.add(Calendar.DAY_OF_MONTH, 3);
        assertEquals(firstDay.get(Calendar.DAY_OF_YEAR), time.get(Calendar.DAY_OF_YEAR));
        assertEquals(2, time.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void anEventOfTheWeekViewOpensItsDetails() throws Exception {
        // The event starts today at 02:00 and lasts one hour. Seconds and milliseconds keep their
        // current values.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 2);
        start.set(Calendar.MINUTE, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.HOUR_OF_DAY, 1);
        Event event = new Event().setTitle("复诊").setEventType(Event.EVENT_TYPE_SCHEDULE).setStartTime(start.getTime());
        event.setEndTime2(end.getTime());
        // Saved before the activity opens, so the week view can load it on start.
        assertTrue(event.save());

        WeatherActivity activity = startHome();
        CalendarView calendarView = (CalendarView) activity.findViewById(R.id.calendar_view);
        calendarView.showWeekView();
        // Fifty rounds, each with 20 ms of real sleep and 20 ms of looper time, about a second in
        // all, so work off the main thread can post its results.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        WeekView weekView = calendarView.getWeekView();
        // Finds the event's day column as whole days since the first visible day. One hour is
        // added before dividing so that a day one hour short still counts fully. For example, 3
        // days less an hour is 255600000 ms; adding 3600000 gives 259200000, which divides to 3.
        int column = (int) ((MonthUtils.startOfDay(start).getTimeInMillis()
                - MonthUtils.startOfDay(weekView.getFirstVisibleDay()).getTimeInMillis() + 3600000) / 86400000L);
        float density = activity.getResources().getDisplayMetrics().density;
        float columnWidth = (weekView.getWidth() - 40 * density) / 7f;
        float x = 40 * density + (column + 0.5f) * columnWidth;
        // The middle of hour 2, 2.5 hours below the 72 dp top, where the 02:00 to 03:00 event is
        // drawn.
        float y = (72 + 2.5f * 48) * density;
        long now = SystemClock.uptimeMillis();
        weekView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        weekView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The event list is added as a `WeekEventDialogView` child of the activity's container.
        // The last such child is kept; if there is none, `list` stays null and the next line
        // throws.
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.container);
        WeekEventDialogView list = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof WeekEventDialogView) {
                list = (WeekEventDialogView) root.getChildAt(i);
            }
        }
        RecyclerView events = (RecyclerView) list.findViewById(R.id.recycle_view);
        assertEquals(1, events.getAdapter().getItemCount());
        ViewGroup row = (ViewGroup) events.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("复诊", ((TextView) row.findViewById(R.id.event_description)).getText().toString());
        // The row shows the event's start as HH:mm.
        assertEquals("02:00", ((TextView) row.findViewById(R.id.event_time)).getText().toString());
        ((ViewGroup) row.findViewById(R.id.container)).getChildAt(0).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeaAlarmDetailsActivity.class.getName(), started.getComponent().getClassName());
        // The details screen receives the saved event's id under `EXTRA_EVENTS_ID`; the default of
        // -1 would fail the comparison.
        assertEquals(event.getId(), started.getIntExtra(RemindWeaFragment.EXTRA_EVENTS_ID, -1));
    }

    @Test
    public void anEventAnotherAppSavesShowsInTheOpenWeekView() throws Exception {
        // Only this test grants calendar read access, before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        WeatherActivity activity = startHome();
        CalendarView calendarView = (CalendarView) activity.findViewById(R.id.calendar_view);
        calendarView.showWeekView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // `events` is a private field of `WeekView`, so it is read through reflection. It must be
        // empty before the insert.
        java.lang.reflect.Field shown = WeekView.class.getDeclaredField("events");
        shown.setAccessible(true);
        assertEquals(0, ((List<?>) shown.get(calendarView.getWeekView())).size());

        // the usual insert of another app, saved on the schedule editor while the week view stays open
        long begin = System.currentTimeMillis();
        // An insert intent on the calendar provider's events URI, carrying begin and end times one
        // hour apart. `setClass` routes it to this app's `AddScheduleActivity`.
        Intent insert = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, begin + 3600000L)
                .setClass(activity, AddScheduleActivity.class);
        AddScheduleActivity add = screens.open(Robolectric.buildActivity(AddScheduleActivity.class, insert));
        ((EventItemView) add.findViewById(R.id.remind_item_title)).setEditText("Piano lesson");
        // Choosing the confirm menu item saves the schedule while the week view's activity stays
        // open.
        shadowOf(add).clickMenuItem(R.id.remind_add_confirm);
        // Waits until the reflected list is non-empty. The checked `IllegalAccessException` is
        // rethrown as an `AssertionError` because the lambda cannot throw it.
        awaitMain(() -> {
            try {
                return !((List<?>) shown.get(calendarView.getWeekView())).isEmpty();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        List<?> events = (List<?>) shown.get(calendarView.getWeekView());
        // Exactly one event, the inserted one, must appear.
        assertEquals(1, events.size());
        assertEquals("Piano lesson", ((WeekViewEvent) events.get(0)).getName());
    }

    /** Gives the view the id a section's holder binds it by. */
    static <T extends View> T withId(T view, int id) {
        // Returns the same view so it can be built, given an id and passed in one expression.
        view.setId(id);
        return view;
    }

    /** A row holding the given views, as a section's layout would. */
    static ViewGroup row(Context context, View... views) {
        // Only the children's ids matter to the holders' lookups, so a `RelativeLayout` simply
        // holds them in the given order.
        ViewGroup row = new RelativeLayout(context);
        for (View view : views) {
            row.addView(view);
        }
        return row;
    }

    @Test
    public void aTodoSectionShowsTheTodosItIsMadeWithAndOpensOne() {
        // A plain `Activity` is enough here; the sections only need a context that can start
        // activities.
        Activity activity = screens.open(Robolectric.buildActivity(Activity.class));
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 8);
        start.set(Calendar.MINUTE, 30);
        Event todo = new Event().setTitle("买菜").setEventType(Event.EVENT_TYPE_TODO).setStartTime(start.getTime());
        assertTrue(todo.save());
        // The same layout id serves as both item and header resource. The holders below are made
        // from hand-built rows instead.
        TodoSection section = new TodoSection(new SectionConfig.SectionConfigBuilder(
                R.layout.item_home_schedule_card).setHeaderResourceId(R.layout.item_home_schedule_card).build(),
                activity, Collections.singletonList(todo));
        assertEquals(1, section.getContentItemCount());

        RecyclerView.ViewHolder header = section.createHeaderViewHolder(row(activity,
                withId(new TextView(activity), R.id.event_title)));
        section.bindHeaderViewHolder(header);
        assertEquals(activity.getString(R.string.my_todo),
                ((TextView) header.itemView.findViewById(R.id.event_title)).getText().toString());
        // The priority view starts with a `GradientDrawable` background when binding runs.
        View priority = withId(new View(activity), R.id.event_priority);
        priority.setBackground(new GradientDrawable());
        RecyclerView.ViewHolder item = section.createItemViewHolder(row(activity, priority,
                withId(new TextView(activity), R.id.event_time), withId(new TextView(activity), R.id.event_description),
                withId(new TextView(activity), R.id.event_tag),
                withId(new LeCheckBox(activity), R.id.todo_checkbox),
                withId(new RelativeLayout(activity), R.id.todo_container)));
        section.bindItemViewHolder(item, 0);
        assertEquals("买菜", ((TextView) item.itemView.findViewById(R.id.event_description)).getText().toString());
        assertEquals("08:30", ((TextView) item.itemView.findViewById(R.id.event_time)).getText().toString());
        item.itemView.findViewById(R.id.todo_container).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeaAlarmDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(todo.getId(), started.getIntExtra(RemindWeaFragment.EXTRA_EVENTS_ID, -1));
    }

    @Test
    public void aWeatherSectionShowsTheWeatherItIsMadeWith() {
        Activity activity = screens.open(Robolectric.buildActivity(Activity.class));
        WeatherDetailDTO weather = new WeatherDetailDTO();
        weather.temperature = 21;
        weather.weathercondesc = "晴";
        weather.aqi = "1";
        weather.aqidesc = "优";
        weather.daily = new WeatherDetailDTO.DailyDTO();
        weather.daily.temperature = new ArrayList<>();
        // Two daily entries are added: entry 0 with min 10 and max 22, entry 1 with min 11 and max
        // 23. The expected "11/23°" below is entry 1.
        for (int i = 0; i < 2; i++) {
            WeatherDetailDTO.DailyDTO.TemperatureDTOX day = new WeatherDetailDTO.DailyDTO.TemperatureDTOX();
            day.min = 10 + i;
            day.max = 22 + i;
            weather.daily.temperature.add(day);
        }
        WeatherSection section = new WeatherSection(new SectionConfig.SectionConfigBuilder(
                R.layout.item_home_schedule_card).build(), activity, weather, "北京", null, 0, true, false);
        assertEquals(1, section.getContentItemCount());

        View[] backed = {withId(new TextView(activity), R.id.item_home_weather_card_tem_aqi_txt),
                withId(new RelativeLayout(activity), R.id.item_home_weather_location_item_layout)};
        for (View view : backed) {
            // Both views that the binding restyles start with a `GradientDrawable` background.
            view.setBackground(new GradientDrawable());
        }
        RecyclerView.ViewHolder item = section.createItemViewHolder(row(activity, backed[0], backed[1],
                withId(new TextView(activity), R.id.item_home_weather_card_tem_txt),
                withId(new ImageView(activity), R.id.item_home_weather_card_weather_img),
                withId(new TextView(activity), R.id.item_home_weather_card_tem_des_txt),
                withId(new TextView(activity), R.id.item_home_weather_card_tem_maxmin_txt),
                withId(new TextView(activity), R.id.item_home_weather_location_txt),
                withId(new RelativeLayout(activity), R.id.item_home_weather_location_layout),
                withId(new ImageView(activity), R.id.item_home_weather_share_img),
                withId(new TextView(activity), R.id.item_home_weather_humidity_txt),
                withId(new RelativeLayout(activity), R.id.item_home_weather_all_view),
                withId(new RelativeLayout(activity), R.id.item_home_weather_empty),
                withId(new RelativeLayout(activity), R.id.item_home_weather_right_layout),
                withId(new LinearLayout(activity), R.id.item_home_weather_left_layout)));
        section.bindItemViewHolder(item, 0);
        // The current temperature of 21 is shown with a degree sign.
        assertEquals("21°", ((TextView) item.itemView.findViewById(R.id.item_home_weather_card_tem_txt)).getText().toString());
        assertEquals("11/23°", ((TextView) item.itemView.findViewById(R.id.item_home_weather_card_tem_maxmin_txt))
                .getText().toString());
        assertEquals("北京", ((TextView) item.itemView.findViewById(R.id.item_home_weather_location_txt)).getText().toString());
        // With weather data bound, the empty-state layout is hidden.
        assertEquals(View.GONE, item.itemView.findViewById(R.id.item_home_weather_empty).getVisibility());
    }
}
