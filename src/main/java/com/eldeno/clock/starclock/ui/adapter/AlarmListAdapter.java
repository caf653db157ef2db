/*
 * Shows a list of Alarm records in a RecyclerView as alarm cards, followed by one footer row. Each
 * card shows the alarm's time, avatar, note, ringtone, repeat text and a countdown to its next
 * ring. Tapping the avatar turns the alarm off or on through AlarmScheduler and tells the optional
 * EventListener. A long press opens a delete dialog, and a plain click opens AlarmSettingEdit for
 * that alarm's id. startTimer makes the main-thread handler rebind the whole list once a second so
 * countdowns stay current, and it keeps running until stopTimer is called.
 */
package com.eldeno.clock.starclock.ui.adapter;

import com.eldeno.clock.starclock.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.eldeno.clock.starclock.alarms.AlarmScheduler;
import com.eldeno.clock.starclock.analytics.EventKeys;
import com.alvonix.calendar.analytics.EventTracker;
import com.eldeno.clock.starclock.data.DataStore;
import com.eldeno.clock.starclock.models.AlarmForWork;
import com.eldeno.clock.starclock.models.Alarm;
import com.eldeno.clock.starclock.models.RingtoneMedia;
import com.eldeno.clock.starclock.models.StarMedia;
import com.eldeno.clock.starclock.ui.AlarmSettingEdit;
import com.eldeno.clock.starclock.utils.AlarmLabels;
import com.eldeno.clock.starclock.utils.ColorUtil;
import com.eldeno.clock.starclock.utils.DensityUtil;
import com.eldeno.clock.starclock.utils.FileUtils;
import com.eldeno.clock.starclock.utils.JsonUtils;
import com.eldeno.clock.starclock.utils.Logger;
import com.eldeno.clock.starclock.widget.AlarmCardView;
import com.eldeno.clock.starclock.widget.FooterView;

