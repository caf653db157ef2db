/*
 * Opens an editor for a new schedule event, with the start time taken from the launch extras or
 * from now, rounded to the hour. launch() writes the calendar and add-hour extras that initData()
 * reads. initData() builds the Event, wraps it in an edit fragment and, for an external insert or
 * edit intent, lets the fragment take its fields from that intent. The toolbar confirm item saves
 * through the fragment. Back and toolbar navigation both go through confirmExit(), which asks
 * before discarding a named event.
 */
package com.belletro.weather.module.remind.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.belletro.weather.App;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.WeatherActivity;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.remind.RemindWeaFragment;
import com.belletro.weather.module.remind.edit.EventEditFragment;
import com.belletro.weather.module.remind.edit.ScheduleEditWeaFragment;
import com.belletro.weather.util.DialogUtil;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.Event;

import java.util.Calendar;

public class AddScheduleActivity extends ToolbarActivity {

    private EventEditFragment editFragment;
    private Event event;
    private boolean fromExternalIntent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_remind_edit;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
    }

    @Override
    protected void navigateBack() {
        confirmExit();
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.schedule);
    }

    /**
     * With an empty name there is nothing to lose, so the screen closes at once. Otherwise a
     * bottom sheet asks first, and its listener takes the same exit path.
     */
    private void confirmExit() {
        if (editFragment.isNameEmpty()) {
            // When this is the app's only activity and the launch was not an external insert or
            // edit, WeatherActivity is started first so that finishing does not leave the user
            // with no screen.
            if (!App.hasMultipleActivities() && !fromExternalIntent) {
                WeatherActivity.start(this);
            }
            finish();
        } else {
            DialogUtil.showBottomSheet(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!App.hasMultipleActivities() && !fromExternalIntent) {
                        WeatherActivity.start(AddScheduleActivity.this);
                    }
                    finish();
                }
            }, null, new String[]{getString(R.string.ok), getString(R.string.cancel)}, getString(R.string.title_edit), null, false);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();

        // A missing bundle or missing calendar extra falls back to the current time with an hour
        // added.
        Calendar calendar = null;
        boolean addHour = true;
        if (bundle != null) {
            calendar = (Calendar) bundle.getSerializable(RemindWeaFragment.EXTRA_DATE_CALENDAR);
            addHour = bundle.getBoolean(RemindWeaFragment.EXTRA_CALENDAR_ADD_HOUR, true);
        }

        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        // Minute and second are cleared before the optional hour is added, so 14:37:22 becomes
        // 15:00:00, or 14:00:00 when addHour is false. Calendar.add carries into the date, so
        // 23:10 becomes 00:00 on the next day.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.HOUR_OF_DAY, addHour ? 1 : 0);

        event = new Event();
        event.setStartTime(calendar.getTime());
        event.setAlarmDefType(3);
        event.setRepeatType(0);
        event.setEventType(Event.EVENT_TYPE_SCHEDULE);
        event.setEndTime(null);

        // The factory may return another EventEditFragment subclass. Only ScheduleEditWeaFragment
        // can read fields from an incoming intent.
        editFragment = EventEditFragment.createEditFragment(event);

        if (editFragment instanceof ScheduleEditWeaFragment) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (Intent.ACTION_INSERT.equals(action) || Intent.ACTION_EDIT.equals(action)) {
                ((ScheduleEditWeaFragment) editFragment).readIntent(intent);
                // This flag stops confirmExit() from starting WeatherActivity when another app
                // opened this screen.
                this.fromExternalIntent = true;
            }
        }

        // The fragment must be placed in R.id.content here, because every later menu and exit call
        // uses editFragment without a null check.
        getFragmentManager().beginTransaction().replace(R.id.content, editFragment).commit();

    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared first so that items added earlier do not appear alongside the
        // confirm item.
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.remind_add_toolbar, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.remind_add_confirm:
                editFragment.save(true);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    /**
     * The add-hour extra is true only when no addHours value is passed at all. Passing any value,
     * even true, sets it to false: launch(a, c) adds an hour, launch(a, c, true) does not.
     */
    public static void launch(Activity activity, Calendar calendar, Boolean... addHours) {

        ActivityLauncher.create()
                .from(activity)
                .to(AddScheduleActivity.class)
                .put(RemindWeaFragment.EXTRA_DATE_CALENDAR, calendar)
                .put(RemindWeaFragment.EXTRA_CALENDAR_ADD_HOUR, addHours.length == 0)
                .launch();
    }

    @Override
    public Object createPresenter() {
        return null;
    }
}
