/*
 * Settings screen for the daily survey reminder. The presenter builds the rows, and this activity
 * routes row clicks and the time picker back to it. Picking a time seeds a wheel from the stored
 * "HH:mm" value, or 19:00 when it is empty, and tracks the wheel in startHour and startMinute. The
 * presenter saves them only on confirm. updateValue, addItem and removeItem change rows at the
 * fixed index 1.
 */
package com.belletro.weather.module.daily;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.daily.presenter.DailySurveySettingPresenter;
import com.belletro.weather.module.setting.SettingPrefs;
import com.belletro.weather.widget.picker.TimeWheelNoDay;
import com.belletro.weather.widget.row.SettingItem;
import com.belletro.weather.widget.row.SettingView;
import com.belletro.weathercal.R;
import com.letv.shared.widget.LeBottomSheet;

import java.util.Calendar;
import java.util.List;

public class DailySurveySettingActivity extends ToolbarActivity implements View.OnClickListener, SettingView.OnSettingClickListener {
    private LeBottomSheet bottomSheet;
    private List<SettingItem> items;
    @BindView(R.id.setting_list)
    SettingView mSettingView;
    /**
     * The row that updateValue writes into and removeItem removes. It must be set before either is
     * called.
     */
    private SettingItem selectedItem;
    /**
     * Hour and minute shown on the wheel, read when the user confirms.
     */
    private int startHour;
    private int startMinute;

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.daily_test_remind);
    }

    @Override
    public int getLayoutId() {
        return R.layout.daily_test_settting_activity;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        this.items = ((DailySurveySettingPresenter) getPresenter()).buildSettingRows();
        this.mSettingView.setData(this.items);
        this.mSettingView.setSettingClickListener(this);
    }

    public DailySurveySettingPresenter newPresenter() {
        return new DailySurveySettingPresenter();
    }

    public void setSelectedItem(SettingItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    private void showTimePicker() {
        View view = LayoutInflater.from(this).inflate(R.layout.no_day_custom_time_pick_layout, null);
        TimeWheelNoDay dateTimeWheel = (TimeWheelNoDay) view.findViewById(R.id.data_time_wheel);
        dateTimeWheel.setCenterItemTextColor(getResources().getColor(R.color.calendar_primary));
        // Updates the fields on every wheel change, so confirm saves whatever the wheel last
        // showed. Cancel leaves the fields changed but unsaved, and the next opening seeds them
        // again from preferences.
        dateTimeWheel.setOnDateChangedListener(new TimeWheelNoDay.OnDateChangedListener() {
            @Override
            public void onDateChanged(TimeWheelNoDay view, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
                DailySurveySettingActivity.this.startHour = hourOfDay;
                DailySurveySettingActivity.this.startMinute = minute;
            }
        });
        Calendar cal = Calendar.getInstance();
        String originalRemindTime = SettingPrefs.getShowDailyTestTime();
        // Same default and parsing as DailySurveyFetcher.computeTriggerTime, so the wheel opens at
        // the time the alarm is computed from.
        if (originalRemindTime.isEmpty()) {
            this.startHour = 19;
            this.startMinute = 0;
        } else {
            String[] split = originalRemindTime.split(":");
            this.startHour = Integer.parseInt(split[0]);
            this.startMinute = Integer.parseInt(split[1]);
        }
        // Only hour and minute are set, so the date fields of cal stay at the current day.
        cal.set(Calendar.HOUR_OF_DAY, this.startHour);
        cal.set(Calendar.MINUTE, this.startMinute);
        dateTimeWheel.setCalendar(cal);
        view.findViewById(R.id.time_confirm_button).setOnClickListener(this);
        view.findViewById(R.id.time_cancel_button).setOnClickListener(this);
        this.bottomSheet = new LeBottomSheet(this);
        this.bottomSheet.setStyle(view);
        this.bottomSheet.appear();
    }

    public static void start(Activity activity) {
        ActivityLauncher.newLauncher().from(activity).to(DailySurveySettingActivity.class).launch();
    }

    @Override
    public boolean onSettingClick(SettingItem item, int postion) {
        // Action 17 hands the toggle to the presenter and action 18 opens the picker. Returning
        // false leaves any other action unhandled here.
        switch (item.action) {
            case 17:
                ((DailySurveySettingPresenter) getPresenter()).toggleRemind();
                return true;
            case 18:
                showTimePicker();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_confirm_button:
                if (this.bottomSheet != null) {
                    this.bottomSheet.dismiss();
                }
                ((DailySurveySettingPresenter) getPresenter()).saveRemindTime(this.startHour, this.startMinute);
                return;
            case R.id.time_cancel_button:
                if (this.bottomSheet != null) {
                    this.bottomSheet.dismiss();
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void updateValue(String value) {
        // Writes the new value into selectedItem and redraws row 1, which assumes the selected row
        // sits at that index.
        this.selectedItem.value = value;
        this.mSettingView.refreshItem(1);
    }

    public void addItem(SettingItem item) {
        // The row is appended but the insertion is reported at index 1, which matches only when
        // the list held a single row. The new row also becomes selectedItem.
        this.items.add(item);
        this.mSettingView.getAdapter().notifyItemInserted(1);
        setSelectedItem(item);
    }

    public void removeItem() {
        // List.remove(Object) matches selectedItem by equals, and the removal is reported at index
        // 1.
        this.items.remove(this.selectedItem);
        this.mSettingView.getAdapter().notifyItemRemoved(1);
    }
}