import org.litepal.LitePal;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmListAdapter extends BaseAdapter<Alarm, RecyclerView.ViewHolder, Void> {
    /**
     * Alarm time strings already reported as exposed. onViewAttachedToWindow and reportExposure
     * both check and fill this set, so each time string is reported at most once until
     * clearExposedRecords empties it.
     */
    private Set<String> exposedTimes = new HashSet<>();
    private Timer timer;
    private TimerTask timerTask;
    private final int notifyCode = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter. The Timer
     * thread therefore sends notifyCode here instead of calling notifyDataSetChanged itself, and
     * the rebind runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case notifyCode:
                    notifyDataSetChanged();
                    break;
                default:
                    // Only notifyCode is ever sent to this private handler, so any other code is
                    // treated as an error.
                    throw new IllegalArgumentException("Invalid message code: " + msg.what);
            }
        }
    };
    EventListener listener;
    Activity activity;

    public AlarmListAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // View type 0 is an alarm card and any other type is the footer, matching what
        // getItemViewType returns.
        if (viewType == 0) {
            return new AlarmCardViewHolder(new AlarmCardView(viewGroup.getContext()));
        } else {
            return new FooterViewHolder(new FooterView(viewGroup.getContext()));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the last alarm map to the footer. With 3 alarms, positions 0 to 2 are
        // cards and position 3 is the footer.
        if (position < items.size()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty alarm list still shows one row.
        return items.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when rows before it are removed.
        return position;
    }

    static class AlarmCardViewHolder extends RecyclerView.ViewHolder {
        public AlarmCardViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Footer holders need no binding, so only card holders go through this block.
        if (viewHolder instanceof AlarmCardViewHolder) {
            AlarmCardView card = (AlarmCardView) viewHolder.itemView;
            Alarm alarm = items.get(position);
            int minute = alarm.getMinute();
            int hour = alarm.getHour();
            // Takes today's date with the hour and minute replaced, only so it can be formatted as
            // HH:mm. For example, hour 7 and minute 5 give "07:05".
            Date date = new Date();
            date.setMinutes(minute);
            date.setHours(hour);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            final String timeText = simpleDateFormat.format(date);
            // Default alarms get a "D" suffix on the time parameter of this card's analytics
            // events.
            final String flag = alarm.isDefaultSet() ? "D" : "";
            card.setTime(timeText);

            //设置头像及背景色
            StarMedia media = LitePal.find(StarMedia.class, alarm.getStarmedia_id());
            int colorId = alarm.getColor();
            // When there is no media record, or its type is -1, the avatar is drawn from the
            // alarm's color alone.
            if (media == null || media.getType() == -1) {
                card.setAvatarById(ColorUtil.getColor(colorId), alarm.isEnableWithTime());
            } else {
                card.loadAvatar(media, ColorUtil.getColor(colorId));
            }
            if (alarm.isEnableWithTime()) {
                card.setBackground(colorId);
                card.showEnabledState();
            } else {
                card.showDisabledState();
            }

            //设置备注
            if (alarm.getType() == 0 ||
                    alarm.getType() == 2 ||
                    alarm.getType() == 3) {
                card.setNote(alarm.getRemark());
            } else if (alarm.getType() == 1) {
                String remark = AlarmLabels.buildRemark(alarm, activity, true);
                if (remark != null) {
                    card.setNote(remark);
                    alarm.setRemark(remark);
                }
            }

            //设置铃声
            RingtoneMedia ringtone = alarm.getRingtone();
            if (ringtone != null) {
                card.setRing(ringtone.getName());
            } else {
                // Alarms without a ringtone show the name of the default ringtone from JsonUtils.
                card.setRing(JsonUtils.getDefaultRingtone().getName());
            }

            //设置重复选项
            if (alarm.getType() == 0 ||
                    alarm.getType() == 2) {
                // For types 0 and 2, day_of_week chooses the label. ON_DATE formats the date of
                // the next ring; ONCE, REST_DAYS, WORK_DAYS and 127 show fixed strings; any other
                // value is passed to setRepeatDay.
                if (alarm.getDay_of_week() == Alarm.ON_DATE) {
                    Calendar ca = alarm.getAlarmTime(Calendar.getInstance());
                    Date d = ca.getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat(activity.getString(R.string.clock_date_format));
                    String strDate = sdf.format(d);
                    card.setDateTime(strDate);
                } else if (alarm.getDay_of_week() == Alarm.ONCE) {
                    card.setDateTime(activity.getResources().getString(R.string.alarm_repeat_never));
                } else if (alarm.getDay_of_week() == Alarm.REST_DAYS) {
                    card.setDateTime(activity.getResources().getString(R.string.alarm_repeat_holiday_day));
                } else if (alarm.getDay_of_week() == Alarm.WORK_DAYS) {
                    card.setDateTime(activity.getResources().getString(R.string.alarm_repeat_work_day));
                } else if (alarm.getDay_of_week() == 127) {
                    card.setDateTime(activity.getResources().getString(R.string.alarm_repeat_every_day));
                } else {
                    card.setRepeatDay(alarm.getDay_of_week());
                }
            } else if (alarm.getType() == 1) {
                // Type 1 shows how many comma-separated entries its work content has. For example,
                // "a,b,c" gives 3.
                String time = alarm.getWorkAlarmContent();
                if (time != null) {
                    String[] times = time.split(",");
                    int day_count = times.length;
                    String text = activity.getString(R.string.day_count);
                    card.setDateTime(String.format(text, day_count));
                }
            } else if (alarm.getType() == 3) {
                // Type 3 content is a list of hour:minute entries. The loop looks for the entry
                // equal to the alarm's own hour and minute, and the label shows the entry count
                // and that entry's 1-based index. For example, "08:00,12:30,18:00" with the alarm
                // at 12:30 stops at i = 1 and shows 3 and 2.
                String time = alarm.getWorkAlarmContent();
                String[] times = time.split(",");
                int day_count = times.length;

                String text = activity.getString(R.string.alarm_medical_date_time);
                AlarmForWork item = null;
                int i;
                for (i = 0; i < day_count; i++) {
                    item = new AlarmForWork();
                    item.setIndex(i);
                    String[] t = times[i].split(":");
                    if (Integer.parseInt(t[0]) == alarm.getHour() && Integer.parseInt(t[1]) == alarm.getMinute()) {
                        break;
                    }
                }
                // 没有匹配的时间时按第一个显示
                if (i >= day_count) {
                    i = 0;
                }

                card.setDateTime(String.format(text, day_count, i + 1));
            }

            //剩余时间
            Calendar alarmTime = alarm.getAlarmTime(Calendar.getInstance());
            Calendar c = Calendar.getInstance();
            Calendar d = Calendar.getInstance();
            d.add(Calendar.DATE, 1);
            if (alarmTime.getTimeInMillis() > d.getTimeInMillis()) {
                Log.d("testWork", "onBindViewHolder more than one day");

                //超出一天从当前显示具体时间
                Calendar ca = alarm.getAlarmTime(Calendar.getInstance());
                Date da = ca.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat(activity.getString(R.string.clock_date_format));
                String strDate = sdf.format(da);
                card.setNotifyContent(strDate);
            } else if (alarmTime.getTimeInMillis() - c.getTimeInMillis() > 3600000L &&
                    alarmTime.getTimeInMillis() < d.getTimeInMillis()) {
                Log.d("testWork", "onBindViewHolder more than one hour");

                // Example: a diff of 5,430,000 ms gives hours 1 and minutes (5,430,000 -
                // 3,600,000) / 60,000 = 30. The fraction is truncated.
                long diff = alarmTime.getTimeInMillis() - c.getTimeInMillis();
                int hours = (int) (diff / 3600000L);
                int minutes = (int) ((diff - hours * 3600000L) / 60000L);
                //更新剩余时间
                String text = activity.getString(R.string.alarm_notify_prompt_text);
                String time = String.format(text, hours, minutes);
                card.setNotifyContent(time);
            } else if (alarmTime.getTimeInMillis() - c.getTimeInMillis() > 1000L &&
                    alarmTime.getTimeInMillis() - c.getTimeInMillis() < 3600000L) {
                Log.d("testWork", "onBindViewHolder less than one hour");

                // Example: a diff of 754,000 ms gives minutes 12 and seconds (754,000 - 720,000) /
                // 1000 = 34, shown as "00:12:34".
                long diff = alarmTime.getTimeInMillis() - c.getTimeInMillis();
                int minutes = (int) (diff / 60000L);
                int seconds = (int) (diff - minutes * 60000L) / 1000;
                String secondStr = seconds < 10 ? "0" + seconds : "" + seconds;
                String minuteStr = minutes < 10 ? "0" + minutes : "" + minutes;
                card.setNotifyContent("00:" + minuteStr + ":" + secondStr);
            }

            // A disabled alarm replaces any countdown with the prompt to turn it on. This check
            // uses isEnable, while the avatar and background use isEnableWithTime.
            if (alarm.isEnable() == false) {
                card.setNotifyContent(activity.getString(R.string.alarm_prompt_open_alarm));
            }

            // The toggle follows isEnableWithTime. Turning an alarm off cancels its schedule,
            // redraws this row and calls deleteEvent. Turning it on first decides canTurnOn, then
            // either shows an expiry toast or schedules the alarm.
            card.setOnAvatarClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alarm.isEnableWithTime()) {
                        EventTracker.event("SCAcEventOffClk", EventKeys.EventIds.CLICK).param("time", timeText + flag).report();
                        Logger.i("AlarmListAdapter", "close alarm");
                        alarm.closeAlarm();
                        AlarmScheduler.cancelAlarm(activity, alarm);
                        notifyItemChanged(position);
                        if (AlarmListAdapter.this.listener != null) {
                            AlarmListAdapter.this.listener.deleteEvent(alarm);
                        }
                    } else {
                        EventTracker.event("SCAcEventOnClk", EventKeys.EventIds.CLICK).param("time", timeText + flag).report();
                        Logger.i("AlarmListAdapter", "open album");
                        boolean canTurnOn = true;
                        // Work alarm content has one flag:hour:minute entry per day, counted from
                        // getWorkStartTime. An entry whose flag has a clear lowest bit only
                        // advances the day. The alarm can be turned on only if some other entry's
                        // time on its day is still in the future. For example, starting today at
                        // 08:00 with "1:07:00,0:00:00", 07:00 has passed and the next day is
                        // skipped, so the toast shows. Null content leaves canTurnOn true.
                        if (alarm.getType() == 1) {
                            // 判断开启的是否是到期的上班闹钟
                            String time = alarm.getWorkAlarmContent();
                            if (time != null) {
                                String[] times = time.split(",");
                                int day_count = times.length;
                                long currentTime = Calendar.getInstance().getTimeInMillis();
                                Calendar c = Calendar.getInstance();
                                long startCalendar = alarm.getWorkStartTime();
                                c.setTimeInMillis(startCalendar);
                                canTurnOn = false;
                                for (int i = 0; i < day_count;) {
                                    String[] t = times[i].split(":");
                                    if ((Integer.parseInt(t[0]) & 0x01) == 0) {
                                        c.add(Calendar.DAY_OF_YEAR, 1);
                                        i++;
                                        continue;
                                    }
                                    int hour = Integer.parseInt(t[1]);
                                    int minute = Integer.parseInt(t[2]);
                                    c.set(Calendar.HOUR_OF_DAY, hour);
                                    c.set(Calendar.MINUTE, minute);
                                    c.set(Calendar.SECOND, 0);

                                    if (c.getTimeInMillis() > currentTime) {
                                        canTurnOn = true;
                                        break;
                                    } else {
                                        c.add(Calendar.DAY_OF_YEAR, 1);
                                        i++;
                                    }
                                }
                            }
                        } else if (alarm.getDay_of_week() == Alarm.ONCE) {
                            // 固定时间闹钟
                            Calendar ca = alarm.getAlarmTime(Calendar.getInstance());
                            if (ca.getTimeInMillis() >= System.currentTimeMillis()) {
                                canTurnOn = true;
                            } else {
                                canTurnOn = false;
                            }
                        }
                        if (!canTurnOn) {
                            Toast.makeText(activity, R.string.time_expire_toast, Toast.LENGTH_SHORT).show();
                        } else {
                            // Turning the alarm on schedules it, redraws the row and shows a toast
                            // with the time left until the next ring. insertEvent is called last.
                            alarm.openAlarm();
                            AlarmScheduler.scheduleAlarm(activity, alarm);
                            notifyItemChanged(position);
                            Toast.makeText(activity, FileUtils.getRemainingTimeText(alarm.getAlarmTime(Calendar.getInstance()).getTimeInMillis()),
                                    Toast.LENGTH_SHORT).show();
                            if (AlarmListAdapter.this.listener != null) {
                                AlarmListAdapter.this.listener.insertEvent(alarm);
                            }
                        }
                    }
                }
            });
            card.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the card's click listener does
                    // not also open the editor.
                    showDeleteDialog(alarm, timeText + flag);
                    return true;
                }
            });
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.event("SCAcEventClk", EventKeys.EventIds.CLICK).param("time", timeText + flag).report();
                    Intent intent = new Intent(activity, AlarmSettingEdit.class);
                    Bundle bundle = new Bundle();
                    // The editor receives the alarm's database id under the "STRING_CLOCK_ID" key.
                    bundle.putInt("STRING_CLOCK_ID", alarm.getId());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });

        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof AlarmCardViewHolder) {
            // A holder that is no longer tied to adapter data has position -1 and is skipped. The
            // instanceof check already keeps the footer out, so the index falls inside items.
            int itemPosition = holder.getAdapterPosition();
            if (itemPosition < 0) return;
            Alarm alarm = items.get(itemPosition);
            if (!exposedTimes.contains(alarm.getTime())) {
                Logger.d("AlarmListAdapter", "report alarm expose " + alarm.getTime());
                EventTracker.event("SCAcEventExp", EventKeys.EventIds.EXPOSE)
                        .param("time", alarm.getTime())
                        .report();
                exposedTimes.add(alarm.getTime());
            }
        }
    }

    /**
     * Builds a dialog from a custom layout. Cancel only dismisses it. Confirm calls
     * alarm.delete(), notifies the listener, removes the alarm from items and cancels its
     * schedule, in that order.
     */
    public void showDeleteDialog(final Alarm alarm, final String timeText) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View view = LayoutInflater.from(activity).inflate(R.layout.delete_alarm_dialog, null, false);
        view.findViewById(R.id.delete_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.delete_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.event("SCHomeAcDeleteConfirmClk", EventKeys.EventIds.CLICK).param("time", alarm.getTime()).report();
                alarm.delete();
                if (AlarmListAdapter.this.listener != null) {
                    AlarmListAdapter.this.listener.deleteEvent(alarm);
                }
                items.remove(alarm);
                AlarmScheduler.cancelAlarm(activity, alarm);
                // When the last alarm is removed, DataStore is asked to refresh instead of
                // notifying this adapter directly.
                if (items.size() == 0) {
                    DataStore.getInstance().refresh();
                } else {
                    notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.show();
        // Size and background are applied after show(): the dialog is 290 by 170 dp, converted to
        // pixels.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DensityUtil.dpToPx(290.0F);
        params.height = DensityUtil.dpToPx(170.0F);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.alarm_setting_dialog_bg);
        // The exposure event uses the flagged card time passed in, while the confirm click reports
        // the alarm's own getTime value.
        EventTracker.event("SCHomeAcDeleteExp", EventKeys.EventIds.EXPOSE).param("time", timeText).report();
    }

    /**
     * Once cleared, the next attach or reportExposure pass reports every visible alarm again.
     */
    public void clearExposedRecords() {
        exposedTimes.clear();
    }

    /**
     * The range is inclusive and must hold only alarm indices. The footer position equals
     * items.size(), so passing it would make items.get go out of range.
     */
    public void reportExposure(int start, int end) {
        for (int i = start; i <= end; i++) {
            Alarm alarm = items.get(i);
            if (!exposedTimes.contains(alarm.getTime())) {
                Logger.d("AlarmListAdapter", "report alarm expose " + alarm.getTime());
                EventTracker.event("SCAcEventExp", EventKeys.EventIds.EXPOSE)
                        .param("time", alarm.getTime())
                        .report();
                exposedTimes.add(alarm.getTime());
            }
        }
    }

    /**
     * insertEvent is called after an alarm is turned on. deleteEvent is called after an alarm is
     * turned off or deleted.
     */
    public interface EventListener {
        public void insertEvent(Alarm alarm);

        public void deleteEvent(Alarm alarm);
    }

    /**
     * Cancels any running timer and task first so only one ticker exists. The first tick fires at
     * once, then one follows every 1000 ms.
     */
    public void startTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(notifyCode);
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Cancels the ticker and drops both references. When nothing is running, this call does
     * nothing.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
}
