/*
 * Shows the note reminder settings as rows built by the presenter and lets the user pick a
 * reminder time or switch the reminder. Tapping a row with action 8 opens a bottom sheet holding
 * an hour-and-minute wheel, and confirming turns the picked hour and minute into a timestamp for
 * today that goes to the presenter. Action 7 asks the presenter to toggle the alarm. addSetting,
 * removeSelectedSetting and onTimeConfirmed change the kept rows or the selected row and report
 * position 1 as changed.
 */
package com.belletro.weather.module.note.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.note.presenter.NoteAlarmPresenter;
import com.belletro.weather.widget.picker.TimeWheelNoDay;
import com.belletro.weather.widget.row.SettingItem;
import com.belletro.weather.widget.row.SettingView;
import com.belletro.weathercal.R;
import com.letv.shared.widget.LeBottomSheet;

import java.util.Calendar;
import java.util.List;

/**
 * 提醒
 */
public class NoteAlarmActivity extends ToolbarActivity
        implements View.OnClickListener, SettingView.OnSettingClickListener {

    @BindView(R.id.setting_list)
    SettingView mSettingView;

    private List<SettingItem> settingItems;
    private LeBottomSheet timePickerSheet;
    private int selectedHour;
    private int selectedMinute;
    private SettingItem selectedSetting;

    @Override
    public Object createPresenter() {
        return buildPresenter();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.note_remind);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_note_remind;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // This list is kept and later changed in place by addSetting and removeSelectedSetting.
        settingItems = ((NoteAlarmPresenter) getPresenter()).buildRows();
        mSettingView.setData(settingItems);
        mSettingView.setSettingClickListener(this);
    }

    public void setSelectedSetting(SettingItem settingItem) {
        selectedSetting = settingItem;
    }

    public void addSetting(SettingItem item) {
        settingItems.add(item);
        // With one existing row, add appends at index 1, the position reported here; the new row
        // also becomes the selected one.
        mSettingView.getAdapter().notifyItemInserted(1);
        setSelectedSetting(item);
    }

    public void removeSelectedSetting() {
        settingItems.remove(selectedSetting);
        // Removes whichever row was last selected and reports position 1 as removed.
        mSettingView.getAdapter().notifyItemRemoved(1);
    }

    public NoteAlarmPresenter buildPresenter() {

        return new NoteAlarmPresenter();
    }

    public static void launch(Activity activity) {
        ActivityLauncher
                .getInstance()
                .from(activity)
                .to(NoteAlarmActivity.class)
                .launch();
    }

    @Override
    public boolean onSettingClick(SettingItem item, int position) {
        // Returns true for the two handled actions and false for any other.
        switch (item.action) {
            case 8:
                showTimePicker();
                return true;
            case 7:
                ((NoteAlarmPresenter) getPresenter()).toggleAlarm();
                return true;
        }
        return false;
    }

    private void showTimePicker() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.no_day_custom_time_pick_layout, null);
        TimeWheelNoDay timeWheel = (TimeWheelNoDay) contentView.findViewById(R.id.data_time_wheel);
        timeWheel.setCenterItemTextColor(getResources().getColor(R.color.calendar_primary));
        timeWheel.setOnDateChangedListener(new TimeWheelNoDay.OnDateChangedListener() {
            @Override
            public void onDateChanged(TimeWheelNoDay picker, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
                // Only values reported here update the fields read on confirm; until a change
                // arrives they keep their earlier values, 0 and 0 at first.
                selectedHour = hourOfDay;
                selectedMinute = minute;
            }
        });
        Calendar calendar = Calendar.getInstance();
        timeWheel.setCalendar(calendar);
        contentView.findViewById(R.id.time_confirm_button).setOnClickListener(this);
        contentView.findViewById(R.id.time_cancel_button).setOnClickListener(this);

        // Each opening builds a new sheet; the field keeps the latest one so the buttons and
        // onDestroy can dismiss it.
        timePickerSheet = new LeBottomSheet(this);
        timePickerSheet.setStyle(contentView);
        timePickerSheet.appear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_confirm_button:
                if (timePickerSheet != null)
                    timePickerSheet.dismiss();
                // Keeps today's date and the current milliseconds and replaces only hour, minute
                // and second; picking 7 and 30 gives today at 07:30:00 even if that time has
                // already passed.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, selectedHour);
                cal.set(Calendar.MINUTE, selectedMinute);
                cal.set(Calendar.SECOND, 0);
                ((NoteAlarmPresenter) getPresenter()).setAlarmTime(cal.getTimeInMillis());
                break;
            case R.id.time_cancel_button:
                if (timePickerSheet != null)
                    timePickerSheet.dismiss();
                break;
        }
    }

    public void onTimeConfirmed(String time) {
        // selectedSetting must be set first; the row at position 1 is redrawn with the new time,
        // and the time is sent as an analytics property.
        selectedSetting.value = time;
        mSettingView.refreshItem(1);
        AnalyticsTracker.obtain("NpRemindConfirmClk", EventLabels.EventTypes.CLICK)
                .addProp("time", time)
                .send();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so a sheet left open does not stay attached to the finished activity.
        if (timePickerSheet != null) timePickerSheet.dismiss();
    }
}
