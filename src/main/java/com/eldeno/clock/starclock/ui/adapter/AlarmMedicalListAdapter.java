/*
 * Edits the list of dose times of a medical alarm in a RecyclerView. Each row shows a time and its
 * 1-based index. When there is more than one time, a click with the delete icon's id removes that
 * row, and any other click opens a bottom-sheet time wheel for it. Confirming the wheel writes the
 * picked hour and minute back to the item, re-sorts the list with AlarmTimeComparator2 and
 * rebinds. Removals and confirmed edits both notify the MedicalChangeListener callback. Items must
 * be MedicalAlarm, because binding and picking cast each one.
 */
package com.eldeno.clock.starclock.ui.adapter;

import com.eldeno.clock.starclock.R;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldeno.clock.starclock.analytics.EventKeys;
import com.alvonix.calendar.analytics.EventTracker;
import com.eldeno.clock.starclock.models.MedicalAlarm;
import com.eldeno.clock.starclock.ui.AlarmSettingEditFragment;
import com.eldeno.clock.starclock.utils.AlarmTimeComparator2;
import com.eldeno.clock.starclock.widget.AlarmMedicalView;
import com.belletro.weather.widget.picker.TimeWheel2;
import com.letv.shared.widget.LeBottomSheet;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlarmMedicalListAdapter extends BaseAdapter {
    /**
     * Hour and minute the wheel last reported. showTimePicker seeds them from the edited item, and
     * the confirm button reads them.
     */
    int pickedHour;
    int pickedMinute;
    // 索引从0 开始
    int editIndex;
    private Set<String> exposedTimes = new HashSet<>();
    Activity activity;

    public AlarmMedicalListAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MedicalViewHolder instances.
        bindItemView((MedicalViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public MedicalViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MedicalViewHolder(new AlarmMedicalView(parent.getContext()));
    }

    static class MedicalViewHolder extends RecyclerView.ViewHolder {
        public MedicalViewHolder(View view) {
            super(view);
        }
    }

    public void bindItemView(@NonNull MedicalViewHolder holder, final int position) {
        AlarmMedicalView card = (AlarmMedicalView) holder.itemView;
        MedicalAlarm alarm = (MedicalAlarm) items.get(position);

        int minute = alarm.getMinute();
        int hour = alarm.getHour();
        Date date = new Date();
        date.setMinutes(minute);
        date.setHours(hour);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        final String timeText = simpleDateFormat.format(date);
        card.setTime(timeText);
        // The index label is 1-based, so position 0 is shown as 1.
        card.setIndex(String.format(activity.getString(R.string.alarm_medical_time_index), position + 1));
        // With a single time the delete icon is hidden and any click listener is cleared here, so at
        // least one time always remains.
        if (items.size() <= 1) {
            card.setDeleteIconShow(false);
            card.setOnClickListener(null);
        } else {
            card.setDeleteIconShow(true);
            // The clicked view's id decides the action: the delete icon removes the row at
            // position, and any other view opens the time picker for it.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("testwork", "the item is click position = " + position);
                    if (v.getId() == R.id.medical_delete) {
                        EventTracker.event("SCSetDWDeleteClk", EventKeys.EventIds.CLICK).report();
                        // position was captured at bind time. notifyDataSetChanged rebinds every
                        // row, so the remaining rows get fresh positions and index labels.
                        items.remove(position);
                        if (callback != null) {
                            callback.onDateChange();
                        }
                        notifyDataSetChanged();
                    } else {
                        showTimePicker(position);
                    }
                }
            });
        }
    }

    @Override
    public void setData(List items) {
        // Replaces the list reference without calling any notify method, so the caller has to
        // trigger the redraw.
        this.items = items;
    }

    private void showTimePicker(int position) {
        final LeBottomSheet bottomSheet = new LeBottomSheet(activity);
        this.editIndex = position;
        MedicalAlarm alarm = (MedicalAlarm) items.get(position);
        View timeWheelLayout = LayoutInflater.from(activity).
                inflate(R.layout.alarm_medical_time_pick_layout, null);
        TimeWheel2 timeWheel = (TimeWheel2) timeWheelLayout.findViewById(
                R.id.data_time_wheel);
        timeWheel.setDateTimeLimit(12, 31, 24, 59, 0, false);
        timeWheel.setCenterItemTextColor(activity.getResources().getColor(R.color.calendar_primary));
        timeWheel.setOnTimeChangedListener(new TimeWheel2.OnTimeWheel2ChangeListener() {
            @Override
            public void onTimeChanged(TimeWheel2 source, int year, int month, int day, int hour, int minute) {
                pickedHour = hour;
                pickedMinute = minute;
            }
        });
        // Seeding the picked values from the item means that confirming without scrolling keeps
        // the current time.
        pickedHour = alarm.getHour();
        pickedMinute = alarm.getMinute();
        // A calendar for today with the item's hour and minute is what positions the wheel.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, pickedHour);
        calendar.set(Calendar.MINUTE, pickedMinute);
        timeWheel.setCalendar(calendar);
        TextView timeText = (TextView) timeWheelLayout.findViewById(R.id.title);
        // The sheet title uses the 1-based index of the row being edited.
        String text = String.format(activity.getString(R.string.time_selected_tips), editIndex + 1);
        timeText.setText(text);

        timeWheelLayout.findViewById(R.id.time_confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.event("SCSetDWSetClk", EventKeys.EventIds.CLICK).report();
                // editIndex still holds the row this sheet was opened for, because showTimePicker
                // set it before building the sheet.
                MedicalAlarm alarm = (MedicalAlarm) items.get(editIndex);
                alarm.setHour(pickedHour);
                alarm.setMinute(pickedMinute);

                Log.d("testMedical", "confirm_button alarm = " + alarm.toString());
                Log.d("testMedical", "confirm_button editIdex = " + editIndex);

                // After sorting, the edited item may move to another row, and the rebind
                // recomputes every index label.
                Collections.sort(items, new AlarmTimeComparator2());
                notifyDataSetChanged();
                Log.d("testMedical", "SC_SET_SCD_CONFIRM_CLK");
                if (callback != null) {
                    callback.onDateChange();
                }

                bottomSheet.dismiss();
            }
        });
        timeWheelLayout.findViewById(R.id.time_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
            }
        });
        bottomSheet.setStyle(timeWheelLayout);
        bottomSheet.appear();
    }

    /**
     * Called after a row is removed and after a picked time is confirmed. It is not called when
     * the sheet is cancelled.
     */
    AlarmSettingEditFragment.MedicalChangeListener callback;
    public void setCallback(AlarmSettingEditFragment.MedicalChangeListener callback) {
        this.callback = callback;
    }
}
