/*
 * Lists work-shift alarms in a RecyclerView and edits one at a time in a bottom sheet.
 * bindItemView shows each item's shift title, HH:mm time and a 1-based title, and a tap opens
 * showTimePicker for that position. The picker copies the item into shared fields (editIndex,
 * hour, minute, shiftType, notifyState), and the tab, switch and wheel listeners update those
 * fields. Only the confirm button writes them back to the item, rebinds its row and reports an
 * analytics event. The fields are shared by every sheet the adapter opens, and each opening
 * overwrites them.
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

import com.eldeno.clock.starclock.models.AlarmForWork;
import com.alvonix.calendar.analytics.EventTracker;
import com.eldeno.clock.starclock.analytics.EventKeys.EventIds;
import com.eldeno.clock.starclock.widget.AlarmWorkView;
import com.belletro.weather.widget.LeSwitch;
import com.belletro.weather.widget.picker.TimeWheel2;
import com.letv.shared.widget.LeBottomSheet;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AlarmWorkListAdapter extends BaseAdapter<AlarmForWork, AlarmWorkListAdapter.AlarmViewHolder, Object> {
    private Set<String> selectedKeys = new HashSet<>();
    /**
     * Used for strings, colors and inflating the sheet, alongside the base class's activity field.
     */
    Activity hostActivity;
    /**
     * Tab views of the most recently opened sheet; each showTimePicker call reassigns them and its
     * listeners read them.
     */
    TextView morningTab;
    TextView midTab;
    TextView nightTab;
    TextView restTab;
    LeSwitch notifySwitch;
    /**
     * Pending edit values for the open sheet: hour and minute follow the wheel, shiftType the tabs
     * (2, 4, 8 or 16), notifyState the switch (0 off, 1 on); they reach the item only on confirm.
     */
    int hour;
    int minute;
    int editIndex;
    int shiftType;
    int notifyState;

    /**
     * RecyclerView callbacks delegate to newItemHolder and bindItemView.
     */
    @Override
    public void onBindViewHolder(@NonNull AlarmWorkListAdapter.AlarmViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    @Override
    @NonNull
    public AlarmWorkListAdapter.AlarmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return newItemHolder(parent, viewType);
    }

    public AlarmWorkListAdapter(Activity activity) {
        super(activity);
        hostActivity = activity;
    }

    @NonNull
    public AlarmWorkListAdapter.AlarmViewHolder newItemHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is a new AlarmWorkView built in code, so viewType is ignored and no layout is
        // inflated.
        AlarmWorkView view = new AlarmWorkView(parent.getContext());
        return new AlarmWorkListAdapter.AlarmViewHolder(view);
    }

    public void bindItemView(@NonNull AlarmWorkListAdapter.AlarmViewHolder holder, final int position) {
        AlarmWorkView itemView = (AlarmWorkView)holder.itemView;
        final AlarmForWork model = items.get(position);
        final int min = model.getMinute();
        final int hour = model.getHour();
        // A Date for now with hour and minute overwritten lets SimpleDateFormat render zero-padded
        // 24-hour text; e.g. hour 7 and minute 5 give 07:05, and the date part does not matter.
        Date date = new Date();
        date.setMinutes(min);
        date.setHours(hour);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String time = sdf.format(date);
        // The shift title is prefixed with no separator, so any spacing must come from the string
        // resource.
        itemView.setTime(getShiftTitle(model.getWorkType()) + time);
        // The title number is 1-based: position 0 formats as 1.
        String formatTitle = String.format(hostActivity.getString(R.string.time_selected_tips), position + 1);
        itemView.setTitle(formatTitle);
        // The listener captures the position of this bind and opens the picker for it.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("testwork", "the item is click position = " + position);
                AlarmWorkListAdapter.this.showTimePicker(position);
            }
        });
    }

    // Shift types: 2 morning, 4 middle, 8 night, 16 rest
    private String getShiftTitle(int shiftType) {
        // Any value other than 4, 8 or 16, including 0, falls back to the morning title.
        return shiftType == 4 ? hostActivity.getString(R.string.alarm_mid_text) : (shiftType == 8 ? hostActivity.getString(R.string.alarm_night_text) : (shiftType == 16 ? hostActivity.getString(R.string.alarm_rest_text) : hostActivity.getString(R.string.alarm_morning_text)));
    }

    private void showTimePicker(final int index) {
        final LeBottomSheet bottomSheet = new LeBottomSheet(hostActivity);
        // Stored in a field rather than captured, because the confirm listener reads editIndex
        // later.
        editIndex = index;
        AlarmForWork work = items.get(editIndex);
        View sheet = LayoutInflater.from(hostActivity).inflate(R.layout.alarm_custom_time_pick_layout, null);
        morningTab = (TextView)sheet.findViewById(R.id.alarm_morning);
        midTab = (TextView)sheet.findViewById(R.id.alarm_min);
        nightTab = (TextView)sheet.findViewById(R.id.alarm_night);
        restTab = (TextView)sheet.findViewById(R.id.alarm_reset);
        final TimeWheel2 timeWheel = (TimeWheel2)sheet.findViewById(R.id.data_time_wheel);
        // Highlights the tab for the item's type with white text and greys the others; any type
        // other than 4, 8 or 16 selects the morning tab, matching getShiftTitle.
        if(work.getWorkType() == 4) {
            midTab.setSelected(true);
            midTab.setTextColor(hostActivity.getResources().getColor(R.color.le_white_color));
            nightTab.setTextColor(hostActivity.getResources().getColor(R.color.time_bottom_line));
            morningTab.setTextColor(hostActivity.getResources().getColor(R.color.time_bottom_line));
            restTab.setTextColor(hostActivity.getResources().getColor(R.color.time_bottom_line));
        } else if(work.getWorkType() == 8) {
            nightTab.setSelected(true);
            nightTab.setTextColor(hostActivity.getResources().getColor(R.color.le_white_color));
            midTab.setTextColor(hostActivity.getResources().getColor(R.color.time_bottom_line));
            morningTab.setTextColor(hostActivity.getResources().getColor(R.color.time_bottom_line));
            restTab.setTextColor(hostActivity.getResources().getColor(R.color.time_bottom_line));
        } else if(work.getWorkType() == 16) {
            restTab.setSelected(true);
            nightTab.setTextColor(hostActivity.getResources().getColor(R.color.time_bottom_line));
            midTab.setTextColor(hostActivity.getResources().getColor(R.color.time_bottom_line));
            morningTab.setTextColor(hostActivity.getResources().getColor(R.color.time_bottom_line));
            restTab.setTextColor(hostActivity.getResources().getColor(R.color.le_white_color));
        } else {
            morningTab.setSelected(true);
            nightTab.setTextColor(hostActivity.getResources().getColor(R.color.time_bottom_line));
            midTab.setTextColor(hostActivity.getResources().getColor(R.color.time_bottom_line));
            morningTab.setTextColor(hostActivity.getResources().getColor(R.color.le_white_color));
            restTab.setTextColor(hostActivity.getResources().getColor(R.color.time_bottom_line));
        }

        // Seeded before the listeners are attached, so the rest tab's check below compares against
        // the item's saved type until another tab is clicked.
        shiftType = work.getWorkType();
        // The morning, middle and night tabs set their type and move the wheel to a preset time
        // (07:30, 15:30, 23:30) at full opacity; hour and minute change only through the wheel's
        // own listener.
        this.morningTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morningTab.setSelected(true);
                shiftType = 2;
                midTab.setSelected(false);
                nightTab.setSelected(false);
                restTab.setSelected(false);
                // Calendar.getInstance keeps today's date and current seconds; only hour and
                // minute are set.
                Calendar time = Calendar.getInstance();
                time.set(Calendar.HOUR_OF_DAY, 7);
                time.set(Calendar.MINUTE, 30);
                timeWheel.setCalendar(time);
                timeWheel.setAlpha(1.0F);
                nightTab.setTextColor(hostActivity.getResources().getColor(R.color.time_bottom_line));
                midTab.setTextColor(hostActivity.getResources().getColor(R.color.time_bottom_line));
                morningTab.setTextColor(hostActivity.getResources().getColor(R.color.le_white_color));
                restTab.setTextColor(hostActivity.getResources().getColor(R.color.time_bottom_line));
            }
        });
        this.midTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morningTab.setSelected(false);
                midTab.setSelected(true);
                shiftType = 4;
                nightTab.setSelected(false);
                restTab.setSelected(false);
                Calendar time = Calendar.getInstance();
                time.set(Calendar.HOUR_OF_DAY, 15);
                time.set(Calendar.MINUTE, 30);
                timeWheel.setCalendar(time);
                timeWheel.setAlpha(1.0F);
                nightTab.setTextColor(hostActivity.getResources().getColor(R.color.time_bottom_line));
                midTab.setTextColor(hostActivity.getResources().getColor(R.color.le_white_color));
                morningTab.setTextColor(hostActivity.getResources().getColor(R.color.time_bottom_line));
                restTab.setTextColor(hostActivity.getResources().getColor(R.color.time_bottom_line));
            }
        });
        this.nightTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morningTab.setSelected(false);
                midTab.setSelected(false);
                nightTab.setSelected(true);
                shiftType = 8;
                restTab.setSelected(false);
                Calendar time = Calendar.getInstance();
                time.set(Calendar.HOUR_OF_DAY, 23);
                time.set(Calendar.MINUTE, 30);
                timeWheel.setCalendar(time);
                timeWheel.setAlpha(1.0F);
                nightTab.setTextColor(hostActivity.getResources().getColor(R.color.le_white_color));
                midTab.setTextColor(hostActivity.getResources().getColor(R.color.time_bottom_line));
                morningTab.setTextColor(hostActivity.getResources().getColor(R.color.time_bottom_line));
                restTab.setTextColor(hostActivity.getResources().getColor(R.color.time_bottom_line));
            }
        });
        this.restTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morningTab.setSelected(false);
                midTab.setSelected(false);
                nightTab.setSelected(false);
                restTab.setSelected(true);
                // Switching into rest from another type turns the reminder off; clicking rest when
                // it is already selected leaves the switch as the user set it. The check must run
                // before shiftType is overwritten.
                if(shiftType != 16) {
                    notifySwitch.setChecked(false);
                    notifyState = 0;
                }

                shiftType = 16;
                // Rest keeps the wheel's time and only dims it to half opacity; that time is still
                // saved on confirm.
                timeWheel.setAlpha(0.5F);
                nightTab.setTextColor(hostActivity.getResources().getColor(R.color.time_bottom_line));
                midTab.setTextColor(hostActivity.getResources().getColor(R.color.time_bottom_line));
                morningTab.setTextColor(hostActivity.getResources().getColor(R.color.time_bottom_line));
                restTab.setTextColor(hostActivity.getResources().getColor(R.color.le_white_color));
            }
        });
        // Assigned before the sheet appears, so the rest tab listener above can use it once
        // clicked.
        notifySwitch = (LeSwitch)sheet.findViewById(R.id.work_notify_switcher);
        notifySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the switch's checked state into notifyState: checked gives 1, otherwise
                // 0.
                if(notifySwitch.isChecked()) {
                    notifyState = 1;
                } else {
                    notifyState = 0;
                }

            }
        });
        timeWheel.setMaxDateTime(12, 31, 24, 59, 0, false);
        timeWheel.setCenterItemTextColor(hostActivity.getResources().getColor(R.color.calendar_primary));
        // After opening, this is the only path that updates hour and minute.
        timeWheel.setOnTimeChangedListener(new TimeWheel2.OnTimeWheel2ChangeListener() {
            @Override
            public void onTimeChanged(TimeWheel2 timeWheel, int year, int month, int day, int hour, int minute) {
                AlarmWorkListAdapter.this.hour = hour;
                AlarmWorkListAdapter.this.minute = minute;
            }
        });
        // Starting values come from the item, so confirming without touching the wheel saves the
        // item's original time.
        hour = work.getHour();
        minute = work.getMinute();
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        timeWheel.setCalendar(time);
        // Notify type 0 opens the switch unchecked; any other value opens it checked and is saved
        // back as 1 on confirm.
        if(work.getNotifyType() == 0) {
            notifyState = 0;
            notifySwitch.setChecked(false);
        } else {
            notifyState = 1;
            notifySwitch.setChecked(true);
        }

        String formatTitle = String.format(hostActivity.getString(R.string.time_selected_tips), editIndex + 1);
        ((TextView)sheet.findViewById(R.id.title)).setText(formatTitle);
        sheet.findViewById(R.id.time_confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the item by editIndex and copies all four pending fields into it in
                // place; notifyItemChanged then rebinds that row so its text shows the new values.
                AlarmForWork work = items.get(editIndex);
                work.setHour(hour);
                work.setMinute(minute);
                work.setWorkType(shiftType);
                work.setNotifyType(notifyState);
                Log.d("testWork", "confirm_button alarm = " + work.toString());
                Log.d("testWork", "confirm_button editIdex = " + editIndex);
                notifyItemChanged(editIndex);
                // The reported time joins hour and minute unpadded, e.g. 7 and 5 give 7:5; the
                // state label depends only on whether the notify type is 0.
                EventTracker.create("SCSetSCDConfirmClk", EventIds.SCHEDULE).put("type", String.valueOf(getShiftLabel(work))).put("time", work.getHour() + ":" + work.getMinute()).put("state", work.getNotifyType() == 0?"关闭":"开启").report();
                Log.d("testWork", "SC_SET_SCD_CONFIRM_CLK");
                bottomSheet.dismiss();
            }
        });
        sheet.findViewById(R.id.time_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; the item is untouched, and the shared fields keep the
                // discarded values until the next opening resets them.
                bottomSheet.dismiss();
            }
        });
        bottomSheet.setStyle(sheet);
        bottomSheet.appear();
    }

    private String getShiftLabel(AlarmForWork work) {
        // Analytics label: unlike getShiftTitle, any value other than 2, 4 or 8 maps to the rest
        // label.
        return work.getWorkType() == 2?"早班":(work.getWorkType() == 4?"中班":(work.getWorkType() == 8?"晚班":"休息"));
    }

    /**
     * Plain holder; bindItemView casts its itemView back to AlarmWorkView.
     */
    static class AlarmViewHolder extends RecyclerView.ViewHolder {
        public AlarmViewHolder(View itemView) {
            super(itemView);
        }
    }
}
