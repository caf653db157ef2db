/*
 * Fragment screen that edits one alarm and saves it back. The alarm is either a new one built with
 * defaults or an existing row loaded through LitePal by the id in the arguments. onCreateView
 * finds the views and wires the click handlers, setupWheels adds the time, date and color pickers,
 * and loadAlarmData fills the shared alarm field, which every handler, bottom sheet and activity
 * result then writes into. The alarm type picked by the four type labels (0, 1, 2, 3) decides,
 * through updateVisibility, which rows show and how workAlarmContent and workStartTime are
 * encoded. saveAlarm validates and serialises the per-type lists, saves the row, writes a calendar
 * event on a background thread, schedules the alarm through AlarmScheduler and leaves the screen.
 */
package com.eldeno.clock.starclock.ui;

import com.eldeno.clock.starclock.R;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.eldeno.clock.starclock.alarms.AlarmScheduler;
import com.eldeno.clock.starclock.data.CalendarEventWriter;
import com.eldeno.clock.starclock.data.DataStore;
import com.eldeno.clock.starclock.models.Alarm;
import com.eldeno.clock.starclock.models.AlarmForWork;
import com.eldeno.clock.starclock.models.MedicalAlarm;
import com.eldeno.clock.starclock.models.RingtoneMedia;
import com.eldeno.clock.starclock.models.StarMedia;
import com.eldeno.clock.starclock.models.WallPaper;
import com.alvonix.calendar.analytics.EventTracker;
import com.eldeno.clock.starclock.analytics.EventKeys.EventIds;
import com.eldeno.clock.starclock.ui.adapter.AlarmMedicalListAdapter;
import com.eldeno.clock.starclock.ui.adapter.AlarmWorkListAdapter;
import com.eldeno.clock.starclock.ui.fragment.DisposableFragment;
import com.eldeno.clock.starclock.ui.ringtone.AlarmNormalRingtoneActivity;
import com.eldeno.clock.starclock.ui.ringtone.RingtoneActivity;
import com.eldeno.clock.starclock.ui.ringtone.RingtoneSettings;
import com.eldeno.clock.starclock.utils.AlarmLabels;
import com.eldeno.clock.starclock.utils.AlarmResourceUtils;
import com.eldeno.clock.starclock.utils.AlarmTimeComparator2;
import com.eldeno.clock.starclock.utils.DensityUtil;
import com.eldeno.clock.starclock.utils.FileUtils;
import com.belletro.weather.util.GlideOptions;
import com.eldeno.clock.starclock.utils.JsonUtils;
import com.eldeno.clock.starclock.utils.Logger;
import com.eldeno.clock.starclock.utils.RepeatDays;
import com.eldeno.clock.starclock.widget.AlarmRepeatItem;
import com.belletro.weather.widget.LeSwitch;
import com.eldeno.clock.starclock.widget.MarqueeTextView;
import com.eldeno.clock.starclock.widget.indicator.IndicatorAdapter;
import com.eldeno.clock.starclock.widget.indicator.IndicatorPicker;
import com.eldeno.clock.starclock.widget.indicator.IndicatorTheme;
import com.eldeno.clock.starclock.widget.time.DateTimeWheel;
import com.eldeno.clock.starclock.widget.time.DateWheelNew;
import com.eldeno.clock.starclock.widget.time.TimeWheelOne;
import com.eldeno.clock.starclock.widget.time.TimeWheelTwo;
import com.eldeno.clock.starclock.widget.time.WheelTime;
import com.letv.shared.widget.LeBottomSheet;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.litepal.LitePal;

/**
 * 时间设置界面
 */

public class AlarmSettingEditFragment extends DisposableFragment {
    /**
     * Tag for the error log of a failed calendar write in saveMedicalAlarm.
     */
    private String LOG_TAG = "AlarmSettingEditFragment";
    /**
     * The alarm being edited, assigned by loadAlarmData at the end of onCreateView. Every picker
     * and dialog writes straight into it, so nothing reaches the database until saveAlarm calls
     * save().
     */
    private Alarm alarm;
    private Button saveButton;
    private IndicatorPicker colorPicker;
    private DateTimeWheel timeWheel;
    private DateWheelNew dateWheel;
    private TextView dateTipText;
    private View showingRow;
    private View assignTimeRow;
    private View repeatSettingRow;
    private TextView repeatText;
    private View dateSettingRow;
    private View daysSelectRow;
    private View ringtoneRow;
    private TextView ringtoneSummary;
    private TextView willCallText;
    private EditText remarkInput;
    private ImageView remarkClear;
    private CircleImageView avatarView;
    private ImageView wallpaperView;
    private MarqueeTextView repeatDateText;
    /**
     * True while the alarm repeats by weekday mask instead of firing on an assigned date. The date
     * wheel listener ignores changes while it is true, and saveAlarm checks a non-shift alarm for
     * a past time only when it is false.
     */
    private boolean isDefaultDate = true;
    private LeBottomSheet repeatSheet;
    private LeSwitch assignTimeSwitch;
    private TextView willCallActionText;
    private View willCallActionRow;

    private LeSwitch vibrateSwitch;
    private View snoozeSettingRow;
    private MarqueeTextView snoozeRepeatTip;
    private LeBottomSheet ringtoneSheet;
    private LeBottomSheet snoozeSheet;

    /**
     * Chooses insert or update of the calendar event in saveMedicalAlarm. In updateDateMode it
     * also decides whether the type labels get highlighted and the type layout is rebuilt with
     * defaults.
     */
    private boolean isNewAlarm = true;
    private boolean viewCreated = false;
    /**
     * Copied from a stored morning-call alarm in loadExistingAlarm. The nap dialog itself reads
     * and writes the alarm's own flag.
     */
    private boolean napClose;

    private List<Integer> unusedIntList = new ArrayList<Integer>();
    private List<Integer> unusedIntList2 = new ArrayList<Integer>();
    private int unusedInt = 0;

    private LeBottomSheet customRepeatSheet;
    /**
     * Repeat mask restored when the assigned-date switch is turned off. loadAlarmData sets it to
     * Alarm.ONCE.
     */
    private int defaultDayOfWeek;
    /**
     * Set by the shift-cycle wheel. On confirm the cycle list is rebuilt only when this is true.
     */
    private boolean scheduleDaysChanged = false;
    /**
     * Short weekday names read by reflection in loadWeekdayNames and indexed by Calendar day
     * constant. The value is null if the reflective read failed.
     */
    private String[] weekdayNames;

    private View remarksRow;
    private TextView workNotifyText;
    private TextView morningCallText;

    private TextView customTypeText;
    private View alarmTypeRow;

    private View workScheduleContainer;
    private View scheduleCountContainer;
    private View workStartContainer;

    private RecyclerView scheduleList;
    private AlarmWorkListAdapter workListAdapter;

    private RecyclerView medicalAlarmList;
    private AlarmMedicalListAdapter medicalListAdapter;

    private MarqueeTextView scheduleCount;
    private MarqueeTextView scheduleStart;
    private MarqueeTextView napText;

    private View napSettingContainer;
    private TextView medicalTypeText;
    private View medicalContainer;
    private View addMedicalContainer;
    private View medicalStartDayContainer;
    private View medicalRepeatContainer;
    private TextView addMedicalText;
    private MarqueeTextView medicalStartDay;
    private MarqueeTextView medicalRepeatType;

    private TextView medicalStartDayTitle;

    /**
     * Last position reported by the color picker. saveAlarm reads the picker itself, not this
     * field.
     */
    private int colorIndex;
    /**
     * Assigned date and time of day mirrored from the wheels. month is a zero-based Calendar
     * month, so every display adds 1, and hour runs from 0 to 23.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    /**
     * Nap settings shown in the morning-call row and used to seed the nap dialog. Both nap wheels
     * map index i to value i + 1, so 5 sits at index 4.
     */
    private int napInterval = 5;
    private int napTimes = 5;

    /**
     * Length of the shift cycle in days. After a load or a rebuild it equals the number of entries
     * in workTimes.
     */
    private int scheduleDays;

    /**
     * Scratch date shared by the shift start dialog and the medical start dialog. startMonth is
     * zero-based like month above, while WheelTime works with 1 to 12.
     */
    private int startYear;
    private int startMonth;
    private int startDay;

    /**
     * Used only inside saveAlarm to build the shift content string.
     */
    StringBuilder workAlarmBuilder;

    /**
     * One entry per day of the shift cycle, in cycle order. workListAdapter shows them, and
     * saveAlarm serialises them as comma-separated code:hour:minute items.
     */
    private List<AlarmForWork> workTimes = new ArrayList<AlarmForWork>();
    /**
     * Dose times shown by medicalListAdapter, at most 8, since the add handler stops there and
     * hides its row. saveAlarm serialises them as comma-separated hour:minute items.
     */
    private List<MedicalAlarm> medicalTimes = new ArrayList<MedicalAlarm>();

    /**
     * Number of entries parsed or defaulted by updateMedicalTimeList.
     */
    private int medicalCount;
    /**
     * Weekday bitmask for the custom weekly medical repeat, bit 0 Monday through bit 6 Sunday, in
     * the order of the week grid. 0 means no day picked, which the custom dialog refuses on
     * confirm.
     */
    private int medicalDaySelect = 0;
    /**
     * Staging values of the custom medical dialog, copied into the alarm by its confirm button.
     * The type is 3 for days, 6 for weeks, 4 for months and 5 for years, as the unit labels set
     * them. The interval is never below 2.
     */
    int medicalCustomType;
    int medicalCustomContent;
    int medicalStartDayValue;

    /**
     * Labels of the after-ring actions, indexed by the alarm's finish_after_action. They are
     * loaded in onCreateView before loadAlarmData, which indexes them.
     */
    private String[] callActionNames = null;

    //week order  Monday-Sunday
    private final int[] weekdayOrder = {Calendar.MONDAY, Calendar.TUESDAY,
            Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY,
            Calendar.SUNDAY};

    /**
     * Finds every view and wires the handlers, then runs setupWheels and loadAlarmData in that
     * order. The alarm therefore exists, and the widgets show its values, before the view is
     * returned. The handlers read the alarm field only when clicked, so they can be wired before
     * it is assigned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        View rootView = inflater.inflate(R.layout.fragment_alarm_setting_edit, container, false);

        timeWheel = rootView.findViewById(R.id.times_setting_date_time);
        dateWheel = rootView.findViewById(R.id.date_days);
        dateTipText = rootView.findViewById(R.id.times_date);
        colorPicker = rootView.findViewById(R.id.times_color_picker);
        saveButton = rootView.findViewById(R.id.times_setting_save);
        ringtoneRow = rootView.findViewById(R.id.times_setting_tone_tv);
        ringtoneSummary = rootView.findViewById(R.id.times_setting_ringtone_summary);
        willCallText = rootView.findViewById(R.id.times_will_call);
        remarkInput = rootView.findViewById(R.id.times_setting_remark_content);
        remarkClear = rootView.findViewById(R.id.times_setting_remark_content_clean);

        remarksRow = rootView.findViewById(R.id.times_setting_remarks_tv);

        // Each of the four type labels follows the same steps. It marks itself selected with white
        // text, marks the other three unselected, stores its type number in the alarm and rebuilds
        // the layout with updateVisibility(true, type). Passing true resets the shift and medical
        // lists to their defaults, so switching type away and back discards edited entries.
        customTypeText = rootView.findViewById(R.id.alarm_custom);
        customTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customTypeText.setSelected(true);
                morningCallText.setSelected(false);
                workNotifyText.setSelected(false);
                medicalTypeText.setSelected(false);
                customTypeText.setTextColor(getResources().getColor(R.color.le_white_color));
                morningCallText.setTextColor(getResources().getColor(R.color.ringtone_square_title_textcolor));
                workNotifyText.setTextColor(getResources().getColor(R.color.ringtone_square_title_textcolor));
                medicalTypeText.setTextColor(getResources().getColor(R.color.ringtone_square_title_textcolor));
                // Type 0 shows the plain time wheel, with either the repeat row or the
                // assigned-date rows.
                alarm.setType(0);
                updateVisibility(true, 0);
                EventTracker.event("SCSetCustomClk", EventIds.SETTING_PAGE).send();
            }
        });

        morningCallText = rootView.findViewById(R.id.alarm_morning_call);
        morningCallText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                morningCallText.setSelected(true);
                customTypeText.setSelected(false);
                workNotifyText.setSelected(false);
                medicalTypeText.setSelected(false);
                customTypeText.setTextColor(getResources().getColor(R.color.ringtone_square_title_textcolor));
                morningCallText.setTextColor(getResources().getColor(R.color.le_white_color));
                workNotifyText.setTextColor(getResources().getColor(R.color.ringtone_square_title_textcolor));
                medicalTypeText.setTextColor(getResources().getColor(R.color.ringtone_square_title_textcolor));
                // Type 2 adds the nap row and hides the assigned-date switch and the snooze row.
                alarm.setType(2);
                EventTracker.event("SCSetGetupClk", EventIds.SETTING_PAGE).send();
                updateVisibility(true, 2);
            }
        });

        medicalContainer = rootView.findViewById(R.id.medical_container);
        medicalTypeText = rootView.findViewById(R.id.alarm_medical);
        medicalTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                medicalTypeText.setSelected(true);
                morningCallText.setSelected(false);
                customTypeText.setSelected(false);
                workNotifyText.setSelected(false);
                medicalTypeText.setTextColor(getResources().getColor(R.color.le_white_color));
                customTypeText.setTextColor(getResources().getColor(R.color.ringtone_square_title_textcolor));
                morningCallText.setTextColor(getResources().getColor(R.color.ringtone_square_title_textcolor));
                workNotifyText.setTextColor(getResources().getColor(R.color.ringtone_square_title_textcolor));
                // Type 3 swaps the time wheel for the medical time list, and
                // updateVisibility(true, 3) refills that list with 9:00, 12:00 and 18:00.
                alarm.setType(3);
                updateVisibility(true, 3);
            }
        });
        // List rows report edits through medicalListener, which refreshes the repeat summary and
        // the add row.
        medicalAlarmList = rootView.findViewById(R.id.medical_alarm_list);
        medicalAlarmList.setLayoutManager(new LinearLayoutManager(getContext()));
        medicalListAdapter = new AlarmMedicalListAdapter(getActivity());
        // medicalListener is a field initialiser, so it already exists here although it is
        // declared at the end of the class.
        medicalListAdapter.setCallback(medicalListener);
        medicalAlarmList.setAdapter(medicalListAdapter);

        addMedicalContainer = rootView.findViewById(R.id.alarm_add_medical_container);
        addMedicalText = rootView.findViewById(R.id.alarm_add_medical);
        addMedicalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("testMedical", "mMedicalAdd click size = " + medicalTimes.size());
                EventTracker.event("SCSetDWAddClk", EventIds.SETTING_PAGE).send();
                // The list holds at most 8 times. A tap at that size does nothing, and the add row
                // is hidden once the eighth time is added.
                if (medicalTimes.size() < 8) {
                    // The new time is one hour after the latest hour in the list, capped at 23, at
                    // minute 0. For hours 9, 12 and 18 it is 19:00. With an empty list latestHour
                    // stays 0 and the time is 1:00. With 22 or 23 present it is 23:00, which can
                    // equal an existing entry; saveAlarm catches that case as a duplicate.
                    int latestHour = 0;
                    for (int i = 0; i < medicalTimes.size(); i++) {
                        if (medicalTimes.get(i).getHour() > latestHour) {
                            latestHour = medicalTimes.get(i).getHour();
                        }
                    }
                    MedicalAlarm item = new MedicalAlarm();
                    if (latestHour + 1 < 23) {
                        item.setHour(latestHour + 1);
                    } else {
                        item.setHour(23);
                    }
                    item.setMinute(0);
                    medicalTimes.add(item);
                    Log.d("testMedical", "mMedicalAdd mAlarmMedicalAdapter");

                    // Re-sorted with AlarmTimeComparator2 so the new entry takes its place before
                    // the adapter receives the list.
                    Collections.sort(medicalTimes, new AlarmTimeComparator2());

                    medicalListAdapter.setData(medicalTimes);
                    medicalListAdapter.notifyDataSetChanged();
                    // The repeat summary contains the number of times, so it is refreshed after
                    // each add.
                    updateMedicalRepeatText();
                    Log.d("testMedical", "mMedicalAdd mMedicalAlarms.size() = " + medicalTimes.size());
                    if (medicalTimes.size() == 8) {
                        addMedicalContainer.setVisibility(View.GONE);
                    }
                }
            }
        });
        medicalStartDayContainer = rootView.findViewById(R.id.medical_start_day_container);
        medicalStartDayContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("testMedical", "mAlarmMedicalStartContainer onclick");
                // The analytics label uses the same split as updateMedicalStartUI: custom types
                // below 3 show a ring day, the others a start date.
                EventTracker.event("SCSetDWDateClk", EventIds.SETTING_PAGE).put("type", alarm.getMedicalCustomType() < 3 ? "响铃" : "开始").send();
                // Monthly repeat (type 1) stores a day of month, so it gets a 1 to 31 wheel. The
                // other types store milliseconds and get a full date wheel. The row is hidden for
                // type 0, so this only runs for types 1 and up.
                if (alarm.getMedicalCustomType() == 1) {
                    showMedicalMonthDialog();
                } else {
                    showMedicalStartDialog(alarm.getMedicalCustomType());
                }
            }
        });
        medicalRepeatContainer = rootView.findViewById(R.id.medical_repeat_container);
        medicalRepeatContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("testMedical", "mAlarmMedicalRepeatContainer onclick");
                EventTracker.event("SCSetDWRepeatClk", EventIds.SETTING_PAGE).send();
                showMedicalRepeatDialog();
            }
        });
        medicalStartDayTitle = rootView.findViewById(R.id.medical_start_day_title);
        medicalStartDay = rootView.findViewById(R.id.medical_start_day);
        medicalRepeatType = rootView.findViewById(R.id.medical_alarm_repeat_type);

        workNotifyText = rootView.findViewById(R.id.alarm_work_notify);
        workNotifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                workNotifyText.setSelected(true);
                customTypeText.setSelected(false);
                morningCallText.setSelected(false);
                medicalTypeText.setSelected(false);
                medicalTypeText.setTextColor(getResources().getColor(R.color.ringtone_square_title_textcolor));
                customTypeText.setTextColor(getResources().getColor(R.color.ringtone_square_title_textcolor));
                morningCallText.setTextColor(getResources().getColor(R.color.ringtone_square_title_textcolor));
                workNotifyText.setTextColor(getResources().getColor(R.color.le_white_color));
                alarm.setType(1);
                EventTracker.event("SCSetShiftClk", EventIds.SETTING_PAGE).send();
                updateVisibility(true, 1);
            }
        });

        alarmTypeRow = rootView.findViewById(R.id.alarm_type);

        workScheduleContainer = rootView.findViewById(R.id.work_schedule_container);
        showingRow = rootView.findViewById(R.id.times_showing_tv);
        scheduleCountContainer = rootView.findViewById(R.id.work_schedule_count_container);
        // Opens the cycle-length wheel at the current length.
        scheduleCountContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.event("SCSetShiftCycleClk", EventIds.SETTING_PAGE).send();
                showScheduleCountDialog(scheduleDays);
            }
        });

        scheduleList = rootView.findViewById(R.id.times_list);
        scheduleList.setLayoutManager(new LinearLayoutManager(getContext()));
        workListAdapter = new AlarmWorkListAdapter(getActivity());
        scheduleList.setAdapter(workListAdapter);

        scheduleCount = rootView.findViewById(R.id.schedule_count);
        scheduleStart = rootView.findViewById(R.id.schedule_start);

        workStartContainer = rootView.findViewById(R.id.work_schedule_start_container);
        workStartContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.event("SCSetShiftStartDateClk", EventIds.SETTING_PAGE).send();
                showWorkStartDialog();
            }
        });

        repeatSettingRow = rootView.findViewById(R.id.show_setting_tv);
        repeatText = rootView.findViewById(R.id.repeat_text);
        // The repeat sheet is built on the first tap and reused afterwards. showRepeatDialog, and
        // the check position it sets, therefore run only once for this view.
        repeatSettingRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.event("SCSetAcEventAacrClk", EventIds.SETTING_PAGE).send();
                if(repeatSheet == null) {
                    repeatSheet = new LeBottomSheet(getContext());
                    showRepeatDialog(repeatSheet);
                }
                repeatSheet.appear();
            }
        });

        repeatDateText = rootView.findViewById(R.id.times_repeat_date);
        dateSettingRow = rootView.findViewById(R.id.show_setting_date_tv);
        daysSelectRow = rootView.findViewById(R.id.days_select_tv);
        assignTimeRow = rootView.findViewById(R.id.assign_time_switch);
        assignTimeSwitch = rootView.findViewById(R.id.assign_time_switcher);
        // Hands the switch state to onAssignTimeChanged, which moves the alarm between
        // assigned-date and repeat modes.
        assignTimeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAssignTimeChanged(assignTimeSwitch.isChecked());
                EventTracker.event("SCSetAcEventADClk", EventIds.SETTING_PAGE).put("state", assignTimeSwitch.isChecked() ? "开启" : "关闭").send();
            }
        });

        vibrateSwitch = rootView.findViewById(R.id.vibrate_switcher);
        vibrateSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVibrate(vibrateSwitch.isChecked());
                EventTracker.event("SCSetAcEventVibrationClk", EventIds.SETTING_PAGE)
                        .put("state", vibrateSwitch.isChecked() ? "开启" : "关闭")
                        .send();
            }
        });

        //edittext初始化
        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The clear icon shows only while the trimmed text is non-empty, so whitespace alone
            // keeps it hidden.
            @Override
            public void afterTextChanged(Editable s) {
                String curStr = s.toString().trim();
                remarkClear.setVisibility(TextUtils.isEmpty(curStr) ? View.GONE : View.VISIBLE);
            }
        });
        remarkClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged above, which hides the icon again.
                remarkInput.setText("");
                EventTracker.event("SCSetAcEventIBCloseClk", EventIds.SETTING_PAGE).send();
            }
        });

        napSettingContainer = rootView.findViewById(R.id.nap_setting_container);
        napText = rootView.findViewById(R.id.nap_text);
        // The dialog opens on the fragment's napInterval and napTimes fields, not on the alarm's
        // values.
        napSettingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.event("SCSetNapClk", EventIds.SETTING_PAGE).send();
                showNapDialog(napInterval, napTimes);
            }
        });

        snoozeSettingRow = rootView.findViewById(R.id.snooze_setting_tv);
        snoozeRepeatTip = rootView.findViewById(R.id.snooze_repeat_tip);
        snoozeSettingRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.event("SCSetAcEventAacrClk", EventIds.SETTING_PAGE).send();
                // Built once and reused, like the repeat sheet, so the snooze check position is
                // set only on the first open.
                if(snoozeSheet == null) {
                    snoozeSheet = new LeBottomSheet(getContext());
                    showSnoozeDialog(snoozeSheet);
                }
                snoozeSheet.appear();
            }
        });
        avatarView = (CircleImageView) rootView.findViewById(R.id.times_setting_avatar_icon);
        wallpaperView = (ImageView) rootView.findViewById(R.id.times_setting_tone_background_img);

        willCallActionRow = rootView.findViewById(R.id.times_will_call_action_container);
        willCallActionText = (TextView) rootView.findViewById(R.id.times_will_call_action);
        callActionNames = getResources().getStringArray(R.array.times_call_action);
        // setupWheels must run before loadAlarmData. It attaches the listeners and makes the
        // random color pick, which loadExistingAlarm then overrides through setSelectValue. It
        // also needs avatarView and willCallActionRow, which are found just above.
        setupWheels(getContext());
        // Assigns alarm and fills every widget. It needs callActionNames, which is loaded just
        // above.
        loadAlarmData(arguments);

        // The avatar and wallpaper pickers return through onActivityResult with request codes 1
        // and 2. Both receive the current star id, and the wallpaper picker also gets the current
        // wallpaper id.
        rootView.findViewById(R.id.times_setting_avatar_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.event("SCSetAcEventRhClk", EventIds.SETTING_PAGE).send();
                Intent intent = new Intent(getActivity(), StarAvatarActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("avatar_id", alarm.getStarmedia_id());
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });
        rootView.findViewById(R.id.times_setting_toning_picture_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.event("SCSetAcEventRbgClk", EventIds.SETTING_PAGE).send();
                Intent intent = new Intent(getActivity(), StarWallpaperActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("avatar_id", alarm.getStarmedia_id());
                bundle.putInt("wallpaper_id", alarm.getWallpaper_id());
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
        });
        viewCreated = true;
        return rootView;
    }

    /**
     * Logs an exposure event each time the screen comes to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventTracker.event("SCHomeAcExp", EventIds.HOME_PAGE).send();
    }

    /**
     * Configures the date wheel's look, wires the time and date listeners, and sets up the color
     * picker with a random initial color. It also attaches the save, ringtone, after-action and
     * remark-hint handlers. It runs before loadAlarmData, so nothing here can rely on the alarm's
     * final values.
     */
    private void setupWheels(Context context) {
        timeWheel.setOnTimeChangedListener(new TimeChangeListener());
        dateWheel.setVisibleItems(3, 0);
        dateWheel.setMinYear(Calendar.getInstance().get(Calendar.YEAR));
        dateWheel.setCenterTextSize(24);
        dateWheel.setItemTextSize(18);
        dateWheel.setCyclic(true);
        dateWheel.setCenterItemTextColor(getContext().getColor(R.color.star_clock_color_wheel_picker_center));
        dateWheel.getYear().setNormalTextColor(getContext().getColor(R.color.star_clock_color_wheel_picker_normal));
        dateWheel.getMonth().setNormalTextColor(getContext().getColor(R.color.star_clock_color_wheel_picker_normal));
        dateWheel.getDay().setNormalTextColor(getContext().getColor(R.color.star_clock_color_wheel_picker_normal));
        dateWheel.getYear().setItemStrokeWidth(1);
        dateWheel.getYear().setLabelStrokeWidth(1);
        dateWheel.getMonth().setLabelStrokeWidth(1);
        dateWheel.getMonth().setItemStrokeWidth(1);
        dateWheel.getDay().setItemStrokeWidth(1);
        dateWheel.getDay().setLabelStrokeWidth(1);

        dateWheel.setOnDateChangedListener(new DateWheelNew.OnDateChangedListener() {
            @Override
            public void onDateChanged(DateWheelNew dateWheel, int year, int month, int day) {
                // Changes count only in assigned-date mode. In repeat mode the alarm keeps its
                // zeroed date and its repeat mask.
                if (!isDefaultDate) {
                    try {
                        AlarmSettingEditFragment.this.year = year;
                        AlarmSettingEditFragment.this.month = month;
                        AlarmSettingEditFragment.this.day = day;
                        alarm.setYears(AlarmSettingEditFragment.this.year);
                        alarm.setMonth(AlarmSettingEditFragment.this.month);
                        alarm.setDays(AlarmSettingEditFragment.this.day);
                        // Any date pick turns the alarm into a single firing on that date,
                        // replacing its repeat mask.
                        alarm.setDay_of_week(Alarm.ON_DATE);
                        // The wheel's month is a zero-based Calendar month, so the tip adds 1:
                        // month index 2 and day 14 show as month 3, day 14.
                        dateTipText.setText(String.format(AlarmSettingEditFragment.this.getString(R.string.clock_open_alarm_tips), AlarmSettingEditFragment.this.year, AlarmSettingEditFragment.this.month + 1, AlarmSettingEditFragment.this.day));
                        // The time-left text is computed from alarm.getAlarmTime from now. Any
                        // exception in this block is printed and dropped, and the listener stays
                        // in place.
                        willCallText.setText(FileUtils.formatTimeLeft(alarm.getAlarmTime(Calendar.getInstance()).getTimeInMillis()));
                        willCallText.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //color picker
        int backgroundColor = getResources().getColor(android.R.color.white);
        int selectColor = getResources().getColor(R.color.clock_primary_bg);
        IndicatorTheme theme = new IndicatorTheme(backgroundColor, selectColor);
        theme.apply(getContext());
        int[] colors = new int[]{2, 3, 4, 5, 6};
        IndicatorAdapter indicatorAdapter = new IndicatorAdapter();
        indicatorAdapter.loadColors();
        indicatorAdapter.setSelectBackground(context.getColor(R.color.times_setting_color_select_background));
        colorPicker.setIndicatorAdapter(indicatorAdapter);
        colorPicker.setDataListener(new ColorPickerListener());
        // 随机选择一个色块
        int position = (int) ((Math.random() * 100) % indicatorAdapter.getItemCount());
        int[] positions = new int[]{position};
        colorPicker.setSelectPosition(positions);
        avatarView.setBorderColor(getContext().getColor(R.color.alarm_setting_avatar_border_color));
        dateSettingRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // loadAlarmData keeps this button hidden. saveAlarm is also public for callers outside the
        // fragment.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAlarm();
            }
        });
        ringtoneRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.event("SCSetAcEventNotificationsClk", EventIds.SETTING_PAGE).send();
                // The alarm itself travels as the "alarm" extra, and the result comes back with
                // request code 3.
                Intent intent = new Intent();
                intent.putExtra("alarm", alarm);
                // Resets the shared RingtoneSettings state and its play position before either
                // picker opens.
                RingtoneSettings.update(-1, System.currentTimeMillis());
                RingtoneSettings.getInstance().playPosition = 0;
                // AlarmLabels.useNormalRingtone chooses the picker. Only the other picker receives
                // the current ringtone id and volume as extras.
                if (AlarmLabels.useNormalRingtone(getContext())) {
                    intent.setClass(getContext(),AlarmNormalRingtoneActivity.class);
                } else {
                    String ringtoneName = ringtoneSummary.getText().toString().trim();
                    intent.setClass(getContext(), RingtoneActivity.class);
                    intent.putExtra("ring_id", alarm.getRingtone_id());
                    intent.putExtra("ring_volume", alarm.getVolume());
                }
                startActivityForResult(intent, 3);
            }
        });
        willCallActionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.event("SCSetAcEventAacrClk", EventIds.SETTING_PAGE).send();
                // The after-action sheet is built once and reused. onDestroyView closes it if it
                // is still showing.
                if(ringtoneSheet == null) {
                    ringtoneSheet = new LeBottomSheet(getContext());
                    showCallActionSheet(ringtoneSheet);
                }
                ringtoneSheet.appear();
            }
        });
        // The hint gets a 12dp span of its own, the true flag meaning density-independent pixels.
        // Its size is therefore set apart from the text the user types.
        SpannableString s = new SpannableString(getContext().getString(R.string.times_tips_remark));
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);
        s.setSpan(span, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        remarkInput.setHint(s);
        remarkInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.event("SCSetAcEventInputBoxClk", EventIds.SETTING_PAGE).send();
            }
        });

    }

    /**
     * Copies every wheel change into hour, minute and the alarm at once, then refreshes the
     * time-left text so it matches the wheel.
     */
    private class TimeChangeListener implements DateTimeWheel.OnTimeChangedListener {
        @Override
        public void onTimeChanged(DateTimeWheel view, int thisHour, int thisMin) {
            hour = thisHour;
            minute = thisMin;
            alarm.setHour(hour);
            alarm.setMinute(minute);
            willCallText.setText(FileUtils.formatTimeLeft(alarm.getAlarmTime(Calendar.getInstance()).getTimeInMillis()));
            willCallText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shown by saveAlarm when two medical times are equal. Confirm rebuilds medicalTimes from a
     * HashSet, keeping one of each group of entries that are equal under MedicalAlarm's equals and
     * hashCode. It then re-sorts, writes the content string, refreshes the list and calls
     * saveAlarm again. Cancel only closes the dialog and saves nothing.
     */
    private void showMergeDialog(){
        AlertDialog reNameDialog = new AlertDialog.Builder(getActivity()).create();
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.merge_alarm_dialog, null, false);
        contentView.findViewById(R.id.merge_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reNameDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.merge_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A HashSet has no order, so the sort below is what restores the list order.
                HashSet<MedicalAlarm> hashSet = new HashSet<>(medicalTimes);
                medicalTimes = new ArrayList<>(hashSet);
                Collections.sort(medicalTimes, new AlarmTimeComparator2());
                String tempContent = "";
                for (int i = 0; i < medicalTimes.size(); i++) {
                    // Items are hour:minute with no zero padding, separated by commas: 8:30 and
                    // 20:05 give "8:30,20:5".
                    tempContent = tempContent + medicalTimes.get(i).getHour() + ":" + medicalTimes.get(i).getMinute();
                    if (i < medicalTimes.size() - 1) {
                        tempContent = tempContent + ",";
                    }
                }
                medicalListAdapter.setData(medicalTimes);
                medicalListAdapter.notifyDataSetChanged();

                Log.d("testMedical", "showMergeDialog tempContent = " + tempContent);
                alarm.setWorkAlarmContent(tempContent);
                saveAlarm();
                reNameDialog.dismiss();
            }
        });
        reNameDialog.setView(contentView);
        reNameDialog.show();
        //获取对话框的宽度，设置对话框在屏幕的宽度与高度
        WindowManager.LayoutParams layoutParams = reNameDialog.getWindow().getAttributes();
        // The size, 290 by 170 dp, is set after show(), once the window exists and has applied its
        // own layout.
        layoutParams.width = DensityUtil.dp2px(290);
        layoutParams.height = DensityUtil.dp2px(170);
        reNameDialog.getWindow().setAttributes(layoutParams);
        reNameDialog.getWindow().setBackgroundDrawableResource(R.drawable.alarm_setting_dialog_bg);
    }

    /**
     * Validates and stores the edited alarm, then schedules it and leaves the screen. For type 3
     * it first looks for equal times and hands off to showMergeDialog; for type 1 it serialises
     * the shift days. A shift alarm, or any other alarm with an assigned date, whose first firing
     * is in the past gets a toast, and the method returns without saving, leaving the screen open.
     * Otherwise the remark and color are copied, the row is saved and the calendar event is
     * written in the background. The activity's onBackPressed then closes the screen.
     */
    public void saveAlarm() {
        if (alarm.getType() == 3) {
            boolean showDialog = false;
            // Pairwise scan for two entries with equal hour and minute; the flag breaks both loops
            // at the first pair. For 8:00, 12:00, 8:00 the pair at indexes 0 and 2 is found, the
            // merge dialog takes over, and nothing below runs.
            for(int i = 0;i < medicalTimes.size(); i++) {
                for(int j = i+1;j < medicalTimes.size(); j++){
                    if(medicalTimes.get(i).getHour() == medicalTimes.get(j).getHour() &&
                            medicalTimes.get(i).getMinute() == medicalTimes.get(j).getMinute()){
                        showDialog = true;
                        break;
                    }
                }
                if(showDialog){
                    break;
                }
            }
            if(showDialog){
                showMergeDialog();
                return;
            }

            // An empty list leaves the previous content string in the alarm.
            if (medicalTimes.size() != 0) {
                String tempContent = "";
                for (int i = 0; i < medicalTimes.size(); i++) {
                    tempContent = tempContent + medicalTimes.get(i).getHour() + ":" + medicalTimes.get(i).getMinute();
                    if (i < medicalTimes.size() - 1) {
                        tempContent = tempContent + ",";
                    }
                }
                alarm.setWorkAlarmContent(tempContent);
            }
        }
        if (alarm.getType() == 1) {
            workAlarmBuilder = new StringBuilder();
            for (int i = 0; i < workTimes.size(); i++) {
                AlarmForWork item = workTimes.get(i);
                int hour = item.getHour();
                int minute = item.getMinute();
                // Work type and notify flag share one number, the work type in bits 1 to 4 and the
                // notify flag in bit 0; updateWorkTimeList splits it with the same masks. Work
                // type 2 with notify 1 gives 3, so a default day is written as "3:7:30".
                int workType = item.getWorkType() | item.getNotifyType();
                String time =  workType + ":" + hour + ":" + minute;
                workAlarmBuilder.append(time);
                if (i < workTimes.size() - 1) {
                    workAlarmBuilder.append(",");
                }
            }
            alarm.setWorkAlarmContent(workAlarmBuilder.toString());
            Calendar alarmTime = alarm.getAlarmTime(Calendar.getInstance());
            // A shift alarm whose next firing, as computed by getAlarmTime, is already past is
            // refused before anything is stored.
            if (alarmTime.getTimeInMillis() < System.currentTimeMillis()) {
                Toast.makeText(getContext(), getContext().getString(R.string.times_tips_cannot_save), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            // Analytics only. The save event carries the wheel date, with the month plus one, when
            // a date is assigned.
            if (!assignTimeSwitch.isChecked()) {
                EventTracker.event("SCSetAcEventSaveClk", EventIds.SETTING_PAGE)
                        .put("time", alarm.getTime())
                        .put("type", AlarmResourceUtils.getAlarmTypeName(getActivity(), alarm.getType()))
                        .send();
            } else {
                String wheelDate = year + "/" + (month + 1) + "/" + day;
                EventTracker.event("SCSetAcEventSaveClk", EventIds.SETTING_PAGE)
                        .put("time", alarm.getTime())
                        .put("date", wheelDate)
                        .put("type", AlarmResourceUtils.getAlarmTypeName(getActivity(), alarm.getType()))
                        .send();
            }

            // Only assigned-date alarms are checked here. Repeat-mode alarms of these types pass
            // on to the save.
            if(!isDefaultDate) {
                Calendar alarmTime = alarm.getAlarmTime(Calendar.getInstance());
                if (alarmTime.getTimeInMillis() < System.currentTimeMillis()) {
                    Toast.makeText(getContext(), getContext().getString(R.string.times_tips_cannot_save), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        String remark = remarkInput.getText().toString();
        alarm.setRemark(remark);
        // The color is read from the picker's first selected position, the same value
        // ColorPickerListener stores on every change.
        alarm.setColor(colorPicker.getSelectItem().get(0));
        //保存闹钟
        Log.d("testMedical22", "saveAlarm startTime = " + alarm.getWorkStartTime());
        // save() inserts or updates the row. On success the shared DataStore reloads, and
        // saveMedicalAlarm writes the calendar event off the main thread; it runs for every type,
        // not only medical ones.
        if (alarm.save()) {
            DataStore.getInstance().reload();
            Toast.makeText(getContext(), getContext().getString(R.string.times_setting_clock_success), Toast.LENGTH_SHORT).show();
            saveMedicalAlarm();
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.times_setting_clock_failed), Toast.LENGTH_SHORT).show();
        }
        boolean should_alarm = true;
        // A one-time alarm whose next time is already past is left unscheduled, and every other
        // alarm is scheduled and opened. Both branches close the screen.
        if (alarm.getDay_of_week() == Alarm.ONCE) {
            Calendar alarmTime = alarm.getAlarmTime(Calendar.getInstance());
            if (alarmTime.getTimeInMillis() < System.currentTimeMillis()) {
                should_alarm = false;
            }
        }
        if (should_alarm) {
            AlarmScheduler.schedule(getContext(), alarm);
            alarm.openAlarm();
            getActivity().onBackPressed();
        } else {
            getActivity().onBackPressed();
        }
    }
    private View customView;

    /**
     * Fills the sheet with one row per entry in callActionNames. The tapped position is stored as
     * finish_after_action, which is also the index used to show the label on load, so the array
     * order and the stored values must stay aligned.
     */
    private void showCallActionSheet(LeBottomSheet bottomSheet) {
        List<Map<String, Object>> dataList = new ArrayList<>();
        for(String name : callActionNames) {
            Map<String, Object> map = new HashMap<>();
            map.put("tag", name);
            dataList.add(map);
        }
        String title = getString(R.string.clock_action_title);
        String cancel = getString(R.string.alarm_clock_cancel);
        bottomSheet.setCancelable(true);
        bottomSheet.setStyle(getContext(), dataList, new String[]{"tag"}, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 2 each log their own event. Any other position is stored without
                // an event.
                if (position == 0) {
                    EventTracker.event("SCSetAcEventAacrNoServiceClk", EventIds.SETTING_PAGE).send();
                } else if (position == 1) {
                    EventTracker.event("SCSetAcEventAacrWClk", EventIds.SETTING_PAGE).send();
                } else if (position == 2) {
                    EventTracker.event("SCSetAcEventAacrNClk", EventIds.SETTING_PAGE).send();
                }
                alarm.setFinish_after_action(position);
                willCallActionText.setText(callActionNames[position]);
                bottomSheet.disappear();
            }
        }, false, title, cancel, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.disappear();
            }
        });
    }

    /**
     * Seeds the date, shift start and time fields from now, then loads the alarm named by
     * STRING_CLOCK_ID or builds a new one. Missing arguments or an id of 0 mean a new alarm. An id
     * with no row calls deleteAlarm for that id and then also falls through to a new alarm. A new
     * alarm gets volume 80, repeat mode with a zeroed date, type 0, nap and snooze values of 5,
     * and a random star with matching wallpaper and ringtone. Last comes updateDateMode(true),
     * which also builds the type layout.
     */
    private void loadAlarmData(Bundle arguments) {
        year = Calendar.getInstance().get(Calendar.YEAR);
        month = Calendar.getInstance().get(Calendar.MONTH);
        day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        startYear = Calendar.getInstance().get(Calendar.YEAR);
        startMonth = Calendar.getInstance().get(Calendar.MONTH);
        startDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        // HOUR runs from 0 to 11, so 12 is added in the afternoon: 3 PM gives 3 + 12 = 15, and
        // noon gives 0 + 12 = 12.
        hour = Calendar.getInstance().get(Calendar.HOUR);
        if (Calendar.getInstance().get(Calendar.AM_PM) != Calendar.AM) {
            hour += 12;
        }
        minute = Calendar.getInstance().get(Calendar.MINUTE);
        int[] weekdays = {Calendar.MONDAY,
                Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
                Calendar.FRIDAY};
        List<Integer> weekList = new ArrayList<>();
        for (int i = 0; i < weekdays.length; i++) {
            weekList.add(weekdays[i]);
        }
        defaultDayOfWeek = Alarm.ONCE;

        saveButton.setVisibility(View.GONE);

        if (arguments != null) {
            // getInt returns 0 for a missing key, which counts the same as no id.
            int clockId = arguments.getInt("STRING_CLOCK_ID");
            if (clockId != 0) {
                alarm = LitePal.find(Alarm.class, clockId);
                if (alarm != null) {
                    isNewAlarm = false;
                    loadExistingAlarm();
                    return;
                } else {
                    // There is no row for this id, so its calendar event is removed in the
                    // background and a new alarm is built below.
                    deleteAlarm(clockId);
                }
            }
        }

        isNewAlarm = true;

        alarm = new Alarm();
        alarm.setVolume(80);

        // isDefaultDate starts true, so a newly created fragment takes this branch: the alarm
        // repeats by defaultDayOfWeek, with year, month and day all 0.
        if (isDefaultDate) {
            alarm.setDay_of_week(defaultDayOfWeek);

            alarm.setYears(0);
            alarm.setMonth(0);
            alarm.setDays(0);
        } else {
            alarm.setYears(year);
            alarm.setMonth(month);
            alarm.setDays(day);

            alarm.setDay_of_week(Alarm.ON_DATE);
        }
        alarm.setHour(hour);
        alarm.setMinute(minute);

        int defaultType = 0;
        alarm.setType(defaultType);

        int defaultInterval = 5;
        alarm.setNapInterval(defaultInterval);

        int defaultTimes = 5;
        alarm.setNapTimes(defaultTimes);

        int defaultSleep = 5;
        alarm.setSnooze(defaultSleep);

        // The star is picked first because its name filters the wallpaper and ringtone picks. An
        // empty name means no star exists, and both picks fall back to all wallpapers and to the
        // default ringtone.
        String singerStar = pickRandomStar();
        pickRandomWallpaper(singerStar);
        pickRandomRingtone(singerStar);
        int finish_after_action = alarm.getFinish_after_action();
        // finish_after_action indexes callActionNames directly, so a new alarm shows the label for
        // whatever value Alarm starts with.
        willCallActionText.setText(callActionNames[finish_after_action]);
        updateDateMode(true);
    }

    /**
     * Picks a random star, preferring those with a default wallpaper and falling back to all
     * stars. It stores the star's id in the alarm, loads its avatar with Glide and returns its
     * name. With no stars at all it returns an empty string and leaves the alarm's star id and the
     * avatar untouched.
     */
    public String pickRandomStar() {
        double random = Math.random();
        String name = "";
        List<StarMedia> starMedias = LitePal.where(" have_default_wallpaper = 1 ").find(StarMedia.class);
        if (starMedias.size() == 0) {
            starMedias = LitePal.findAll(StarMedia.class);
        }
        if (starMedias.size() == 0) {
            return name;
        }
        // Math.random() lies in [0,1), so the product picks an index in [0, size). For
        // size 3 and r = 0.47, the index is 1.
        int i = (int) (random * starMedias.size());
        if (starMedias != null && starMedias.size() > 0) {
            alarm.setStarmedia_id(starMedias.get(i).getId());
            // The border switches to the primary color only after the avatar has loaded. Returning
            // false lets Glide still put the image into the view.
            Glide.with(this).load(starMedias.get(i).getAvar())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            avatarView.setBorderColor(getResources().getColor(R.color.clock_primary_bg));
                            return false;
                        }
                    })
                    .apply(GlideOptions.placeholderOptions(R.drawable.ic_default_user_photo))
                    .into(avatarView);
            name = starMedias.get(i).getName();
        }
        return name;
    }

    /**
     * Chooses a wallpaper whose class_by_star contains the star name as a substring, or any
     * wallpaper when the name is empty, then stores its id and loads its image. When nothing
     * matches, the alarm keeps the wallpaper id it had and the view is not changed.
     */
    public void pickRandomWallpaper(String singerStar) {
        List<WallPaper> wallPapers;
        if (TextUtils.isEmpty(singerStar)) {
            wallPapers = LitePal.findAll(WallPaper.class);
        } else {
            wallPapers = LitePal.where(" class_by_star LIKE ?", "%" + singerStar + "%").find(WallPaper.class);
        }
        double random = Math.random();
        if (wallPapers.size() == 0) {
            return;
        }
        // Index from r in [0, 1): with 4 matches and r = 0.6 it is (int) 2.4 = 2.
        int index = (int) (random * wallPapers.size());
        if (wallPapers != null && wallPapers.size() > 0) {
            alarm.setWallpaper_id(wallPapers.get(index).getId());
            Glide.with(this).load(wallPapers.get(index).getMedia_path()).apply(GlideOptions.defaultOptions()).into(wallpaperView);
        }
    }

    /**
     * Picks a ringtone for the star and shows its name in the summary row. It falls back to the
     * default ringtone from JsonUtils when the name is empty or nothing matches, and shows that
     * name instead.
     */
    private void pickRandomRingtone(String singerStar) {
        if (TextUtils.isEmpty(singerStar)) {
            alarm.setDefaultRingtone();
            RingtoneMedia def_ring = JsonUtils.getDefaultRingtone();
            alarm.setRingtone_id(def_ring.get_id());
            ringtoneSummary.setText(def_ring.getName());
        } else {
            // Unlike the wallpaper query, this pattern has no % wildcards, so LIKE compares the
            // whole class_by_singer value with the star name.
            List<RingtoneMedia> ringtoneMedias = LitePal.where(" class_by_singer LIKE ?", singerStar).find(RingtoneMedia.class);
            double random = Math.random();
            if (ringtoneMedias.size() == 0) {
                alarm.setDefaultRingtone();
                RingtoneMedia def_ring = JsonUtils.getDefaultRingtone();
                alarm.setRingtone_id(def_ring.get_id());
                ringtoneSummary.setText(def_ring.getName());
                return;
            }
            // Same remainder method as the color pick: with 3 matches and r = 0.473, 47.3 % 3 =
            // 2.3 gives index 2.
            int rid = (int) ((random * 100) % ringtoneMedias.size());
            RingtoneMedia ringtoneMedia = ringtoneMedias.get(rid);
            alarm.setRingtone_id(ringtoneMedia.get_id());
            ringtoneSummary.setText(ringtoneMedia.getName());
        }

    }

    /**
     * Shows a stored alarm in this order: date mode from its repeat mask, time on the wheel, type
     * layout without the type row, then remark, color, avatar, wallpaper, ringtone, after-action,
     * vibrate, repeat and snooze texts. A missing avatar or wallpaper row is replaced with a
     * random pick, as for a new alarm.
     */
    private void loadExistingAlarm() {
        // The stored date and time in one calendar. For a repeat alarm the stored date is zeros;
        // the date wheel only receives this calendar in the assigned-date branch.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.set(alarm.getYears(), alarm.getMonth(), alarm.getDays(), alarm.getHour(), alarm.getMinute());
        if (alarm.getDay_of_week() != Alarm.ON_DATE) {
            updateDateMode(true);
            RepeatDays repeatDays = new RepeatDays(alarm.getDay_of_week());
            HashSet<Integer> repeat_days = repeatDays.getDays();
            int[] weekdays = new int[repeat_days.size()];
            int i = 0;

            for (Integer day_of_week : repeat_days) {
                weekdays[i] = day_of_week;
                ++i;
            }

        } else {
            year = alarm.getYears();
            month = alarm.getMonth();
            day = alarm.getDays();
            updateDateMode(false);
            dateWheel.setCalendar(calendar);

        }
        timeWheel.setCalendar(calendar);
        // Type-specific state is restored before or during updateVisibility(false, type), which
        // reads the stored content instead of defaults. For type 2 the nap fields are copied first
        // because updateVisibility calls updateNapText.
        if (alarm.getType() == 1) {
            updateVisibility(false, 1);
        } else if (alarm.getType() == 2) {
            napInterval = alarm.getNapInterval();
            napTimes = alarm.getNapTimes();
            napClose = alarm.getNapClose();
            updateVisibility(false, 2);
        } else if (alarm.getType() == 3) {
            updateVisibility(false, 3);
            // The custom medical staging fields start from the stored values, so the custom dialog
            // opens on them.
            medicalDaySelect = alarm.getMedicalDaySelect();
            medicalCustomType = alarm.getMedicalCustomType();
            medicalCustomContent = alarm.getMedicalCustomContent();
            Log.d("testWeek1", "updateAlarmToWidget mMedicalDaySelect = " + medicalDaySelect);
            Log.d("testWeek1", "updateAlarmToWidget mMedicalType = " + medicalCustomType);
            Log.d("testWeek1", "updateAlarmToWidget mMedicalContent = " + medicalCustomContent);
        } else {
            updateVisibility(false, 0);
        }
        remarkInput.setText(alarm.getRemark());
        // Overrides the random color chosen in setupWheels.
        colorPicker.setSelectValue(alarm.getColor());
        String singerStar = "";
        StarMedia avatarMedia = LitePal.find(StarMedia.class, alarm.getStarmedia_id());
        if (avatarMedia != null) {
            Glide.with(getContext()).load(avatarMedia.getAvar()).apply(GlideOptions.placeholderOptions(R.drawable.ic_default_user_photo)).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                    avatarView.setBorderColor(getResources().getColor(R.color.clock_primary_bg));
                    return false;
                }
            }).into(avatarView);
        } else {
            // No star row exists for the stored id, so a random star is picked and its name steers
            // the wallpaper fallback below. When the star is found the name stays empty, and a
            // missing wallpaper is then drawn from all wallpapers.
            singerStar = pickRandomStar();
        }
        WallPaper wallPaper = LitePal.find(WallPaper.class, alarm.getWallpaper_id());
        if (wallPaper != null) {
            // Wallpapers of type "default" are drawn from a bundled drawable instead of their
            // media path.
            if ("default".equals(wallPaper.getType())) {
                Glide.with(getContext()).load(R.drawable.save_default_wallpaper).into(wallpaperView);
            } else {
                Glide.with(getContext()).load(wallPaper.getMedia_path()).apply(GlideOptions.defaultOptions()).into(wallpaperView);
            }
        } else {
            pickRandomWallpaper(singerStar);
        }

        RingtoneMedia ringtoneMedia = LitePal.find(RingtoneMedia.class, alarm.getRingtone_id());
        // A missing ringtone row leaves the summary text as it was inflated.
        if (ringtoneMedia != null) {
            ringtoneSummary.setText(ringtoneMedia.getName());
        }

        int finish_after_action = alarm.getFinish_after_action();
        willCallActionText.setText(callActionNames[finish_after_action]);

        vibrateSwitch.setChecked(alarm.isVibrate());
        updateRepeatText();
        updateSnoozeText();
    }

    /**
     * Shows the rows of one alarm type and hides the rest. isNew true shows the type selector and
     * makes the shift and medical branches start from defaults; false hides the selector and loads
     * the stored lists. Type 1 keeps only the shift section and snooze row. Type 2 keeps the time
     * wheel with nap, repeat and remarks, and type 3 the medical section. Type 0 keeps the wheel
     * with either the repeat row or the date rows, depending on whether day_of_week is
     * Alarm.ON_DATE.
     */
    private void updateVisibility(boolean isNew, int type) {
        if(isNew) {
            alarmTypeRow.setVisibility(View.VISIBLE);
        }
        else {
            alarmTypeRow.setVisibility(View.GONE);
        }
        if (type == 1) {
            workScheduleContainer.setVisibility(View.VISIBLE);
            medicalContainer.setVisibility(View.GONE);
            showingRow.setVisibility(View.GONE);
            timeWheel.setVisibility(View.GONE);
            assignTimeRow.setVisibility(View.GONE);
            repeatSettingRow.setVisibility(View.GONE);
            dateSettingRow.setVisibility(View.GONE);
            daysSelectRow.setVisibility(View.GONE);
            napSettingContainer.setVisibility(View.GONE);
            remarksRow.setVisibility(View.GONE);
            snoozeSettingRow.setVisibility(View.VISIBLE);
            // Rebuilds workTimes either from defaults or from the stored content.
            updateWorkTimeList(isNew);
        } else if (type == 2) {
            workScheduleContainer.setVisibility(View.GONE);
            medicalContainer.setVisibility(View.GONE);
            napSettingContainer.setVisibility(View.VISIBLE);
            repeatSettingRow.setVisibility(View.VISIBLE);
            // Morning-call alarms reuse the repeat row under their own title.
            repeatText.setText(getString(R.string.morning_call_repeat));

            showingRow.setVisibility(View.VISIBLE);
            remarksRow.setVisibility(View.VISIBLE);
            timeWheel.setVisibility(View.VISIBLE);
            assignTimeRow.setVisibility(View.GONE);
            dateSettingRow.setVisibility(View.GONE);
            daysSelectRow.setVisibility(View.GONE);
            snoozeSettingRow.setVisibility(View.GONE);
            updateNapText();
        } else if (type == 3) {
            medicalContainer.setVisibility(View.VISIBLE);
            workScheduleContainer.setVisibility(View.GONE);
            showingRow.setVisibility(View.GONE);
            timeWheel.setVisibility(View.GONE);
            assignTimeRow.setVisibility(View.GONE);
            dateSettingRow.setVisibility(View.GONE);
            napSettingContainer.setVisibility(View.GONE);
            repeatSettingRow.setVisibility(View.GONE);
            snoozeSettingRow.setVisibility(View.GONE);
            updateMedicalStartUI();
            updateMedicalTimeList(isNew);
        } else {
            workScheduleContainer.setVisibility(View.GONE);
            medicalContainer.setVisibility(View.GONE);
            napSettingContainer.setVisibility(View.GONE);
            if (isNew) {
                if (alarm.getDay_of_week() == Alarm.ON_DATE) {
                    repeatSettingRow.setVisibility(View.GONE);
                    dateSettingRow.setVisibility(View.VISIBLE);
                    daysSelectRow.setVisibility(View.VISIBLE);
                } else {
                    repeatSettingRow.setVisibility(View.VISIBLE);
                    repeatText.setText(getString(R.string.times_repeat));
                    dateSettingRow.setVisibility(View.GONE);
                    daysSelectRow.setVisibility(View.GONE);
                }
            } else {
                if (alarm.getDay_of_week() == Alarm.ON_DATE) {
                    dateSettingRow.setVisibility(View.VISIBLE);
                    daysSelectRow.setVisibility(View.VISIBLE);
                    repeatSettingRow.setVisibility(View.GONE);
                } else {
                    repeatSettingRow.setVisibility(View.VISIBLE);
                    repeatText.setText(getString(R.string.times_repeat));
                    dateSettingRow.setVisibility(View.GONE);
                    daysSelectRow.setVisibility(View.GONE);
                }
            }
            showingRow.setVisibility(View.VISIBLE);
            timeWheel.setVisibility(View.VISIBLE);
            assignTimeRow.setVisibility(View.VISIBLE);
            remarksRow.setVisibility(View.VISIBLE);
            snoozeSettingRow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets the user pick the first day of the shift cycle. The wheel reports months 1 to 12, which
     * are stored back as the zero-based startMonth. Confirm converts the date, at the current time
     * of day, to milliseconds in workStartTime and updates the row text.
     */
    public void showWorkStartDialog(){
        View pickView = LayoutInflater.from(getContext()).inflate(R.layout.alarm_widget_date_wheel_dialog, null);
        final LeBottomSheet bottomSheet = new LeBottomSheet(getContext());
        WheelTime wheelTime = pickView.findViewById(R.id.date_wheel);
        TextView title = pickView.findViewById(R.id.title);
        title.setText(R.string.work_schedule_start);
        // WheelTime takes 1-based months, so startMonth 0 (January) is passed as 1.
        wheelTime.setDate(startYear,startMonth + 1,startDay);
        wheelTime.setOnDateChangedListener(new WheelTime.OnDateChangedListener() {
            @Override
            public void onDateChanged(WheelTime view, int year, int month, int day) {
                startYear = year;
                startMonth = month - 1;
                startDay = day;
            }

            @Override
            public void onLunarDateChanged(WheelTime view, int year, int month, int day, boolean isLeapMonth) {
            }
        });
        pickView.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.getInstance keeps the current time of day; only the date fields are
                // replaced.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR,startYear);
                calendar.set(Calendar.MONTH,startMonth);
                calendar.set(Calendar.DAY_OF_MONTH,startDay);
                Log.d("testMedical22", "onSetStartDayClick setWorkStartTime");
                alarm.setWorkStartTime(calendar.getTimeInMillis());
                scheduleStart.setText(String.format(getString(R.string.work_schedule_start_time),startYear,startMonth + 1,startDay));
                EventTracker.event("SCSetSSDConfirmClk", EventIds.SETTING_PAGE).
                        put("date",startYear + "/" + (startMonth+1) + "/" +startDay).send();
                bottomSheet.dismiss();
            }
        });
        pickView.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
            }
        });
        bottomSheet.setStyle(pickView);
        bottomSheet.show();
    }

    /**
     * Fills workTimes for the shift layout. A new alarm gets four days at 7:30 with work type 2
     * and notify 1, the content "3:7:30" four times, and a start of now. An existing alarm gets
     * one entry per comma-separated content item, with the cycle start read from workStartTime, or
     * today when that is 0 or less.
     */
    private void updateWorkTimeList(boolean isNew) {
        Calendar calendar = Calendar.getInstance();
        workTimes.clear();
        if(isNew){
            scheduleDays = 4;
            startYear = calendar.get(Calendar.YEAR);
            startMonth = calendar.get(Calendar.MONTH);
            startDay = calendar.get(Calendar.DAY_OF_MONTH);
            StringBuilder builder = new StringBuilder();
            for(int i = 0;i < 4; i++){
                AlarmForWork item = new AlarmForWork();
                item.setIndex(i);
                item.setHour(7);
                item.setMinute(30);
                item.setWorkType(2);
                item.setNotifyType(1);
                workTimes.add(item);
                builder.append("3:7:30");
                if(i < 3 ){
                    builder.append(",");
                }
            }
            alarm.setWorkAlarmContent(builder.toString());
            Log.d("testMedical22", "updateWorkTimeList setWorkStartTime");
            alarm.setWorkStartTime(calendar.getTimeInMillis());
        }else {
            String workAlarm = alarm.getWorkAlarmContent();
            // With no stored content the alarm gets four default days, and the content string
            // stays null until saveAlarm writes it.
            if(workAlarm == null){
                scheduleDays = 4;
                for(int i = 0;i < 4; i++){
                    AlarmForWork item = new AlarmForWork();
                    item.setHour(7);
                    item.setMinute(30);
                    item.setWorkType(2);
                    item.setNotifyType(1);
                    workTimes.add(item);
                }
            }else {
                // Each item is code:hour:minute. An item that doesn't split into exactly three
                // parts becomes the 7:30 default day and keeps its place in the cycle.
                String[] time = workAlarm.split(",");
                scheduleDays = time.length;
                for (int j = 0; j < time.length; j++) {
                    AlarmForWork item = new AlarmForWork();
                    item.setIndex(j);
                    String[] timeString = time[j].split(":");
                    if(timeString.length != 3){
                        item.setHour(7);
                        item.setMinute(30);
                        item.setWorkType(2);
                        item.setNotifyType(1);
                    }else {
                        // Splits the combined code: mask 0x1E keeps bits 1 to 4 as the work type,
                        // and 0x01 keeps bit 0 as the notify flag. Code 3 gives work type 2 and
                        // notify 1, and code 4 gives work type 4 and notify 0. A part that is not
                        // a number throws NumberFormatException here.
                        int workType = Integer.parseInt(timeString[0]) & 0x1E;
                        int notifyType = Integer.parseInt(timeString[0]) & 0x01;
                        item.setWorkType(workType);
                        item.setNotifyType(notifyType);
                        item.setHour(Integer.parseInt(timeString[1]));
                        item.setMinute(Integer.parseInt(timeString[2]));
                    }
                    workTimes.add(item);
                }
            }
            long startTime = alarm.getWorkStartTime();
            Calendar start = Calendar.getInstance();
            // 0 or less means no start was stored, so the cycle starts today.
            if(startTime > 0){
                start.setTimeInMillis(startTime);
            }
            startYear = start.get(Calendar.YEAR);
            startMonth = start.get(Calendar.MONTH);
            startDay = start.get(Calendar.DAY_OF_MONTH);
        }
        workListAdapter.setData(workTimes);
        workListAdapter.notifyDataSetChanged();
        scheduleCount.setText(String.format(getString(R.string.work_schedule_count),scheduleDays));
        scheduleStart.setText(String.format(getString(R.string.work_schedule_start_time),startYear,startMonth + 1,startDay));
    }

    /**
     * Refreshes the start-day row for the current medical repeat type and hides it for type 0.
     * workStartTime is read as a day of month for type 1 and as milliseconds for types 2 and up. A
     * missing value shows as today; for type 1 and types 3 and up it is also written back, while
     * for type 2 a 0 is shown as today but stays 0.
     */
    private void updateMedicalStartUI() {
        if (alarm.getMedicalCustomType() == 0) {
            medicalStartDayContainer.setVisibility(View.GONE);
            Log.d("testMedical22", "updateMedicalStartUI mAlarmMedicalStartContainer.setVisibility(View.VISIBLE)");
        } else {
            medicalStartDayContainer.setVisibility(View.VISIBLE);
            long time = alarm.getWorkStartTime();
            Log.d("testMedical22", "updateMedicalStartUI StartTime = " + time);
            Log.d("testMedical22", "updateMedicalStartUI mAlarmMedicalStartContainer.setVisibility(View.VISIBLE)");
            if (alarm.getMedicalCustomType() < 3) {
                medicalStartDayTitle.setText(getString(R.string.alarm_clock_alarm_day));
                if (alarm.getMedicalCustomType() == 1) {
                    // Type 1 keeps a day of month in the long field, so 15 shows as day 15.
                    // Milliseconds left by another type fall outside 1 to 31 and are replaced by
                    // today's day of month.
                    int day = (int) time;
                    if (0 < time && time <= 31) {
                        medicalStartDay.setText(String.format(getString(R.string.alarm_medical_alarm_month), day));
                    } else {
                        day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                        medicalStartDay.setText(String.format(getString(R.string.alarm_medical_alarm_month), day));
                        Log.d("testMedical22", "updateMedicalStartUI setWorkStartTime");
                        alarm.setWorkStartTime(day);
                    }
                } else if (alarm.getMedicalCustomType() == 2) {
                    Calendar calendar = Calendar.getInstance();
                    if (time != 0) {
                        calendar.setTimeInMillis(time);
                    }
                    medicalStartDay.setText(String.format(getString(R.string.work_schedule_start_time), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
                }
            } else {
                // Types 3 and up treat the field as a start date in milliseconds.
                Calendar calendar = Calendar.getInstance();
                Log.d("testMedical22", "updateMedicalStartUI time = " + time);
                if (time != 0) {
                    calendar.setTimeInMillis(time);
                } else {
                    alarm.setWorkStartTime(calendar.getTimeInMillis());
                }
                medicalStartDayTitle.setText(getString(R.string.alarm_clock_start_day));
                medicalStartDay.setText(String.format(getString(R.string.work_schedule_start_time), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
            }
        }
    }

    /**
     * Fills medicalTimes for the medical layout. A new alarm gets 9:00, 12:00 and 18:00 with
     * matching content. An existing alarm gets one entry per comma-separated hour:minute item, or
     * the same three defaults when the content is null. The list is then sorted and handed to the
     * adapter, and the add row is hidden at 8 entries. This method never shows the add row again;
     * medicalListener does that.
     */
    private void updateMedicalTimeList(boolean isNew) {
        Log.d("testMedical", "updateMedicalTimeList isNew = " + isNew);
        Calendar calendar = Calendar.getInstance();
        medicalTimes.clear();
        if (isNew) {
            medicalCount = 3;
            StringBuilder builder = new StringBuilder();
            MedicalAlarm item = new MedicalAlarm();
            item.setHour(9);
            item.setMinute(0);
            medicalTimes.add(item);
            builder.append("9:00");

            item = new MedicalAlarm();
            item.setHour(12);
            item.setMinute(0);
            medicalTimes.add(item);
            builder.append(",");
            builder.append("12:00");

            item = new MedicalAlarm();
            item.setHour(18);
            item.setMinute(0);
            medicalTimes.add(item);
            builder.append(",");
            builder.append("18:00");

            alarm.setWorkAlarmContent(builder.toString());
            medicalRepeatType.setText(String.format(getActivity().getString(R.string.alarm_medical_repeat_every_day), medicalTimes.size()));
        } else {
            String workAlarm = alarm.getWorkAlarmContent();
            if (workAlarm == null) {
                medicalCount = 3;
                StringBuilder builder = new StringBuilder();
                MedicalAlarm item = new MedicalAlarm();
                item.setHour(9);
                item.setMinute(0);
                medicalTimes.add(item);

                item = new MedicalAlarm();
                item.setHour(12);
                item.setMinute(0);
                medicalTimes.add(item);

                item = new MedicalAlarm();
                item.setHour(18);
                item.setMinute(0);
                medicalTimes.add(item);
            } else {
                String[] time = workAlarm.split(",");
                medicalCount = time.length;
                for (int j = 0; j < time.length; j++) {
                    MedicalAlarm item = new MedicalAlarm();
                    String[] timeString = time[j].split(":");
                    // An item that doesn't split into hour and minute gets hour 9 + 3 × its index,
                    // so the third item (index 2) becomes 15:00.
                    if(timeString.length != 2){
                        item.setHour(j * 3 + 9);
                        item.setMinute(0);
                    }else {
                        item.setHour(Integer.parseInt(timeString[0]));
                        item.setMinute(Integer.parseInt(timeString[1]));
                    }
                    medicalTimes.add(item);
                }
            }
            // Existing alarms get the full repeat summary, while new ones get the every-day
            // wording with a count of 3.
            medicalRepeatType.setText(medicalRepeatToString());
        }
        Log.d("testMedical", "updateMedicalTimeList mMedicalAlarms size = " + medicalTimes.size());
        Collections.sort(medicalTimes, new AlarmTimeComparator2());
        medicalListAdapter.setData(medicalTimes);
        medicalListAdapter.notifyDataSetChanged();

        if (medicalTimes.size() == 8) {
            addMedicalContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Switches between repeat mode (true) and assigned-date mode (false). It sets isDefaultDate,
     * the switch, the date wheel, the date rows and the time-left text. For a new alarm it also
     * highlights the label of alarm.getType() and calls updateVisibility(true, type), so it must
     * run after the alarm has its type. For an existing alarm, loadExistingAlarm does the layout
     * itself afterwards.
     */
    private void updateDateMode(boolean isDefaultDate) {
        if (isDefaultDate) {
            this.isDefaultDate = isDefaultDate;
            assignTimeSwitch.setChecked(false);
            dateWheel.setVisibility(View.GONE);
            dateSettingRow.setVisibility(View.GONE);
            repeatSettingRow.setVisibility(View.VISIBLE);
            willCallText.setVisibility(View.VISIBLE);
            willCallText.setText(FileUtils.formatTimeLeft(alarm.getAlarmTime(Calendar.getInstance()).getTimeInMillis()));
        } else {
            this.isDefaultDate = false;
            assignTimeSwitch.setChecked(true);
            dateWheel.setVisibility(View.VISIBLE);
            repeatSettingRow.setVisibility(View.GONE);
            dateSettingRow.setVisibility(View.VISIBLE);
            // Month + 1 because month is a zero-based Calendar month.
            dateTipText.setText(String.format(getString(R.string.clock_open_alarm_tips), year, month + 1, day));
            willCallText.setVisibility(View.VISIBLE);
            willCallText.setText(FileUtils.formatTimeLeft(alarm.getAlarmTime(Calendar.getInstance()).getTimeInMillis()));
        }
        if (isNewAlarm) {
            if (alarm.getType() == 2) {
                customTypeText.setSelected(false);
                customTypeText.setTextColor(getResources().getColor(R.color.ringtone_square_title_textcolor));
                morningCallText.setTextColor(getResources().getColor(R.color.le_white_color));
                workNotifyText.setTextColor(getResources().getColor(R.color.ringtone_square_title_textcolor));
                medicalTypeText.setTextColor(getResources().getColor(R.color.ringtone_square_title_textcolor));
                morningCallText.setSelected(true);
                workNotifyText.setSelected(false);
                medicalTypeText.setSelected(false);
                updateVisibility(true, 2);
            } else if (alarm.getType() == 1) {
                customTypeText.setSelected(false);
                morningCallText.setSelected(false);
                medicalTypeText.setSelected(false);
                workNotifyText.setSelected(true);
                customTypeText.setTextColor(getResources().getColor(R.color.ringtone_square_title_textcolor));
                morningCallText.setTextColor(getResources().getColor(R.color.ringtone_square_title_textcolor));
                medicalTypeText.setTextColor(getResources().getColor(R.color.ringtone_square_title_textcolor));
                workNotifyText.setTextColor(getResources().getColor(R.color.le_white_color));
                updateVisibility(true, 1);
            } else if (alarm.getType() == 3) {
                customTypeText.setSelected(false);
                morningCallText.setSelected(false);
                workNotifyText.setSelected(false);
                medicalTypeText.setSelected(true);
                customTypeText.setTextColor(getResources().getColor(R.color.ringtone_square_title_textcolor));
                morningCallText.setTextColor(getResources().getColor(R.color.ringtone_square_title_textcolor));
                workNotifyText.setTextColor(getResources().getColor(R.color.ringtone_square_title_textcolor));
                medicalTypeText.setTextColor(getResources().getColor(R.color.le_white_color));
                updateVisibility(true, 3);
            } else {
                customTypeText.setSelected(true);
                morningCallText.setSelected(false);
                workNotifyText.setSelected(false);
                medicalTypeText.setSelected(false);
                customTypeText.setTextColor(getResources().getColor(R.color.le_white_color));
                morningCallText.setTextColor(getResources().getColor(R.color.ringtone_square_title_textcolor));
                workNotifyText.setTextColor(getResources().getColor(R.color.ringtone_square_title_textcolor));
                medicalTypeText.setTextColor(getResources().getColor(R.color.ringtone_square_title_textcolor));
                updateVisibility(true, 0);
            }
        }
    }

    /**
     * Only the first selected position counts; it goes into colorIndex and into the alarm's color.
     */
    private class ColorPickerListener implements IndicatorPicker.OnDataChangedListener {

        @Override
        public void onDataChanged(IndicatorPicker successive, List<Integer> positions) {
            colorIndex = positions.get(0);
            alarm.setColor(positions.get(0));
        }
    }

    /**
     * Applies the star returned by the avatar picker. Ids of 0 or below, as when the result has no
     * res_id, leave the avatar unchanged.
     */
    public void updateAvatar(int avatarId) {
        if (avatarId > 0) {
            alarm.setStarmedia_id(avatarId);
            StarMedia media = LitePal.find(StarMedia.class, avatarId);
            Glide.with(getContext()).load(media.getAvar()).apply(GlideOptions.placeholderOptions(R.drawable.ic_default_user_photo)).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {

                    avatarView.setBorderColor(getResources().getColor(R.color.clock_primary_bg));
                    return false;
                }
            }).into(avatarView);
        }
    }

    /**
     * Applies the wallpaper returned by the picker and loads its image.
     */
    private void updateWallpaper(int wallpaperId) {
        alarm.setWallpaper_id(wallpaperId);
        WallPaper wallPaper = LitePal.find(WallPaper.class, wallpaperId);
        Glide.with(getContext()).load(wallPaper.getMedia_path()).apply(GlideOptions.defaultOptions()).into(wallpaperView);

    }

    /**
     * Stores a positive ringtone id and shows its name when its row exists. Ids of 0 or below are
     * ignored.
     */
    private void updateRingtone(int ringtoneId) {
        if (ringtoneId > 0) {
            alarm.setRingtone_id(ringtoneId);
            RingtoneMedia ringtoneMedia = LitePal.find(RingtoneMedia.class, alarm.getRingtone_id());
            if (ringtoneMedia != null) {
                ringtoneSummary.setText(ringtoneMedia.getName());
            }
        }
    }

    private void setVibrate(boolean isChecked) {
        alarm.setVibrate(isChecked);
    }

    /**
     * Switching on sets ON_DATE, shows the date rows and resets the date wheel to today. Switching
     * off restores defaultDayOfWeek and the repeat row. The alarm's date is then kept or reset: on
     * keeps a stored non-zero year, month and day and fills any zero with today's value, while off
     * zeroes all three, the same form a new repeat alarm has.
     */
    private void onAssignTimeChanged(boolean isChecked) {
        if (isChecked) {
            isDefaultDate = false;
            repeatSettingRow.setVisibility(View.GONE);
            dateSettingRow.setVisibility(View.VISIBLE);
            daysSelectRow.setVisibility(View.VISIBLE);
            dateWheel.setVisibility(View.VISIBLE);
            dateTipText.setText(String.format(getString(R.string.clock_open_alarm_tips), year, month + 1, day));
            alarm.setDay_of_week(Alarm.ON_DATE);
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            dateWheel.setCalendar(calendar);
        } else {
            isDefaultDate = true;
            repeatSettingRow.setVisibility(View.VISIBLE);
            dateSettingRow.setVisibility(View.GONE);
            daysSelectRow.setVisibility(View.GONE);
            dateWheel.setVisibility(View.GONE);
            alarm.setDay_of_week(defaultDayOfWeek);
            updateRepeatText();
        }

        Calendar calendar = Calendar.getInstance();
        // These locals shadow the year, month and day fields, which stay unchanged. For example,
        // switching on with a stored date of all zeros takes today's year, month and day.
        int year = isChecked ? (alarm.getYears() != 0 ? alarm.getYears() : calendar.get(Calendar.YEAR)) : 0;
        alarm.setYears(year);

        int month = isChecked ? (alarm.getMonth() != 0 ? alarm.getMonth() : calendar.get(Calendar.MONTH)) : 0;
        alarm.setMonth(month);

        int day = isChecked ? (alarm.getDays() != 0 ? alarm.getDays() : calendar.get(Calendar.DAY_OF_MONTH)) : 0;
        alarm.setDays(day);

        willCallText.setText(FileUtils.formatTimeLeft(alarm.getAlarmTime(Calendar.getInstance()).getTimeInMillis()));
    }

    /**
     * Routes picker results by request code: 1 is the avatar, 2 the wallpaper, 3 the ringtone plus
     * its volume. Only a non-null data intent is read. resultCode isn't checked, so a picker that
     * returns data on cancel still has it applied.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 1:
                    int avatarId = data.getIntExtra("res_id", 0);
                    updateAvatar(avatarId);
                    break;
                case 2:
                    int wallpaperId = data.getIntExtra("res_id", 0);
                    updateWallpaper(wallpaperId);
                    break;
                case 3:
                    int ringtoneId = data.getIntExtra("res_id", 0);
                    // -1 for the ring id or the volume means no change. A missing res_id reads as
                    // 0, which updateRingtone also ignores; a missing ring_volume defaults to -1
                    // and is skipped.
                    if (ringtoneId != -1) {
                        updateRingtone(ringtoneId);
                    }
                    int volume = data.getIntExtra("ring_volume", -1);
                    if (volume != -1) {
                        alarm.setVolume(volume);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Closes the after-action sheet if it is still showing when the view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (ringtoneSheet != null && ringtoneSheet.isShowing()) {
            ringtoneSheet.disappear();
        }
    }

    /**
     * Formats the nap row from the fragment's napInterval and napTimes.
     */
    private void updateNapText() {
        napText.setText(String.format(getString(R.string.alarm_nap_setting), napInterval, napTimes));
    }

    /**
     * Opens a fresh sheet with two wheels for the nap interval and count, and a switch for the
     * nap-close flag. Wheel index i stands for value i + 1, so the wheels open at interval - 1 and
     * times - 1. Wheel changes go to the fragment fields at once and to the alarm only on confirm,
     * while the switch writes the alarm immediately.
     */
    private void showNapDialog(int interval, int times) {
        final LeBottomSheet leBottomSheet = new LeBottomSheet(getContext());
        final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.alarm_morning_alarm_nap_setting_layout, null);
        TimeWheelTwo timeWheelTwo = (TimeWheelTwo) dialogView.findViewById(R.id.pick_nap_setting_wheel);
        timeWheelTwo.setRanges(60, 1, 15, 1);
        int selectHours = getResources().getColor(R.color.calendar_primary);
        timeWheelTwo.setCenterItemTextColor(selectHours);
        timeWheelTwo.setCurrentMinute(interval - 1);
        timeWheelTwo.setCurrentTimes(times - 1);
        final LeSwitch napSwitch = (LeSwitch) dialogView.findViewById(R.id.nap_switch_switcher);

        napSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarm.setNapClose(napSwitch.isChecked());
            }
        });

        napSwitch.setChecked(alarm.getNapClose());
        timeWheelTwo.setOnTimesChangedListener(new TimeWheelTwo.OnTimesChangedListener() {
            @Override
            public void onTimesChanged(TimeWheelTwo wheel, int minute, int times) {
                // Index 4 on both wheels means 5 minutes and 5 times.
                napInterval = minute + 1;
                napTimes = times + 1;
            }
        });
        View ok = dialogView.findViewById(R.id.day_count_confirm_button);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarm.setNapInterval(napInterval);
                alarm.setNapTimes(napTimes);
                updateNapText();
                EventTracker.event("SCSetNapConfirmClk", EventIds.SETTING_PAGE).put("time", String.valueOf(alarm.getNapInterval()))
                        .put("number", String.valueOf(alarm.getNapTimes()))
                        .put("state", alarm.getNapClose() ? "关闭" : "开启")
                        .send();
                leBottomSheet.dismiss();
            }
        });
        View cancel = dialogView.findViewById(R.id.day_count_cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leBottomSheet.dismiss();
            }
        });
        leBottomSheet.setStyle(dialogView);
        leBottomSheet.appear();
    }

    /**
     * Picks the cycle length, where wheel index i means i + 1 days. On confirm, if the wheel
     * moved, the cycle is rebuilt with every day at the 7:30 default, so edits to single days are
     * discarded.
     */
    private void showScheduleCountDialog(int schedule) {
        final LeBottomSheet scheduleSheet = new LeBottomSheet(getContext());
        final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.alarm_custom_day_count_pick_layout, null);
        TimeWheelOne timeWheelOne = dialogView.findViewById(R.id.pick_day_count_wheel);
        timeWheelOne.setStartTextVisiable(false);
        timeWheelOne.setDayRange(60, 1, 4);
        int centerItemTextColor = getResources().getColor(R.color.calendar_primary);
        timeWheelOne.setCenterItemTextColor(centerItemTextColor);
        timeWheelOne.setCurrentDay(schedule - 1);
        timeWheelOne.setOnDayChangedListener(new TimeWheelOne.OnDayChangedListener() {
            @Override
            public void onDayChanged(TimeWheelOne wheel, int day) {
                scheduleDaysChanged = true;
                // Index 6 means a 7-day cycle.
                scheduleDays = day + 1;
            }
        });
        View ok = dialogView.findViewById(R.id.day_count_confirm_button);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scheduleDaysChanged) {
                    workTimes.clear();
                    StringBuilder builder = new StringBuilder();
                    for (int j = 0; j < scheduleDays; j++) {
                        AlarmForWork item = new AlarmForWork();
                        item.setIndex(j);
                        item.setHour(7);
                        item.setMinute(30);
                        item.setWorkType(2);
                        item.setNotifyType(1);
                        workTimes.add(item);
                        builder.append("3:7:30");
                        if (j < 3) {
                            builder.append(",");
                        }
                    }
                    alarm.setWorkAlarmContent(builder.toString());
                    workListAdapter.setData(workTimes);
                    workListAdapter.notifyDataSetChanged();
                    scheduleCount.setText(String.format(getString(R.string.work_schedule_count), scheduleDays));
                }
                EventTracker.event("SCSetSCConfirmClk", EventIds.SETTING_PAGE).put("days", String.valueOf(scheduleDays)).send();
                scheduleSheet.dismiss();
            }
        });
        View cancel = dialogView.findViewById(R.id.day_count_cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleSheet.dismiss();
            }
        });
        scheduleSheet.setStyle(dialogView);
        scheduleSheet.appear();
    }

    /**
     * Picks the day of month for monthly repeat (type 1). The stored workStartTime is read as that
     * day, with 0 meaning today, and wheel index i means day i + 1. Confirm writes the day into
     * workStartTime and refreshes the row.
     */
    private void showMedicalMonthDialog() {
        final LeBottomSheet bottomSheet = new LeBottomSheet(getActivity());
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.alarm_medical_month_sheet_layout, null);
        TimeWheelOne timeWheelOne = itemView.findViewById(R.id.pick_medical_setting_wheel);
        int repeatType = alarm.getMedicalCustomType();
        timeWheelOne.setStartText(getActivity().getString(R.string.alarm_repeat_every_month));
        timeWheelOne.setEndText(getActivity().getString(R.string.alarm_day_text));
        timeWheelOne.setStartTextVisiable(true);
        int centerItemTextColor = getResources().getColor(R.color.calendar_primary);
        timeWheelOne.setCenterItemTextColor(centerItemTextColor);
        timeWheelOne.setDayRange(31, 1, 0);
        // For type 1 the field holds a day number, set either by the repeat sheet or by
        // updateMedicalStartUI.
        int count = (int) alarm.getWorkStartTime();
        Log.d("testMedical", "showMedicalMonthBottomSheet 0 count = " + count);
        if (count == 0) {
            Calendar calendar = Calendar.getInstance();
            count = calendar.get(Calendar.DAY_OF_MONTH);
        }
        medicalStartDayValue = count;
        Log.d("testMedical", "showMedicalMonthBottomSheet 1 count = " + count);
        timeWheelOne.setCurrentDay(medicalStartDayValue - 1);
        timeWheelOne.setOnDayChangedListener(new TimeWheelOne.OnDayChangedListener() {
            @Override
            public void onDayChanged(TimeWheelOne wheel, int day) {
                Log.d("testMedical", "onDateChanged day = " + day);
                medicalStartDayValue = day + 1;
            }
        });
        View ok = itemView.findViewById(R.id.day_count_confirm_button);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("testMedical22", "showMedicalMonthBottomSheet confirm_button setWorkStartTime");
                alarm.setWorkStartTime(medicalStartDayValue);
                Log.d("testMedical", "confirm_button StartTime = " + medicalStartDayValue);
                updateMedicalStartUI();
                bottomSheet.dismiss();
            }
        });
        View cancel = itemView.findViewById(R.id.day_count_cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
            }
        });
        bottomSheet.setStyle(itemView);
        bottomSheet.appear();
    }

    /**
     * Date picker for yearly repeat (type 2, titled as the ring day) and the custom types (titled
     * as the start day). It starts from workStartTime when that is non-zero, and otherwise from
     * the current startYear, startMonth and startDay. On confirm it stores the picked date, at the
     * current time of day, as milliseconds.
     */
    private void showMedicalStartDialog(int repeatType) {
        final View pickView = LayoutInflater.from(getContext()).inflate(R.layout.alarm_widget_date_wheel_dialog, null);
        final LeBottomSheet bottomSheet = new LeBottomSheet(getContext());
        WheelTime wheelTime = pickView.findViewById(R.id.date_wheel);
        TextView title = pickView.findViewById(R.id.title);
        if (repeatType == 2) {
            title.setText(R.string.alarm_clock_alarm_day);
        } else {
            title.setText(R.string.work_schedule_start_text);
        }
        long startTime = alarm.getWorkStartTime();
        if (startTime != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime);
            startYear = calendar.get(Calendar.YEAR);
            startMonth = calendar.get(Calendar.MONTH);
            startDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        wheelTime.setDate(startYear, startMonth + 1, startDay);
        wheelTime.setOnDateChangedListener(new WheelTime.OnDateChangedListener() {
            @Override
            public void onDateChanged(WheelTime view, int year, int month, int day) {
                startYear = year;
                startMonth = month - 1;
                startDay = day;
            }

            @Override
            public void onLunarDateChanged(WheelTime view, int year, int month, int day, boolean isLeapMonth) {
            }
        });
        pickView.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, startYear);
                calendar.set(Calendar.MONTH, startMonth);
                calendar.set(Calendar.DAY_OF_MONTH, startDay);
                alarm.setWorkStartTime(calendar.getTimeInMillis());
                Log.d("testMedical22", "showMedicalStartBottomSheet confirm_button setWorkStartTime");
                medicalStartDay.setText(String.format(getString(R.string.work_schedule_start_time), startYear, startMonth + 1, startDay));
                EventTracker.event("SCSetSSDConfirmClk", EventIds.SETTING_PAGE).
                        put("date", startYear + "/" + (startMonth + 1) + "/" + startDay).send();
                bottomSheet.dismiss();
            }
        });
        pickView.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
            }
        });

        bottomSheet.setStyle(pickView);
        bottomSheet.show();
    }

    /**
     * Lists every day, every month, every year and custom. Rows 0 to 2 become the medical type
     * directly, with workStartTime reset to fit: 0 for daily, today's day of month for monthly,
     * now in milliseconds for yearly. Row 3 opens the custom dialog, which sets the type itself.
     * Custom types 3 to 6 all check row 3.
     */
    private void showMedicalRepeatDialog() {
        final List<Map<String, Object>> items = buildMedicalRepeatItems();
        final LeBottomSheet bottomSheet = new LeBottomSheet(getActivity());
        bottomSheet.setStyle(getContext(), items, new String[]{"text"}, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 3) {
                    showMedicalCustomRepeatDialog();
                } else {
                    alarm.setMedicalCustomType(position);
                    Calendar calendar = Calendar.getInstance();
                    long time = 0;
                    if (position == 1) {
                        time = calendar.get(Calendar.DAY_OF_MONTH);
                    }
                    if (position == 2) {
                        time = calendar.getTimeInMillis();
                    }
                    Log.d("testMedical22", "showMedicalRepeatBottomSheet AdapterView onItemClick setWorkStartTime");
                    alarm.setWorkStartTime(time);
                    updateMedicalRepeatText();
                    updateMedicalStartUI();
                }
                bottomSheet.disappear();
            }
        }, false, getResources().getString(R.string.alarm_settings_repeat_dialog_titile), getResources().getString(R.string.alarm_settings_repeat_dialog_btn_cancel), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.disappear();
            }
        });
        int checkBoxItem = 0;
        if(alarm.getMedicalCustomType() > 2){
            checkBoxItem = 3;
        }else{
            checkBoxItem = alarm.getMedicalCustomType();
        }
        bottomSheet.setCheckBoxItemColor(getResources().getColor(R.color.radio_preference_title_checked_color_normal));
        bottomSheet.setCheckPos(checkBoxItem);
        bottomSheet.appear();
    }

    /**
     * Fills the repeat sheet from buildRepeatItems. Row 5 opens the weekday picker; any other row
     * stores its value through RepeatDays and refreshes the text. The checked row is the first
     * whose value equals day_of_week, or row 0 when a custom mask matches none.
     */
    private void showRepeatDialog(final LeBottomSheet bottomSheet) {
        final List<Map<String, Object>> items = buildRepeatItems();
        bottomSheet.setStyle(getContext(), items, new String[]{"text"}, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 5) {
                    showCustomRepeatDialog();
                } else {
                    int day_of_week = (int) items.get(position).get("value");
                    RepeatDays repeatDays = new RepeatDays(0);
                    repeatDays.setValue(day_of_week);
                    alarm.setDay_of_week(repeatDays.getValue());
                    updateRepeatText();
                }
                EventTracker.event("SCSetAcEventRepeatClk", EventIds.SETTING_PAGE)
                        .put("type", repeatToString())
                        .send();
                bottomSheet.disappear();
            }
        }, false, getResources().getString(R.string.alarm_settings_repeat_dialog_titile), getResources().getString(R.string.alarm_settings_repeat_dialog_btn_cancel), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.event("SCSetAcEventRepeatClk", EventIds.SETTING_PAGE)
                        .put("type", "取消")
                        .send();
                bottomSheet.disappear();
            }
        });
        int checkBoxItem = 0;
        for (int i = 0; i < items.size(); i++) {
            int day_of_week = alarm.getDay_of_week();
            if ((int) items.get(i).get("value") == day_of_week) {
                checkBoxItem = i;
                break;
            }
        }
        bottomSheet.setCheckBoxItemColor(getResources().getColor(R.color.radio_preference_title_checked_color_normal));
        bottomSheet.setCheckPos(checkBoxItem);
    }

    /**
     * Custom medical repeat, with a unit selector, an interval wheel and, for weeks, a seven-day
     * grid. Wheel index i means an interval of i + 2, so the smallest interval is 2. Choices are
     * staged in medicalCustomType, medicalCustomContent and medicalDaySelect. Confirm copies them
     * to the alarm but refuses weekly repeat with no day chosen.
     */
    private void showMedicalCustomRepeatDialog() {
        final LeBottomSheet bottomSheet = new LeBottomSheet(getActivity());
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.alarm_medical_repeat_custom_sheet_layout, null);
        final TextView day = (TextView) itemView.findViewById(R.id.alarm_day);
        final TextView week = (TextView) itemView.findViewById(R.id.alarm_week);
        final TextView month = (TextView) itemView.findViewById(R.id.alarm_month);
        final TextView year = (TextView) itemView.findViewById(R.id.alarm_year);
        final TimeWheelOne timeWheelOne = (TimeWheelOne) itemView.findViewById(R.id.pick_medical_setting_wheel);
        final GridView weekSelect = (GridView) itemView.findViewById(R.id.week_select);

        // The grid is Monday first, so grid position p maps to bit p of medicalDaySelect.
        String[] weekName = {"周一","周二","周三","周四","周五","周六","周日"};
        List<Map<String, Object>>  names = buildItemList(weekName,R.drawable.alarm_checkbox);
        String[] from = new String[]{"text", "image"};
        int[] to = new int[]{R.id.alarm_day_of_week, R.id.alarm_day_checkBox};
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), names, R.layout.alarm_medical_week_item, from, to);
        weekSelect.setAdapter(simpleAdapter);
        Log.d("testWeek2", "showMedicalRepeatCustomBottomSheet num = " + weekSelect.getChildCount());

        int repeatType = alarm.getMedicalCustomType();
        if (repeatType == 5) {
            year.setSelected(true);
            year.setTextColor(getActivity().getResources().getColor(R.color.le_white_color));
            timeWheelOne.setEndText(getActivity().getString(R.string.alarm_year_text));
            weekSelect.setVisibility(View.GONE);
        } else if (repeatType == 4) {
            month.setSelected(true);
            month.setTextColor(getActivity().getResources().getColor(R.color.le_white_color));
            timeWheelOne.setEndText(getActivity().getString(R.string.alarm_month_text));
            weekSelect.setVisibility(View.GONE);
        } else if (repeatType == 6) {
            week.setSelected(true);
            week.setTextColor(getActivity().getResources().getColor(R.color.le_white_color));
            timeWheelOne.setEndText(getActivity().getString(R.string.alarm_week_text));
            weekSelect.setVisibility(View.VISIBLE);
            Log.d("testWeek2", "TYPE_MEDICAL_CUSTOM_WEEK num = " + weekSelect.getChildCount());
            // The grid has no children right after setAdapter, so restoring the checkmarks is
            // posted to run after layout. updateWeekCheckboxes returns early if there are still
            // none.
            weekSelect.post(new Runnable() {
                @Override
                public void run() {
                    updateWeekCheckboxes(weekSelect);
                }
            });
        } else {
            // Any type other than 4 to 6, including 0 to 2 when the dialog is opened from the
            // repeat sheet, starts on days and writes type 3 into the alarm at once rather than on
            // confirm.
            day.setSelected(true);
            medicalCustomType = 3;
            alarm.setMedicalCustomType(3);
            day.setTextColor(getActivity().getResources().getColor(R.color.le_white_color));
            timeWheelOne.setEndText(getActivity().getString(R.string.alarm_day_text));
            weekSelect.setVisibility(View.GONE);
        }
        day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                medicalCustomType = 3;
                day.setSelected(true);
                week.setSelected(false);
                month.setSelected(false);
                year.setSelected(false);
                day.setTextColor(getActivity().getResources().getColor(R.color.le_white_color));
                week.setTextColor(getActivity().getResources().getColor(R.color.ringtone_square_title_textcolor));
                month.setTextColor(getActivity().getResources().getColor(R.color.ringtone_square_title_textcolor));
                year.setTextColor(getActivity().getResources().getColor(R.color.ringtone_square_title_textcolor));
                // Changing the unit resets the interval to 2, the wheel's lowest value.
                timeWheelOne.setDayRange(100, 2, 0);
                medicalCustomContent = 2;
                timeWheelOne.setEndText(getActivity().getString(R.string.alarm_day_text));
                weekSelect.setVisibility(View.GONE);
            }
        });
        week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                medicalCustomType = 6;
                day.setSelected(false);
                week.setSelected(true);
                month.setSelected(false);
                year.setSelected(false);
                day.setTextColor(getActivity().getResources().getColor(R.color.ringtone_square_title_textcolor));
                week.setTextColor(getActivity().getResources().getColor(R.color.le_white_color));
                month.setTextColor(getActivity().getResources().getColor(R.color.ringtone_square_title_textcolor));
                year.setTextColor(getActivity().getResources().getColor(R.color.ringtone_square_title_textcolor));
                timeWheelOne.setDayRange(10, 2, 0);
                medicalCustomContent = 2;
                timeWheelOne.setEndText(getActivity().getString(R.string.alarm_week_text));
                weekSelect.setVisibility(View.VISIBLE);
                Log.d("testWeek2", "week.setOnClickListener num = " + weekSelect.getChildCount());
                weekSelect.post(new Runnable() {
                    @Override
                    public void run() {
                        updateWeekCheckboxes(weekSelect);
                    }
                });
            }
        });
        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                medicalCustomType = 4;
                day.setSelected(false);
                week.setSelected(false);
                month.setSelected(true);
                year.setSelected(false);
                day.setTextColor(getActivity().getResources().getColor(R.color.ringtone_square_title_textcolor));
                week.setTextColor(getActivity().getResources().getColor(R.color.ringtone_square_title_textcolor));
                month.setTextColor(getActivity().getResources().getColor(R.color.le_white_color));
                year.setTextColor(getActivity().getResources().getColor(R.color.ringtone_square_title_textcolor));
                timeWheelOne.setDayRange(48, 2, 0);
                medicalCustomContent = 2;
                timeWheelOne.setEndText(getActivity().getString(R.string.alarm_month_text));
                weekSelect.setVisibility(View.GONE);
            }
        });
        year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                medicalCustomType = 5;
                day.setSelected(false);
                week.setSelected(false);
                month.setSelected(false);
                year.setSelected(true);
                day.setTextColor(getActivity().getResources().getColor(R.color.ringtone_square_title_textcolor));
                week.setTextColor(getActivity().getResources().getColor(R.color.ringtone_square_title_textcolor));
                month.setTextColor(getActivity().getResources().getColor(R.color.ringtone_square_title_textcolor));
                year.setTextColor(getActivity().getResources().getColor(R.color.le_white_color));
                timeWheelOne.setDayRange(6, 2, 0);
                medicalCustomContent = 2;
                timeWheelOne.setEndText(getActivity().getString(R.string.alarm_year_text));
                weekSelect.setVisibility(View.GONE);
            }
        });

        timeWheelOne.setStartTextVisiable(true);
        int centerItemTextColor = getResources().getColor(R.color.calendar_primary);
        timeWheelOne.setCenterItemTextColor(centerItemTextColor);
        // When the dialog opens, the wheel range follows the alarm's stored type, not the staged
        // one.
        if (alarm.getMedicalCustomType() == 5) {
            timeWheelOne.setDayRange(6, 2, 0);
        } else if (alarm.getMedicalCustomType() == 4) {
            timeWheelOne.setDayRange(48, 2, 0);
        } else if (alarm.getMedicalCustomType() == 6) {
            timeWheelOne.setDayRange(10, 2, 0);
        } else {
            timeWheelOne.setDayRange(100, 2, 0);
        }
        // A stored interval of 0 means none is set yet, so the wheel opens at 2 (index 0). A
        // stored 7 opens at index 5.
        medicalCustomContent = alarm.getMedicalCustomContent();
        if (medicalCustomContent == 0) {
            medicalCustomContent = 2;
        }
        timeWheelOne.setCurrentDay(medicalCustomContent - 2);
        timeWheelOne.setOnDayChangedListener(new TimeWheelOne.OnDayChangedListener() {
            @Override
            public void onDayChanged(TimeWheelOne wheel, int day) {
                Log.d("testMedical", "onDateChanged day = " + day);
                medicalCustomContent = day + 2;
            }
        });
        View ok = itemView.findViewById(R.id.day_count_confirm_button);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alarm.setMedicalCustomType(medicalCustomType);
                alarm.setMedicalCustomContent(medicalCustomContent);
                // Weekly repeat needs at least one day; with none, the toast shows and the sheet
                // stays open.
                if(medicalCustomType == 6){
                    if(medicalDaySelect == 0){
                        Toast.makeText(getActivity(),R.string.alarm_notify_week_select,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    alarm.setMedicalDaySelect(medicalDaySelect);
                }
                Log.d("testMedical22", "submit mMedicalDaySelect = " + medicalDaySelect);
                Log.d("testMedical22", "submit mMedicalType = " + medicalCustomType);
                Log.d("testMedical22", "submit mMedicalContent = " + medicalCustomContent);
                updateMedicalRepeatText();
                updateMedicalStartUI();
                bottomSheet.dismiss();
            }
        });

        View cancel = itemView.findViewById(R.id.day_count_cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
            }
        });

        weekSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String,Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
                View child = weekSelect.getChildAt(position);
                View check = child.findViewById(R.id.alarm_day_checkBox);
                check.setSelected(!check.isSelected());
                // Grid position p uses bit p. Selecting Monday (bit 0, value 1) and Wednesday (bit
                // 2, value 4) gives 5. Unselecting Monday XORs bit 0 out again and gives 4; XOR
                // clears the bit because it was set when the box was selected.
                int selectBit = 1<<position;
                if(check.isSelected()){
                    medicalDaySelect = medicalDaySelect | selectBit;
                }else {
                    medicalDaySelect = medicalDaySelect ^ selectBit;

                }

                // Re-applies all checkmarks after the next layout.
                weekSelect.post(new Runnable() {
                    @Override
                    public void run() {
                        updateWeekCheckboxes(weekSelect);
                    }
                });

                Log.d("testWeek1", "onItemClick position = " + position + ";mMedicalDaySelect = " + medicalDaySelect);
                Log.d("testWeek1", "onItemClick name = " + map.get("text"));
            }
        });

        bottomSheet.setStyle(itemView);
        bottomSheet.appear();
    }

    /**
     * Selects each box whose bit is set in medicalDaySelect and never clears a box. It does
     * nothing while the grid has no children yet.
     */
    private void updateWeekCheckboxes(GridView weekSelect) {
        Log.d("testWeek", "updateMedicalDaySelect num = " + weekSelect.getChildCount());
        if(weekSelect.getChildCount() == 0){
            return;
        }
        for(int i = 0;i < weekSelect.getChildCount();i++){
            int selectBit = 1<<i;
            if((selectBit & medicalDaySelect) != 0){
                View child = weekSelect.getChildAt(i);
                View check = child.findViewById(R.id.alarm_day_checkBox);
                check.setSelected(true);
            }
        }
    }

    /**
     * Builds one map per name, keyed text and image to match the from array of the SimpleAdapter
     * in the custom medical dialog. Every row gets the same drawable.
     */
    public List<Map<String, Object>> buildItemList(String[] names,int drawable){
        List<Map<String,Object>> items = new ArrayList<>();
        for(int i = 0;i < names.length;i++){
            Map<String,Object> values = new HashMap<>();
            values.put("image", drawable);
            values.put("text", names[i]);
            items.add(values);
        }
        return items;
    }

    /**
     * Weekday picker for the plain repeat row. The sheet object is reused, but the content view is
     * inflated anew on each call, so each opening starts from the alarm's current mask. The seven
     * rows follow weekdayOrder, Monday first, and confirm packs their check states into a mask
     * through RepeatDays.setDay.
     */
    private void showCustomRepeatDialog() {

        if (customRepeatSheet == null) {
            customRepeatSheet = new LeBottomSheet(getContext());
        }
        // The names must be loaded before the rows get their titles.
        loadWeekdayNames();
        int day_of_week = alarm.getDay_of_week();
        customView = LayoutInflater.from(getContext()).inflate(
                R.layout.alarm_repeat_custom_sheet_layout, null);

        int load_day_of_week = day_of_week;

        for (int i = 0; i < weekdayOrder.length; i++) {
            int day = weekdayOrder[i];
            AlarmRepeatItem singleRepeat = (AlarmRepeatItem) (((ViewGroup) customView).getChildAt(i));
            // weekdayNames is indexed by the Calendar constant, not by the row, so row 0 takes the
            // name at Calendar.MONDAY.
            singleRepeat.setTitle(weekdayNames[day]);
            // Masks 0, -2, -4 and 127 leave every box at its default check state. Only other positive
            // masks are unpacked bit by bit. Bit 0 goes to the first row (Monday) and bit 6 to the
            // last (Sunday). For example, 31 = 0b0011111 checks Monday to Friday.
            if (day_of_week != Alarm.ONCE && day_of_week != Alarm.REST_DAYS && day_of_week != Alarm.WORK_DAYS && day_of_week != 127) {
                singleRepeat.setCheck((load_day_of_week & 1) == 1);
                load_day_of_week = load_day_of_week >>> 1;
            }
        }

        int style = 4;

        View.OnClickListener left = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alarm.getDay_of_week() == Alarm.REST_DAYS) {
                    alarm.setDay_of_week(Alarm.ONCE);
                }
                // The mask is built from scratch, so unchecking every row yields 0.
                RepeatDays workdays = new RepeatDays(0);
                for (int i = 0; i < weekdayOrder.length; i++) {
                    AlarmRepeatItem singleRepeat = (AlarmRepeatItem) (((ViewGroup) customView).getChildAt(i));
                    boolean checked = singleRepeat.isChecked();
                    int day = weekdayOrder[i];
                    workdays.setDay(checked, day);
                }
                alarm.setDay_of_week(workdays.getValue());
                updateRepeatText();
                customRepeatSheet.dismiss();
            }
        };

        View.OnClickListener right = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customRepeatSheet.dismiss();
            }
        };
        customRepeatSheet.setStyle(style, left, right, null,
                new String[]{getResources().getString(R.string.alarm_settings_repeat_dialog_btn_ok),
                        getResources().getString(R.string.alarm_settings_repeat_dialog_btn_cancel)},
                getResources().getString(R.string.alarm_settings_repeat_custom_dialog_titile),
                null, null,
                getResources().getColor(R.color.radio_preference_title_checked_color_normal), true);

        // The freshly inflated rows go into the sheet's custom area.
        customRepeatSheet.getLayoutForDiy().addView(customView);

        customRepeatSheet.show();
    }

    /**
     * Fills the snooze sheet with 3, 5, 8 and 10; a tap stores the value and refreshes the row. A
     * stored 0 counts as 5, and a value not in the list checks row 1, which is 5.
     */
    private void showSnoozeDialog(final LeBottomSheet bottomSheet) {
        final List<Map<String, Object>> items = buildSnoozeItems();
        bottomSheet.setStyle(getContext(), items, new String[]{"text"}, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("testTime", "showSnoozeBottomSheet onItemClick position = " + position);
                int value = (int) items.get(position).get("value");
                Log.d("testTime", "showRepeatBottomSheet onItemClick Day_of_week = " + value);
                String text = (String) items.get(position).get("text");
                alarm.setSnooze(value);
                updateSnoozeText();
                EventTracker.event("SCAcSetRMLExp", EventIds.SETTING_PAGE)
                        .put("type", text).
                        put("from", AlarmResourceUtils.getAlarmTypeName(getActivity(), alarm.getType())).send();
                bottomSheet.disappear();
            }
        }, false, getResources().getString(R.string.alarm_snooze_label), getResources().getString(R.string.alarm_settings_repeat_dialog_btn_cancel), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.event("SCAcSetRMLExp", EventIds.SETTING_PAGE)
                        .put("type", "取消").send();
                bottomSheet.disappear();
            }
        });
        int checkBoxItem = 1;
        int save = alarm.getSnooze();
        if (save == 0) {
            save = 5;
        }
        for (int i = 0; i < items.size(); i++) {
            if (save == (int) items.get(i).get("value")) {
                checkBoxItem = i;
                break;
            }
        }
        bottomSheet.setCheckBoxItemColor(getResources().getColor(R.color.radio_preference_title_checked_color_normal));
        bottomSheet.setCheckPos(checkBoxItem);
    }

    /**
     * Rows come in the order 3, 5, 8, 10. showSnoozeDialog's fallback to row 1 depends on 5 being
     * second.
     */
    private List<Map<String, Object>> buildSnoozeItems() {
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> three = new HashMap<>();
        three.put("text", getResources().getString(R.string.alarm_snooze_value_3));
        three.put("value", 3);

        Map<String, Object> five = new HashMap<>();
        five.put("text", getResources().getString(R.string.alarm_snooze_value_5));
        five.put("value", 5);

        Map<String, Object> eight = new HashMap<>();
        eight.put("text", getResources().getString(R.string.alarm_snooze_value_8));
        eight.put("value", 8);

        Map<String, Object> ten = new HashMap<>();
        ten.put("text", getResources().getString(R.string.alarm_snooze_value_10));
        ten.put("value", 10);

        items.add(three);
        items.add(five);
        items.add(eight);
        items.add(ten);

        return items;
    }

    /**
     * 0 means unset and is shown as 5, the same default the snooze sheet uses.
     */
    private void updateSnoozeText() {
        int snooze = alarm.getSnooze();
        if (snooze == 0) {
            snooze = 5;
        }
        String text = AlarmLabels.getSnoozeText(getActivity(), snooze);
        snoozeRepeatTip.setText(text);
    }

    private void updateMedicalRepeatText() {
        medicalRepeatType.setText(medicalRepeatToString());
    }

    /**
     * Refreshes the repeat summary and the time-left text. Call it after every change to
     * day_of_week, since the next firing depends on the mask.
     */
    private void updateRepeatText() {
        repeatDateText.setText(repeatToString());
        willCallText.setText(FileUtils.formatTimeLeft(alarm.getAlarmTime(Calendar.getInstance()).getTimeInMillis()));
    }

    /**
     * Read by reflection from the platform's locale data and left null if that fails.
     */
    private void loadWeekdayNames() {
        weekdayNames = (String[]) getLocaleField("shortStandAloneWeekdayNames");
    }

    /**
     * Turns day_of_week into text. The fixed values ONCE, 127 (all seven bits), REST_DAYS,
     * WORK_DAYS and 31 (Monday to Friday) have their own strings. Any other mask lists its day
     * names joined with day_concat.
     */
    private String repeatToString() {
        String ret = "";
        StringBuilder sb = new StringBuilder();
        if (alarm.getDay_of_week() == Alarm.ONCE) {
            ret = getContext().getText(R.string.alarm_repeat_never).toString();
        } else if (alarm.getDay_of_week() == 127) {
            ret = getContext().getText(R.string.alarm_repeat_every_day).toString();
        } else if (alarm.getDay_of_week() == Alarm.REST_DAYS) {
            ret = getContext().getText(R.string.alarm_repeat_holiday_day).toString();
        } else if (alarm.getDay_of_week() == Alarm.WORK_DAYS) {
            ret = getContext().getText(R.string.alarm_repeat_work_day).toString();
        } else if (alarm.getDay_of_week() == 31) {
            ret = getContext().getText(R.string.alarm_repeat_mon_to_fri).toString();
        } else if (alarm.getDay_of_week() == 31) {
            ret = getContext().getText(R.string.alarm_repeat_every_day).toString();
        } else {
            int days = alarm.getDay_of_week();
            int numOfDays = 0;
            int bitDay = 1;
            // Counts the set bits so that no joiner follows the last day. Mask 5 (binary 101)
            // steps through 5, 2 and 1 and counts 2.
            for (int i = days; i > 0; i = i >> 1) {
                if ((i & bitDay) == 1) {
                    numOfDays++;
                }
            }

            DateFormatSymbols dfs = new DateFormatSymbols();
            String[] space = (String[]) getLocaleField("shortStandAloneWeekdayNames");
            // getWeekdays is indexed by the Calendar constants 1 to 7, with index 0 empty, so bit
            // i is first converted with RepeatDays.toCalendarDay.
            String[] days_of_week = dfs.getWeekdays();

            for (int i = 0; i < 7; i++) {
                // With mask 5, bits 0 and 2 are set, giving the first name, then day_concat, then
                // the second name with no joiner after it.
                boolean dayToSet = (alarm.getDay_of_week() & (1 << i)) != 0;
                if (dayToSet) {
                    sb.append(days_of_week[RepeatDays.toCalendarDay(i)]);
                    if (--numOfDays > 0) {
                        sb.append(getContext().getText(R.string.day_concat));
                    }
                }
            }
            ret = sb.toString();
        }
        return ret;
    }

    // Reads a field of the platform's libcore LocaleData for the default locale through reflection.
    private Object getLocaleField(String fieldName) {
        Object ret = null;
        try {
            Class<?> localeDataClass = Class.forName("libcore.icu.LocaleData");

            Method getMethod = localeDataClass.getMethod("get", Locale.class);
            Object currentLocaleData = getMethod.invoke(null, Locale.getDefault());
            ret = getFieldValue(currentLocaleData, fieldName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Finds the field on the target's class or a superclass, opens access if needed and reads it.
     * A missing field throws IllegalArgumentException, which the catch in getLocaleField turns
     * into null. An access failure is logged and also gives null.
     */
    private Object getFieldValue(Object target, String name) {
        Field field = getDeclaredField(target, name);
        if (field == null) {
            throw new IllegalArgumentException("Could not find field [" + name + "] on target [" + target + ']');
        } else {
            makeAccessible(field);
            Object ret = null;
            try {
                ret = field.get(target);
            } catch (IllegalAccessException e) {
                Logger.e("reflect error:", e.getMessage());
            }
            return ret;
        }
    }

    /**
     * setAccessible is needed only when the field or its declaring class is not public.
     */
    private void makeAccessible(Field field) {
        if ((!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(
                field.getDeclaringClass().getModifiers()))) {
            field.setAccessible(true);
        }
    }

    private Field getDeclaredField(Object target, String name) {
        return findField(target.getClass(), name);
    }

    /**
     * Looks for a declared field of any visibility on clazz, then on each superclass in turn,
     * stopping before Object. It returns the first match, or null.
     */
    private Field findField(Class clazz, String name) {
        Class searchType = clazz;

        Field targetField = null;
        while (searchType != Object.class) {
            try {
                targetField = searchType.getDeclaredField(name);
                break;
            } catch (NoSuchFieldException ignore) {
            }
            searchType = searchType.getSuperclass();
        }
        return targetField;
    }

    /**
     * Six rows in a fixed order. showRepeatDialog opens the custom picker for position 5, so the
     * custom row must stay last; its value -1 is never stored.
     */
    private List<Map<String, Object>> buildRepeatItems() {
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> never = new HashMap<>();
        never.put("text", getResources().getString(R.string.alarm_repeat_never));
        never.put("value", Alarm.ONCE);

        Map<String, Object> workdays = new HashMap<>();
        workdays.put("text", getResources().getString(R.string.alarm_repeat_work_day));
        workdays.put("value", Alarm.WORK_DAYS);

        Map<String, Object> restdays = new HashMap<>();
        restdays.put("text", getResources().getString(R.string.alarm_repeat_holiday_day));
        restdays.put("value", Alarm.REST_DAYS);

        Map<String, Object> everyday = new HashMap<>();
        everyday.put("text", getResources().getString(R.string.alarm_repeat_every_day));
        everyday.put("value", 127);

        Map<String, Object> mon_to_fri = new HashMap<>();
        mon_to_fri.put("text", getResources().getString(R.string.alarm_repeat_mon_to_fri));
        mon_to_fri.put("value", 31);

        Map<String, Object> custom = new HashMap<>();
        custom.put("text", getResources().getString(R.string.alarm_repeat_custom));
        custom.put("value", -1);

        items.add(never);
        items.add(workdays);
        items.add(restdays);
        items.add(everyday);
        items.add(mon_to_fri);
        items.add(custom);

        return items;
    }

    /**
     * Each row's value equals its position, and showMedicalRepeatDialog uses the position itself
     * as the medical type, so the order must match types 0 to 3.
     */
    private List<Map<String, Object>> buildMedicalRepeatItems() {
        List<Map<String, Object>> items = new ArrayList<>();

        Map<String, Object> everyday = new HashMap<>();
        everyday.put("text", getResources().getString(R.string.alarm_repeat_every_day));
        everyday.put("value", 0);

        Map<String, Object> month = new HashMap<>();
        month.put("text", getResources().getString(R.string.alarm_repeat_every_month));
        month.put("value", 1);

        Map<String, Object> year = new HashMap<>();
        year.put("text", getResources().getString(R.string.alarm_repeat_every_year));
        year.put("value", 2);

        Map<String, Object> custom = new HashMap<>();
        custom.put("text", getResources().getString(R.string.alarm_repeat_custom));
        custom.put("value", 3);

        items.add(everyday);
        items.add(month);
        items.add(year);
        items.add(custom);

        return items;
    }

    /**
     * Summary text for the medical repeat type, with each form ending in the number of dose times.
     * Types 0 to 2 use only that count, and types 3 to 5 add the interval. Type 6 adds the
     * interval and the selected weekday names. Any other type gives an empty string.
     */
    private String medicalRepeatToString() {
        String repeatString = "";
        int type = alarm.getMedicalCustomType();
        Log.d("testMedical", "medicalRepeatTimeToString type = " + type);
        Log.d("testMedical", "medicalRepeatTimeToString content = " + alarm.getMedicalCustomContent());
        switch (type) {
            case 0:
                repeatString = String.format(getActivity().getString(R.string.alarm_medical_repeat_every_day), medicalTimes.size());
                break;
            case 1:
                repeatString = String.format(getActivity().getString(R.string.alarm_medical_repeat_every_month), medicalTimes.size());
                break;
            case 2:
                repeatString = String.format(getActivity().getString(R.string.alarm_medical_repeat_every_year), medicalTimes.size());
                break;
            case 3:
                repeatString = String.format(getActivity().getString(R.string.alarm_repeat_custom_every_day), alarm.getMedicalCustomContent(), medicalTimes.size());
                break;
            case 6:
                String weekName = "";
                String[] weekArray = {"周一","周二","周三","周四","周五","周六","周日"};
                int selectDay = alarm.getMedicalDaySelect();
                boolean first = true;
                // Names are joined with single spaces in Monday-first order, so mask 5 gives the
                // first and third names.
                for (int w = 0; w < 7; w++) {
                    int selectBit = 1 << w;
                    if ((selectBit & selectDay) != 0) {
                        if(first) {
                            weekName += weekArray[w];
                            first = false;
                        }else{
                            weekName += " ";
                            weekName += weekArray[w];
                        }
                    }
                }
                repeatString = String.format(getActivity().getString(R.string.alarm_repeat_custom_every_week), alarm.getMedicalCustomContent(), weekName, medicalTimes.size());
                break;
            case 4:
                repeatString = String.format(getActivity().getString(R.string.alarm_repeat_custom_every_month), alarm.getMedicalCustomContent(), medicalTimes.size());
                break;
            case 5:
                repeatString = String.format(getActivity().getString(R.string.alarm_repeat_custom_every_year), alarm.getMedicalCustomContent(), medicalTimes.size());
                break;
            default:
                repeatString = "";

        }
        return repeatString;
    }

    /**
     * Writes the alarm to the calendar through CalendarEventWriter on an io thread, inserting for
     * a new alarm and updating otherwise. Then, on the main thread, it sends an explicit broadcast
     * to a receiver named by class. The application context is taken first because saveAlarm
     * closes the screen right after this call, so the fragment may be detached when the callback
     * runs. The subscription is not passed to addDisposable, and a failure is only logged.
     */
    protected void saveMedicalAlarm() {
        final Context appContext = getContext().getApplicationContext();
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                final CalendarEventWriter writer = new CalendarEventWriter();
                if (isNewAlarm) {
                    writer.insert(alarm);
                } else {
                    writer.update(alarm);
                }
                emitter.onNext(new Object());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) {
                        Intent i = new Intent("com.alvonix.calendar.action.NOTIFY_CLOCK_EVENT");
                        i.setComponent(new ComponentName(appContext.getPackageName(), "com.belletro.weather.module.event.ClockReceiver"));
                        appContext.sendBroadcast(i);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e(LOG_TAG, "calendar event write failed", throwable);
                    }
                });
    }

    /**
     * Removes the calendar event for an alarm id on an io thread, then broadcasts as
     * saveMedicalAlarm does. The subscription is registered with addDisposable from the base
     * class, and the callback reads the fragment's context and activity.
     */
    protected void deleteAlarm(final int alarmId) {
        addDisposable(Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                final CalendarEventWriter writer = new CalendarEventWriter();
                writer.delete(alarmId);
                emitter.onNext(new Object());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) {
                        Intent i = new Intent("com.alvonix.calendar.action.NOTIFY_CLOCK_EVENT");
                        i.setComponent(new ComponentName(getContext().getPackageName(), "com.belletro.weather.module.event.ClockReceiver"));
                        getActivity().sendBroadcast(i);
                    }
                }));
    }
    /**
     * Callback given to the medical list adapter. It refreshes the repeat summary, whose count may
     * have changed, and shows the add row again when fewer than 8 times remain.
     */
    private MedicalChangeListener medicalListener = new MedicalChangeListener() {
        @Override
        public void onDateChange() {
            updateMedicalRepeatText();
            Log.d("testMedical", "medicalAdpterListener onDateChange mMedicalAlarms.size() = " + medicalTimes.size());
            if (medicalTimes.size() < 8) {
                addMedicalContainer.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Single callback through which the medical list adapter reports a changed entry.
     */
    public static interface MedicalChangeListener {
        void onDateChange();
    }

}
