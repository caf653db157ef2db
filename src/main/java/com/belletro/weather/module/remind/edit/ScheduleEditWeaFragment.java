/*
 * Edits one calendar schedule in two modes chosen by readIntent: events opened through an
 * ACTION_INSERT or ACTION_EDIT intent are filled from intent extras and saved by inserting a new
 * row into the Android calendar provider, while other events come from getEvent() and are stored
 * through EventStore, with system-calendar events also written back to the provider first.
 * initData wires the start row, end row, all-day switch, repeat rows and repeat-end wheel so that
 * lunar mode, all-day mode and open wheels stay in step. Shared fields such as repeatType,
 * alarmType, repeatEnabled, endBeforeStart and repeatEndMillis carry the picker choices into
 * save(), which builds RRULE, DTEND or DURATION and reminder rows from them. readIntent has to run
 * before initData, because initData branches on the fromIntent flag that readIntent sets.
 */
package com.belletro.weather.module.remind.edit;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvonix.calendar.data.Event;
import com.android.calendarcommon2.EventRecurrence;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.util.CalendarUtils;
import com.belletro.weather.util.DateFormatUtils;
import com.belletro.weather.util.DateUtil;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.module.remind.MultiAlarmEditWeaFragment;
import com.belletro.weather.module.remind.voice.VoiceIconLoader;
import com.belletro.weather.module.remind.widget.EventItemView;
import com.belletro.weather.widget.picker.DateTimeLunarWheel;
import com.belletro.weather.widget.picker.LunarDateFormatter;
import com.belletro.weathercal.R;
import com.letv.shared.widget.LeBottomSheet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 编辑日程
 */
public class ScheduleEditWeaFragment extends MultiAlarmEditWeaFragment {

    /**
     * Set once the end-time wheel starts scrolling; after that, start-time changes stop moving the
     * end row to start plus one hour, so an end the user picked is not overwritten.
     */
    private boolean endTimeChangedByUser;

    /**
     * True when the date chosen on the repeat-end wheel lies before the start row; save() refuses
     * to save while it is set, and choosing never or no repetition clears it.
     */
    private boolean endBeforeStart;


    /**
     * Title row; save(), updateSystemEvent, insertSystemEvent and the voice audition all read the
     * title from its edit text.
     */
    @BindView(R.id.remind_item_title)
    EventItemView nameItem;

    @BindView(R.id.remind_item_all_day)
    EventItemView mAllDayItem;



    /**
     * Start row; its calendar is the start instant read by every save path, and its lunar flag
     * picks the repeat list and the lunar flag saved on the event.
     */
    @BindView(R.id.remind_item_time)
    EventItemView mTime;

    /**
     * End row of the event itself, separate from the repeat-end date; it follows start plus one
     * hour until the user scrolls it.
     */
    @BindView(R.id.remind_item_end_time)
    EventItemView mEndTime2;

    @BindView(R.id.remind_item_remarks)
    EventItemView mRemarks;


    @BindView(R.id.remind_item_voice_content_edit)
    EditText mName;

    @BindView(R.id.remind_item_voice)
    EventItemView mVoice;

    @BindView(R.id.voice_listen_btn)
    TextView mVoiceListenBtn;

    @BindView(R.id.remind_item_remind_way)
    EventItemView mRemindWayItem;

    @BindView(R.id.remind_item_repeat)
    EventItemView mRepeat;

    /**
     * Layout holding the never/end-date choice; its visibility is the test used throughout saving
     * for whether the event repeats.
     */
    @BindView(R.id.layout_event_rrule_end)
    LinearLayout mRrule;

    /**
     * Picker for the repeat end; its listeners write the chosen instant to getEvent().setEndTime
     * in event mode and to repeatEndMillis in intent mode.
     */
    @BindView(R.id.rrule_repeat_end_date_wheel)
    DateTimeLunarWheel mDateRepeatEndTimeWheel;

    /**
     * Exclusive pair kept in step by onRruleNeverClick and onRruleEndDateClick; mCbRruleNever
     * checked means the RRULE is written without UNTIL.
     */
    @BindView(R.id.cb_rrule_never)
    CheckBox mCbRruleNever;
    @BindView(R.id.cb_rrule_end)
    CheckBox mCbRruleEnd;

    @BindView(R.id.remind_add_repeat_end_text)
    TextView mRemindRepeatEndText;

    /**
     * Alarm row; its text is the selected label from alarmKeys or allDayAlarmValues, or a joined
     * list when several alarms are chosen.
     */
    @BindView(R.id.remind_item_alarm)
    EventItemView mAlarm;



    private String title;
    private String location;
    /**
     * Begin time from EXTRA_EVENT_BEGIN_TIME; 0 when the extra is missing, in which case
     * fillFromIntent falls back to the event's start.
     */
    private long startTime;
    /**
     * Intent mode: starts as EXTRA_EVENT_END_TIME (0 if missing), may be replaced by the RRULE's
     * UNTIL and later by the repeat-end wheel.
     */
    private long repeatEndMillis;
    private String remarksText;
    private String email;
    private int availability;
    /**
     * All-day state, taken from the intent extra or the event and then from the all-day switch; it
     * selects between the two alarm label arrays and the two minute tables in getAlarmMinutes.
     */
    private boolean isAllDay;
    /**
     * HAS_ALARM extra (default 0); fillFromIntent turns 1 into alarm index 1 and any other value
     * into index 0, and insertSystemEvent recomputes it from alarmType.
     */
    private int hasAlarm;
    /**
     * RRULE extra from the intent; buildRrule and buildRruleWithUntil return it unchanged while
     * repeatType is still -1.
     */
    private String rrule;
    private Uri intentUri; //从系统调起编辑时，传递过来的Uri，暂时不处理
    /**
     * Set only by readIntent for insert or edit intents; it chooses fillFromIntent and
     * insertSystemEvent over the event-based load and save.
     */
    private boolean fromIntent;

    /**
     * Label arrays reloaded from resources on each initData; a label's position is the alarm or
     * repeat code stored on the event.
     */
    private static String[] alarmKeys = null;
    private static String[] repeatKeys = null;
    private String[] lunarRepeatKeys;
    /**
     * All-day alarm labels, ordered to match the all-day cases in getAlarmMinutes.
     */
    private String[] allDayAlarmValues;

    private LeBottomSheet repeatSheet;
    private LeBottomSheet alarmSheet;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_remind_edit_schedule_voice;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
    }

    /**
     * Tags for how a system-calendar event stored its span, set in loadEventState: ORIGIN_END_TIME
     * for DTEND alone, ORIGIN_DURATION for DURATION alone, ORIGIN_BOTH for both; originType stays
     * 0 when neither is present or the event is not from the system calendar.
     */
    private static int ORIGIN_END_TIME = 60;
    private static int ORIGIN_DURATION = 61;
    private static int ORIGIN_BOTH = 62;

    /**
     * Repeat code 1 daily, 2 weekly, 3 monthly, 4 yearly, 5 weekdays, 6 weekends, as built by
     * buildRrule; -1 means none was picked and the intent's RRULE is kept.
     */
    private int repeatType = -1;

    /**
     * Position in the current alarm label array, -2 for several alarms, -1 when unset;
     * getAlarmMinutes turns -1 and any code without a case into -1 minutes.
     */
    private int alarmType = -1;


    /**
     * Decides whether an RRULE is written at all; set from a non-empty intent RRULE, from a system
     * event's repeat code or from the repeat sheet, and cleared when lunar mode drops an
     * unsupported repeat.
     */
    private boolean repeatEnabled;


    private int originType;
    /**
     * Span in seconds for ORIGIN_END_TIME events, e.g. DTSTART 09:00 and DTEND 10:30 give 5400;
     * the end-row listener keeps it current and updateSystemEvent writes it as P5400S when the
     * event becomes repeating.
     */
    private long duration;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Both fill paths index into these arrays, so they are loaded before either runs.
        alarmKeys = getResources().getStringArray(R.array.alarm_key);
        repeatKeys = getResources().getStringArray(R.array.repeat_key);
        lunarRepeatKeys = getResources().getStringArray(R.array.repeat_lunar_key);

        allDayAlarmValues = getResources().getStringArray(R.array.all_day_alarm_value);


        // Intent mode hides the voice and remind-way rows; insertSystemEvent writes none of their
        // data.
        if (fromIntent) {
            fillFromIntent();
            mVoice.setVisibility(View.GONE);
            mVoiceListenBtn.setVisibility(View.GONE);
            mRemindWayItem.setVisibility(View.GONE);
        }
        else {
            mVoice.setVisibility(View.VISIBLE);
            mVoiceListenBtn.setVisibility(View.GONE);
            mRemindWayItem.setVisibility(View.VISIBLE);
            // loadEventState runs before the rows are filled because it sets repeatEnabled,
            // repeatType, originType and duration, which the listeners below and save() read.
            loadEventState();
            // Lunar events show a lunar-formatted start; others use the fixed year-month-day
            // hour:minute pattern.
            String startTimeText = getEvent().getIsLunar() ? LunarDateFormatter.formatLunarDate(getEvent().getStartTime()) : DateUtil.formatDate(getEvent().getStartTime(), "yyyy年MM月dd日 HH:mm");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(getEvent().getStartTime().getTime());

            // Holds the repeat-end date from getEvent().getEndTime() further down.
            Calendar lunarCalendar = Calendar.getInstance();

            nameItem.setEditText(getEvent().getTitle());
            mTime.setContent(startTimeText);

            if (getEvent().getIsLunar()) {
                mTime.setLunar(true);
            } else {
                mTime.setLunar(false);
            }
            // The event's all-day flag is copied into the shared field that both time rows, the
            // repeat-end wheel and the alarm labels follow.
            isAllDay = getEvent().getIsAllDay();
            mTime.setAllDay(isAllDay);
            mTime.setCalendar(calendar);

            // Switching the start row to lunar keeps only monthly (3) and yearly (4) repeats; any
            // other repeat is reset to none, its end layout hidden and the repeat end cleared,
            // which matches the lunar repeat sheet, whose positions 1 and 2 become codes 3 and 4.
            mTime.setLunarChangeListener(new EventItemView.OnLunarChangeListener() {
                @Override
                public void onLunarChanged(boolean isLunar) {
                    if(isLunar){
                        // An open repeat-end wheel follows the lunar mode so its columns match the
                        // start row.
                        if(mDateRepeatEndTimeWheel != null && mDateRepeatEndTimeWheel.getVisibility()== View.VISIBLE){
                            if(!mDateRepeatEndTimeWheel.isLunarMode()) {
                                mDateRepeatEndTimeWheel.setLunarMode(true);
                                mDateRepeatEndTimeWheel.update();
                            }
                        }
                        if (getEvent().getRepeatType() != 3  && getEvent().getRepeatType() != 4) {
                            getEvent().setRepeatType(0);
                            repeatEnabled = false;
                            mRepeat.setContent(getRepeatText(getEvent().getRepeatType()));
                            mRrule.setVisibility(View.GONE);
                            getEvent().setEndTime(null);
                        }
                    }else{
                        if(mDateRepeatEndTimeWheel != null && mDateRepeatEndTimeWheel.getVisibility()== View.VISIBLE){
                            if(mDateRepeatEndTimeWheel.isLunarMode()) {
                                mDateRepeatEndTimeWheel.setLunarMode(false);
                                mDateRepeatEndTimeWheel.update();
                            }
                        }
                    }
                    // The end row takes the lunar flag only when it differs, and its own listener
                    // copies back the same way, so the pair stays equal without refreshing a row
                    // that already matches.
                    if(isLunar != mEndTime2.getLunar()) {
                        mEndTime2.setLunar(isLunar);
                        mEndTime2.refreshContent();
                    }
                }
            });

            // Scrolling the start wheel closes the end wheel, and the end row does the reverse, so
            // the two time wheels are not left open together.
            mTime.setTimeWheelListener(new EventItemView.OnTimeWheelListener() {
                @Override
                public void onTimeWheelChanged(boolean wheeling) {
                    if(wheeling && mEndTime2.isWheelShown()){
                        mEndTime2.hideWheel();
                    }
                }
            });

            // Each start change moves the end row to start plus one hour, e.g. start 14:20 gives
            // end 15:20, until endTimeChangedByUser is set by scrolling the end wheel.
            mTime.setTimeListener(new EventItemView.OnTimeListener() {

                @Override
                public void onTimeChanged(Date date) {
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setTimeInMillis(date.getTime());
                    mCalendar.add(Calendar.HOUR_OF_DAY,1);
                    if(!endTimeChangedByUser) {
                        mEndTime2.setCalendar(mCalendar);
                    }
                }
            });


            // getEndTime2() is the event's own end; getEndTime() is used below for the repeat end.
            String endTimeText = getEvent().getIsLunar() ? LunarDateFormatter.formatLunarDate(getEvent().getEndTime2()) : DateUtil.formatDate(getEvent().getEndTime2(), "yyyy年MM月dd日 HH:mm");
            mEndTime2.setContent(endTimeText);
            if (getEvent().getIsLunar()) {
                mEndTime2.setLunar(true);
            } else {
                mEndTime2.setLunar(false);
            }
            mEndTime2.setAllDay(isAllDay);
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(getEvent().getEndTime2());
            mEndTime2.setCalendar(endCalendar);

            mEndTime2.setLunarChangeListener(new EventItemView.OnLunarChangeListener() {
                @Override
                public void onLunarChanged(boolean isLunar) {
                    if (isLunar != mTime.getLunar()) {
                        mTime.setLunar(isLunar);
                        mTime.refreshContent();
                    }
                }
            });

            mEndTime2.setTimeWheelListener(new EventItemView.OnTimeWheelListener() {
                @Override
                public void onTimeWheelChanged(boolean wheeling) {
                    if(wheeling && mTime.isWheelShown()){
                        mTime.hideWheel();
                    }
                    // Any scroll of the end wheel marks the end as user-chosen for the rest of
                    // this screen.
                    if(wheeling){
                        endTimeChangedByUser = true;
                    }
                }
            });

            mEndTime2.setTimeListener(new EventItemView.OnTimeListener() {
                @Override
                public void onTimeChanged(Date date) {
                    // Only for system-calendar events whose span came from DTEND alone and are not
                    // all-day: the span becomes end minus start in seconds, e.g. 09:00 to 10:30
                    // gives P5400S, which updateSystemEvent writes if the event repeats.
                    if (getEvent().getEventType() == Event.EVENT_TYPE_SYSTEM_CALENDAR &&
                            originType == ORIGIN_END_TIME && !isAllDay) {
                        long currentEnd = mEndTime2.getCalendar().getTimeInMillis();
                        long currentStart = mTime.getCalendar().getTimeInMillis();
                        long newDuration = (currentEnd - currentStart) / 1000;
                        duration = newDuration;
                        getEvent().setDuration("P" + newDuration + "S");
                    }
                }
            });

            mAllDayItem.setAllDay(isAllDay);
            // Toggling all-day reformats both time rows and an open repeat-end wheel, then resets
            // the alarm, because label positions and minute values differ between all-day and
            // timed events.
            mAllDayItem.setAllDayListener(new EventItemView.OnAllDayListener() {
                @Override
                public void onAllDayChanged(boolean isAllDay) {
                    ScheduleEditWeaFragment.this.isAllDay = isAllDay;
                    mTime.setAllDay(isAllDay);
                    mTime.refreshTime(true);
                    mEndTime2.setAllDay(isAllDay);
                    mEndTime2.refreshTime(false);
                    if(mDateRepeatEndTimeWheel.getVisibility()==View.VISIBLE){
                        mDateRepeatEndTimeWheel.setAllDay(isAllDay);
                        mDateRepeatEndTimeWheel.update();
                    }

                    applyAllDayAlarm(isAllDay);
                }
            });

            // With no multi-alarm string, the single alarm code picks a label from the all-day or
            // timed array; otherwise the stored list is described.
            if(TextUtils.isEmpty(multiAlarmStr)) {
                if (isAllDay) {
                    mAlarm.setContent(getAllDayAlarmText(getEvent().getAlarmDefType()));
                } else {
                    mAlarm.setContent(getAlarmText(getEvent().getAlarmDefType()));
                }
            }else{
                mAlarm.setContent(describeAlarms(multiAlarmStr));
            }

            // Events of type EVENT_TYPE_SPRING_FESTIVAL hide the repeat row; others show the label
            // for their repeat code.
            if(getEvent().getEventType() == Event.EVENT_TYPE_SPRING_FESTIVAL){
                mRepeat.setVisibility(View.GONE);
            }else {
                mRepeat.setContent(getRepeatText(getEvent().getRepeatType()));
            }

            // Repeat code 0 means no repetition, so the never/end-date layout is hidden.
            if (getEvent().getRepeatType() == 0) {
                mRrule.setVisibility(View.GONE);
            } else {
                mRrule.setVisibility(View.VISIBLE);
            }

            // A non-null getEndTime() is shown as a chosen repeat end: end-date box checked and
            // the wheel set to it in the event's lunar and all-day modes; null shows repeat never.
            if (getEvent().getEndTime() != null) {
                lunarCalendar.setTime(getEvent().getEndTime());
                mRemindRepeatEndText.setText(DateFormatUtils.formatCalendar(lunarCalendar));
                mCbRruleNever.setChecked(false);
                mCbRruleEnd.setChecked(true);
                if (getEvent().getIsLunar()) {
                    mDateRepeatEndTimeWheel.setLunarMode(true);
                } else {
                    mDateRepeatEndTimeWheel.setLunarMode(false);
                }
                mDateRepeatEndTimeWheel.setAllDay(isAllDay);
                mDateRepeatEndTimeWheel.setCalendar(lunarCalendar);
                mDateRepeatEndTimeWheel.setVisibility(View.VISIBLE);
            } else {
                mRemindRepeatEndText.setText(getString(R.string.repeat_never));
                mCbRruleNever.setChecked(true);
                mCbRruleEnd.setChecked(false);
                mDateRepeatEndTimeWheel.setVisibility(View.GONE);
            }

            // A solar repeat-end pick switches the start row to solar, flags an end before the
            // start in the primary colour (save() then refuses), and stores the end as the event's
            // end time with the lunar flag cleared.
            mDateRepeatEndTimeWheel.setOnDateChangedListener(new DateTimeLunarWheel.OnDateChangedListener() {
                @Override
                public void onDateChanged(DateTimeLunarWheel dateTimeWheel, int year, int month, int dayOfMonth, int hour, int minute) {
                    if (mTime.getLunar()) {
                        mTime.setLunar(false);
                        mTime.refreshContent();
                    }
                    Calendar scheduleStartCalendar = mTime.getCalendar();
                    Calendar scheduleEndCalendar = Calendar.getInstance();
                    // The wheel passes a zero-based month here, as Calendar.set expects.
                    scheduleEndCalendar.set(year, month, dayOfMonth, hour, minute);
                    endBeforeStart = scheduleEndCalendar.before(scheduleStartCalendar);
                    int color = endBeforeStart ? getActivity().getColor(R.color.calendar_primary) : getActivity().getColor(R.color.text_color_3);
                    mRemindRepeatEndText.setTextColor(color);

                    // All-day events show a date only; timed events add hour and minute.
                    String dateFormat = isAllDay
                            ? DateFormatUtils.formatDate(year, month, dayOfMonth)
                            : DateFormatUtils.formatDateTime(year, month, dayOfMonth, hour, minute);
                    mRemindRepeatEndText.setText(dateFormat);
                    getEvent().setIsLunar(false);
                    getEvent().setEndTime(scheduleEndCalendar.getTime());
                }

                @Override
                public void onLunarDateChanged(DateTimeLunarWheel dateTimeWheel, int year, int month, int dayOfMonth, int hour, int minute, boolean leaf) {
                    if(!mTime.getLunar()) {
                        mTime.setLunar(true);
                        mTime.refreshContent();
                    }
                    // lunarToSolar returns a one-based month, hence the minus one before
                    // Calendar.set; the start row is switched to lunar and the event flagged lunar
                    // below.
                    int[] sloar = LunarDateFormatter.lunarToSolar(year, month, dayOfMonth, leaf);
                    year = sloar[0];
                    month = sloar[1] - 1;
                    dayOfMonth = sloar[2];
                    Calendar scheduleStartCalendar = mTime.getCalendar();
                    Calendar scheduleEndCalendar = Calendar.getInstance();
                    scheduleEndCalendar.set(year, month, dayOfMonth, hour, minute);
                    endBeforeStart = scheduleEndCalendar.before(scheduleStartCalendar);
                    int color = endBeforeStart ? getActivity().getColor(R.color.calendar_primary) : getActivity().getColor(R.color.text_color_3);
                    mRemindRepeatEndText.setTextColor(color);
                    String dateFormat = isAllDay
                            ? LunarDateFormatter.formatLunarDay(year,month+1,dayOfMonth)
                            : LunarDateFormatter.formatLunarDateTime(year,month+1,dayOfMonth,hour,minute);
                    mRemindRepeatEndText.setText(dateFormat);
                    getEvent().setIsLunar(true);
                    getEvent().setEndTime(scheduleEndCalendar.getTime());
                }
            });

            // The audition button checks and plays the current title, start and remarks through
            // checkVoiceAudition.
            mVoiceListenBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkVoiceAudition();
                }
            });

            mRemarks.setEditText(getEvent().getDescription());

            int remindWay = getEvent().getRemindWay();
            onRemindWayChanged(remindWay);
        }
    }

    /**
     * Reads a system-calendar event's repeat state and how its span was stored, and hides rows
     * that do not apply to the event type; it must run before the listeners that read originType
     * and duration.
     */
    private void loadEventState() {
        if(getEvent().getEventType() == Event.EVENT_TYPE_SYSTEM_CALENDAR) {
            mVoice.setVisibility(View.GONE);
            mVoiceListenBtn.setVisibility(View.GONE);
        }
        if (getEvent().getEventType() == Event.EVENT_TYPE_SYSTEM_CALENDAR) {
            if (getEvent().getRepeatType() == 0) {
                repeatEnabled = false;
            } else {
                repeatEnabled = true;
                repeatType = getEvent().getRepeatType();
            }
            Date dtStart = getEvent().getStartTime();
            Date dtEnd = getEvent().getEndTime();
            String duration = getEvent().getDuration();
            //有dtend
            if (dtEnd != null) {
                //仅有dtend
                if (TextUtils.isEmpty(duration)) {
                    // DTEND without DURATION: the span is kept in seconds, e.g. start 09:00 and
                    // end 11:00 give 7200.
                    originType = ORIGIN_END_TIME;

                    long startMillis = dtStart.getTime();
                    long endMillis = dtEnd.getTime();
                    this.duration = (endMillis - startMillis) / 1000;

                } else {
                    // With both present, a non-repeating save later derives DTEND from the stored
                    // DURATION through putDurationEnd.
                    originType = ORIGIN_BOTH;
                }
            }
            //有duration
            else if (!TextUtils.isEmpty(duration)) {
                originType = ORIGIN_DURATION;
            }

            // Only when the host package name equals the literal compared here is the provider row
            // read for a type column; the value 910 hides the repeat row. The cursor is closed
            // whether or not a row was found.
            if("com.alvonix.starcalendar".equals(getActivity().getPackageName())) {
                Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, getEvent().getSystemCalendarEventId());
                Cursor eventCursor = getContext().getContentResolver().query(eventUri, null, null, null, null);
                if (eventCursor != null && eventCursor.moveToNext()) {
                    int columnType = eventCursor.getColumnIndex("type");
                    if (columnType != -1 && eventCursor.getInt(columnType) == 910) {
                        mRepeat.setVisibility(View.GONE);
                    }
                }
                if (eventCursor != null) {
                    eventCursor.close();
                }
            }
        }



        // The alarm row is hidden whenever CalendarUtils.isNotStarEventType returns false; the
        // save paths skip HAS_ALARM and reminders under the same test.
        if(!CalendarUtils.isNotStarEventType(getEvent().getEventType())){
            mAlarm.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the rows from the extras kept by readIntent and installs a repeat-end listener that
     * writes to repeatEndMillis, the value insertSystemEvent reads.
     */
    private void fillFromIntent() {


        nameItem.setEditText(title);
        // A missing EXTRA_EVENT_BEGIN_TIME (0) falls back to the event's start.
        if(startTime<=0){
            startTime = getEvent().getStartTime().getTime();
        }
        String startTimeText = DateUtil.formatMillis(startTime, "yyyy年MM月dd日 HH:mm");
        mTime.setContent(startTimeText);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        mTime.setCalendar(calendar);
        // save() refuses an end row before the start; the intent's end is kept in repeatEndMillis.
        mEndTime2.setCalendar(calendar);
        // HAS_ALARM 1 selects alarm position 1 and anything else position 0 in the all-day or
        // timed array; alarmType keeps that position for insertSystemEvent.
        if (hasAlarm == 1) {
            if (isAllDay) {
                mAlarm.setContent(allDayAlarmValues[1]);
            } else {
                mAlarm.setContent(alarmKeys[1]);
            }
            alarmType = 1;
        } else {
            if (isAllDay) {
                mAlarm.setContent(allDayAlarmValues[0]);
            } else {
                mAlarm.setContent(alarmKeys[0]);
            }
            alarmType = 0;
        }


        // An empty RRULE means no repetition; otherwise its frequency becomes repeatType and its
        // UNTIL, when present, replaces repeatEndMillis.
        if (TextUtils.isEmpty(rrule)) {
            mRrule.setVisibility(View.GONE);
            mRepeat.setContent(repeatKeys[0]);
        } else {
            mRrule.setVisibility(View.VISIBLE);
            int repeatType = rruleToRepeatType(rrule);
            this.repeatType = repeatType;
            mRepeat.setContent(repeatKeys[repeatType]);
            repeatEndMillis = parseRruleEndMillis();
        }

        // An end at or after the start is shown as a chosen repeat end; a missing end extra leaves
        // 0, which fails whenever the start is positive, so the row shows never.
        if (repeatEndMillis >= 0 && repeatEndMillis >= startTime) {
            Calendar lunarCalendar = Calendar.getInstance();
            lunarCalendar.setTimeInMillis(repeatEndMillis);
            mRemindRepeatEndText.setText(DateFormatUtils.formatCalendar(lunarCalendar));
            mCbRruleNever.setChecked(false);
            mCbRruleEnd.setChecked(true);
            mDateRepeatEndTimeWheel.setCalendar(lunarCalendar);
            mDateRepeatEndTimeWheel.setVisibility(View.VISIBLE);
        } else {
            mRemindRepeatEndText.setText(getString(R.string.repeat_never));
            mCbRruleNever.setChecked(true);
            mCbRruleEnd.setChecked(false);
            mDateRepeatEndTimeWheel.setVisibility(View.GONE);
        }

        mRemarks.setEditText(remarksText);

        // Same handling as the event-mode wheel, except the chosen instant goes to repeatEndMillis
        // and the solar label always includes the time.
        mDateRepeatEndTimeWheel.setOnDateChangedListener(new DateTimeLunarWheel.OnDateChangedListener() {
            @Override
            public void onDateChanged(DateTimeLunarWheel dateTimeWheel, int year, int month, int dayOfMonth, int hour, int minute) {
                if (mTime.getLunar()) {
                    mTime.setLunar(false);
                    mTime.refreshContent();
                }
                Calendar scheduleStartCalendar = mTime.getCalendar();
                Calendar scheduleEndCalendar = Calendar.getInstance();
                scheduleEndCalendar.set(year, month, dayOfMonth, hour, minute);
                endBeforeStart = scheduleEndCalendar.before(scheduleStartCalendar);
                int color = endBeforeStart ? getActivity().getColor(R.color.calendar_primary) : getActivity().getColor(R.color.text_color_3);
                mRemindRepeatEndText.setTextColor(color);

                String dateFormat = DateFormatUtils.formatDateTime(year, month, dayOfMonth, hour, minute);
                mRemindRepeatEndText.setText(dateFormat);
                repeatEndMillis = scheduleEndCalendar.getTimeInMillis();
            }

            @Override
            public void onLunarDateChanged(DateTimeLunarWheel dateTimeWheel, int year, int month, int dayOfMonth, int hour, int minute, boolean leaf) {
                // lunarToSolar returns a one-based month; subtracting one gives the zero-based
                // month Calendar.set needs.
                int[] solar = LunarDateFormatter.lunarToSolar(year,month,dayOfMonth,leaf);
                year = solar[0];
                month = solar[1]-1;
                dayOfMonth = solar[2];
                if(!mTime.getLunar()) {
                    mTime.setLunar(true);
                    mTime.refreshContent();
                }
                Calendar scheduleStartCalendar = mTime.getCalendar();
                Calendar scheduleEndCalendar = Calendar.getInstance();
                scheduleEndCalendar.set(year, month, dayOfMonth, hour, minute);
                endBeforeStart = scheduleEndCalendar.before(scheduleStartCalendar);
                int color = endBeforeStart ? getActivity().getColor(R.color.calendar_primary) : getActivity().getColor(R.color.text_color_3);
                mRemindRepeatEndText.setTextColor(color);
                mRemindRepeatEndText.setText(LunarDateFormatter.formatLunarDateTime(year,month+1,dayOfMonth,hour,minute));
                repeatEndMillis = scheduleEndCalendar.getTimeInMillis();
            }
        });
    }


    /**
     * Returns the RRULE's UNTIL as epoch milliseconds parsed with android.text.format.Time;
     * without UNTIL the current repeatEndMillis comes back unchanged.
     */
    private long parseRruleEndMillis() {
        long repeatEndMillis = this.repeatEndMillis;
        EventRecurrence eventRecurrence = parseRrule(rrule);
        Time time = new Time();
        //有until
        String until = eventRecurrence.until;
        if (!TextUtils.isEmpty(until)) {
            time.parse(until);
            repeatEndMillis = new Date(time.toMillis(false)).getTime();
        }
        return repeatEndMillis;
    }

    /**
     * Maps RRULE frequency to the repeat codes that index repeatKeys: DAILY 1, WEEKLY 2, MONTHLY
     * 3, YEARLY 4; an empty rule or any other frequency gives 0.
     */
    private int rruleToRepeatType(String rrule) {
        int repeatType = 0;
        if (!TextUtils.isEmpty(rrule)) {
            EventRecurrence recurrence = parseRrule(rrule);
            switch (recurrence.freq) {
                case EventRecurrence.DAILY:
                    repeatType = 1;
                    break;

                case EventRecurrence.WEEKLY:
                    repeatType = 2;
                    // A weekly rule becomes 5 when repeatsOnEveryWeekDay() returns true, or 6 when isWeekdayRule()
                    // matches. buildRrule writes these as MO–FR and SA,SU respectively.
                    if (recurrence.repeatsOnEveryWeekDay()) {
                        repeatType = 5;
                    } else if (isWeekdayRule(recurrence)) {
                        repeatType = 6;
                    }
                    break;

                case EventRecurrence.MONTHLY:
                    repeatType = 3;
                    break;

                case EventRecurrence.YEARLY:
                    repeatType = 4;
                    break;
            }
        }
        return repeatType;

    }

    /**
     * True only for exactly two BYDAY entries where both are SA or SU.
     */
    private boolean isWeekdayRule(EventRecurrence recurrence) {
        boolean isWeekdayRule = false;
        int weekdayNum = recurrence.bydayCount;
        //两个元素均为周六或周日
        if (weekdayNum == 2) {
            isWeekdayRule = true;
            for (int i = 0; i < weekdayNum; i++) {
                int day = recurrence.byday[i];
                if (day != EventRecurrence.SU && day != EventRecurrence.SA) {
                    isWeekdayRule = false;
                    break;

                }
            }
        }
        return isWeekdayRule;
    }

    /**
     * Static helper shared by parseRruleEndMillis and rruleToRepeatType; each call returns a new
     * EventRecurrence filled from the text.
     */
    public static EventRecurrence parseRrule(String rrule) {
        EventRecurrence eventRecurrence = new EventRecurrence();
        eventRecurrence.parse(rrule);
        return eventRecurrence;
    }

    /**
     * Checks run in order: blank title, end row before start row, repeat end before start; each
     * shows a toast and stops. Then intent mode inserts into the provider, and event mode copies
     * the rows into the event and stores it through EventStore.
     */
    @Override
    public void save(boolean isDraft) {

        if (TextUtils.isEmpty(nameItem.getEditText())) {
            ToastUtils.showToastResource(R.string.unable_create_blank_schedule);
            return;
        }
        if(mEndTime2.getCalendar().getTimeInMillis()<mTime.getCalendar().getTimeInMillis()){
            ToastUtils.showToastResource(R.string.unable_create_wrong_time);
            return;
        }
        if(endBeforeStart){
            ToastUtils.showToastResource(R.string.unable_create_wrong_time);
            return;
        }
        if (fromIntent) {
            insertSystemEvent();
        } else {
            getEvent().setIsLunar(mTime.getLunar());
            getEvent().setIsAllDay(isAllDay);

            // System-calendar events are written to the provider before title, start, end and
            // remarks are copied to the event, so updateSystemEvent reads the title, remarks and
            // start instant from the rows directly.
            if(getEvent().getEventType() == Event.EVENT_TYPE_SYSTEM_CALENDAR){
                updateSystemEvent();
            }
            // With repetition set to never, the repeat end is cleared before storing.
            if(mRrule.getVisibility() == View.VISIBLE &&  mCbRruleNever.isChecked()){
                getEvent().setEndTime(null);
            }

            getEvent().setTitle(nameItem.getEditText());

            saveVoiceSelection();

            updateStartTime(mTime.getCalendar());
            getEvent().setEndTime2(mEndTime2.getCalendar().getTime());

            getEvent().setDescription(mRemarks.getEditText());


            boolean resultSaveAndClose = false;
            if (isDraft) {
                resultSaveAndClose = EventStore.saveEvent(getEvent());
            } else {
                resultSaveAndClose = EventStore.saveEvent(getEvent());
            }

            // Multi-alarm data is saved only for EVENT_TYPE_SCHEDULE events, the only type whose
            // alarm row opens the multi-alarm dialog.
            if(getEvent().getEventType() == Event.EVENT_TYPE_SCHEDULE){
                saveMultiAlarm();
            }

            Log.i("ScheduleEditFragment","saveOrUpdateData() -->> ");

            // The activity closes only when EventStore reports success.
            if (resultSaveAndClose) {
                ToastUtils.showToastResource(R.string.save_success);
                getActivity().finish();
            } else {
                ToastUtils.showToastResource(R.string.save_error);
            }
        }
    }


    /**
     * 更新安卓日历事件
     */
    private void updateSystemEvent() {
        // Rewrites the provider row with this event id: title, description, start, all-day flag,
        // optional lunar flag, span as DTEND or DURATION, RRULE, alarm flag and timezone, then
        // syncs its reminder; nothing is written when the calendar id lookup gives -1.
        int sysCalendarEventId = getEvent().getSystemCalendarEventId();

        boolean hasLunarColumn = hasLunarColumns();
        //创建提醒类型
        int alarmDefType = getEvent().getAlarmDefType();
        int minutes = -1;
        // Alarm code 19 means the minutes are already custom. Any other code is converted once by
        // getAlarmMinutes and the event switched to 19 with those minutes and an alarm time of
        // start minus minutes; e.g. timed code 3 gives 15 minutes, 900000 ms before the start.
        if (alarmDefType == 19) {
            minutes = getEvent().getCustomMinutes();
        } else {
            alarmType = alarmDefType;
            int saveMinutes = getAlarmMinutes();
            minutes = saveMinutes;

            getEvent().setAlarmDefType(19);
            // A result of -1 leaves the stored custom minutes and alarm time unchanged.
            if (saveMinutes != -1) {
                getEvent().setCustomMinutes(saveMinutes);
                long startMillis = getEvent().getStartTime().getTime();
                long alarmMillis = startMillis - saveMinutes * 60 * 1000;
                getEvent().setCustomAlarmTime(new Date(alarmMillis));
            }
        }
        int calendarId = queryCalendarId(sysCalendarEventId);
        Log.i("ScheduleEditFragment", "updateToSystemCalendar() -->> sysCalendarEventId = " + sysCalendarEventId
                + " sysCalendarId = " + calendarId + " hasLunarColumn = " + hasLunarColumn);
        if (calendarId != -1) {
            long startMillis = mTime.getCalendar().getTimeInMillis();
            long endMillis = 0;

            String titleText = nameItem.getEditText();
            String remarkText = mRemarks.getEditText();

            ContentValues values = new ContentValues();

            values.put(CalendarContract.Events.TITLE, titleText);
            values.put(CalendarContract.Events.DESCRIPTION, remarkText);
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.DTSTART, startMillis);
            values.put(CalendarContract.Events.ALL_DAY, isAllDay ? 1 : 0);




            // isLunar is written only when hasLunarColumns found both lunar columns on the
            // provider row.
            if(hasLunarColumn){
                if(getEvent().getIsLunar()){
                    values.put("isLunar",1);
                }else{
                    values.put("isLunar",0);
                }
            }

            // rrule是否带until
            boolean withUntil = false;

            Log.i("ScheduleEditFragment", "updateToSystemCalendar() -->> originType = " + originType + " " +
                    "duration = " + duration);
            //原始的未调整的以dtend为基准
            if (originType == ORIGIN_END_TIME) {


                //只有重复 才删除dtend 创建duration
                if (mRrule.getVisibility() == View.VISIBLE) {
                    // A repeating event is stored with DURATION and an empty DTEND, as the
                    // calendar provider expects DURATION rather than DTEND on recurring events.
                    values.put(CalendarContract.Events.DTEND, "");
                    if (isAllDay) {

                        long dtstart = getEvent().getStartTime().getTime();
                        long dtend = getEvent().getEndTime2().getTime();

                        // All-day span in whole days counting the start day: an end on the same
                        // day gives P1D, an end two days later P3D.
                        int days = (int)((dtend - dtstart) / (24 * 60 * 60 * 1000)) + 1;

                        String duration = "P" + String.valueOf(days) + "D";
                        values.put(CalendarContract.Events.DURATION, duration);
                        getEvent().setDuration(duration);

                    } else {
                        //依然保持原来的持续时间
                        if (duration > 0) {
                            // Timed events reuse the seconds span from loadEventState or the
                            // end-row listener; a span of zero or less writes no DURATION.
                            String dur = "P" + duration + "S";
                            values.put(CalendarContract.Events.DURATION, dur);
                            getEvent().setDuration(dur);
                        }
                    }

                    //设置了重复截止时间时带until
                    if (!mCbRruleNever.isChecked()) {
                        withUntil = true;
                    }
                } else {
                    //当原始的时间微调的时候 时间段保持不变
                    if (startMillis >= getEvent().getEndTime().getTime() && duration > 0) {
                        // If the start was moved to or past the old end, the end time is shifted
                        // to keep the span, e.g. span 3600 s and new start 12:00 give end 13:00.
                        long newDuration = duration * 1000;
                        endMillis = startMillis + newDuration;
                        getEvent().setEndTime(new Date(endMillis));
                    }
                    // All-day DTEND is the start plus the number of calendar days from start date
                    // to end date inclusive, both cut to midnight: same date gives one day, next
                    // date two.
                    if (getEvent().getIsAllDay()) {
                        Calendar start = Calendar.getInstance();
                        start.setTime(getEvent().getStartTime());
                        start.set(Calendar.HOUR_OF_DAY, 0);
                        start.set(Calendar.MINUTE, 0);
                        start.set(Calendar.SECOND, 0);
                        start.set(Calendar.MILLISECOND, 0);
                        Calendar end = Calendar.getInstance();
                        end.setTimeInMillis(mEndTime2.getCalendar().getTimeInMillis());
                        end.set(Calendar.HOUR_OF_DAY, 0);
                        end.set(Calendar.MINUTE,0);
                        end.set(Calendar.SECOND,0);
                        end.set(Calendar.MILLISECOND,0);
                        end.add(Calendar.DAY_OF_MONTH,1);
                        int days = (int)((end.getTimeInMillis() - start.getTimeInMillis()) / (24 * 60 * 60 * 1000));

                        Calendar dtend = Calendar.getInstance();
                        dtend.setTime(getEvent().getStartTime());
                        dtend.add(Calendar.DAY_OF_MONTH,days);

                        values.put(CalendarContract.Events.DTEND, dtend.getTimeInMillis());
                    } else {
                        // Timed events take DTEND straight from the end row.
                        values.put(CalendarContract.Events.DTEND, mEndTime2.getCalendar().getTimeInMillis());
                    }


                }


            }
            else {
                // For DURATION-based spans (alone, with DTEND, or neither), repeating without an
                // end date keeps DURATION and clears DTEND, while a non-repeating event has
                // DURATION converted to DTEND by putDurationEnd.
                if (mRrule.getVisibility() == View.VISIBLE) {
                    if (!mCbRruleNever.isChecked()) {
                        withUntil = true;
                    } else {
                        getEvent().setEndTime(null);
                        values.put(CalendarContract.Events.DTEND, "");
                        values.put(CalendarContract.Events.DURATION, getEvent().getDuration());
                    }
                } else {
                    putDurationEnd(startMillis, values);
                }

            }

            // The rule column is always written: the built rule when repeating, an empty string
            // otherwise, routed by putRrule.
            if(isRepeatEnabled()){
                String rrule = null;
                if (withUntil) {
                    rrule = buildRruleWithUntil();
                } else {
                    rrule = buildRrule();
                }

                putRrule(hasLunarColumn,rrule,values);
            }else{
                putRrule(hasLunarColumn,"",values);
            }

            // The flag uses the code read before it was switched to 19, so only code 0 marks the
            // event without alarm.
            int isAlarm = 1;
            if (alarmDefType == 0) {
                isAlarm = 0;
            }

            if(CalendarUtils.isNotStarEventType(getEvent().getEventType())){
                values.put(CalendarContract.Events.HAS_ALARM, isAlarm);
            }

            //设置时区
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

            String selection = CalendarContract.Events._ID + " = ? ";
            String[] selectionArgs = new String[]{Integer.toString(sysCalendarEventId)};

            // The update targets the single event id; reminders are touched only when exactly one
            // row changed and the event type passes isNotStarEventType.
            int row = activity.getContentResolver().update(CalendarContract.Events.CONTENT_URI, values, selection, selectionArgs);

            Log.i("ScheduleEditFragment", "updateToSystemCalendar() -->> row = " + row + " isAlarm = " + isAlarm);

            if (row == 1&&CalendarUtils.isNotStarEventType(getEvent().getEventType())) {
                if (isAlarm == 1) {
                    updateReminder(sysCalendarEventId, minutes);
                } else {
                    deleteReminders(sysCalendarEventId);
                }
            }
        }
    }

    /**
     * Reads the event row with all columns and reports true only when both isLunar and lunarRrule
     * columns exist; a missing row gives false.
     */
    private boolean hasLunarColumns(){
        Uri eventColumnsUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, getEvent().getSystemCalendarEventId());
        Cursor eventCursor = getContext().getContentResolver().query(eventColumnsUri, null, null, null, null);
        boolean hasColumns = false;
        if (eventCursor != null && eventCursor.moveToNext()) {
            int columnLunar = eventCursor.getColumnIndex("isLunar");
            int columnLunarRrule = eventCursor.getColumnIndex("lunarRrule");
            if (columnLunar != -1&&columnLunarRrule!=-1) {
                hasColumns = true;
            }
        }
        if (eventCursor != null) {
            eventCursor.close();
        }
        return hasColumns;
    }

    /**
     * Lunar events on a provider with lunar columns put the rule in lunarRrule and leave RRULE out
     * of these values; every other case writes RRULE.
     */
    private void putRrule(boolean hasLunarColumn,String rrule,ContentValues values){
        if(hasLunarColumn){
            if(getEvent().getIsLunar()){
                values.put("lunarRrule",rrule);
            }else{
                values.put(CalendarContract.Events.RRULE,rrule);
            }
        }else{
            values.put(CalendarContract.Events.RRULE,rrule);
        }
    }

    /**
     * Turns a stored DURATION of the form P<n>D (all-day) or P<n>S into DTEND and clears DURATION,
     * e.g. P2D adds 172800000 ms, P5400S adds 5400000 ms. Only digits may remain after the letters
     * are stripped; any other form makes Integer.parseInt throw.
     */
    private void putDurationEnd(long startMillis, ContentValues values) {
        //持续时间
        String duration = getEvent().getDuration();
        duration = duration.replace("P", "");
        long endMillis = 0;
        if (getEvent().getIsAllDay()) {
            //全天
            duration = duration.replace("D", "");
            endMillis = getEvent().getStartTime().getTime() + Integer.parseInt(duration) * 24L * 60 * 60 * 1000;
        } else {
            duration = duration.replace("S", "");
            long duMills = Integer.parseInt(duration) * 1000L;
            endMillis = getEvent().getStartTime().getTime() + duMills;
            // A timed event whose new start is at or past the computed end keeps its span from the
            // new start; the all-day branch always counts from the event's stored start.
            if (startMillis >= endMillis && duMills > 0) {
                endMillis = startMillis + duMills;
            }
            getEvent().setEndTime(new Date(endMillis));
        }

        getEvent().setDuration(null);
        values.put(CalendarContract.Events.DURATION, "");
        values.put(CalendarContract.Events.DTEND, endMillis);
    }

    /**
     * Looks up the CALENDAR_ID of the event row; -1 when no row matches or any exception is
     * thrown, including from a null cursor.
     */
    private int queryCalendarId(int sysCalendarEventId) {
        int calendarId = -1;
        try {
            Uri event = CalendarContract.Events.CONTENT_URI;
            String selection = CalendarContract.Events._ID + " = ? ";
            String[] selectionArgs = new String[]{Integer.toString(sysCalendarEventId)};

            Cursor cursor = activity.getContentResolver().query(event, new String[]{CalendarContract.Events.CALENDAR_ID},
                    selection, selectionArgs, null);

            if (cursor.moveToFirst()) {

                int calendarIdInt = cursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID);

                calendarId = cursor.getInt(calendarIdInt);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return calendarId;
    }

    /**
     * Uses the intent extras. repeatEndMillis holds EXTRA_EVENT_END_TIME, or the end row when that
     * extra is missing, which serves as the event end when not repeating and as UNTIL when
     * repeating, so it must not precede the start.
     */
    private void insertSystemEvent() {
        boolean insertSuccess = false;
        long startMillis = mTime.getCalendar().getTimeInMillis();
        // A non-positive value, meaning no end extra, no UNTIL and no wheel pick, falls back to
        // the end row.
        if (repeatEndMillis <= 0) {
            repeatEndMillis = mEndTime2.getCalendar().getTimeInMillis();
        }

        if (startMillis > repeatEndMillis) {
            ToastUtils.showToastResource(R.string.unable_create_wrong_time);
            return;
        }

        String titleText = nameItem.getEditText();
        if (TextUtils.isEmpty(titleText)) {
            ToastUtils.showToastResource(R.string.unable_create_blank_schedule);
            return;
        }
        // Events go into this package's own local calendar, created on first use.
        int calendarId = getOrCreateCalendarId();
        if (calendarId != -1) {
            long endMillis = 0;

            String remarkText = mRemarks.getEditText();

            ContentValues values = new ContentValues();

            values.put(CalendarContract.Events.TITLE, titleText);
            values.put(CalendarContract.Events.DESCRIPTION, remarkText);
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.DTSTART, startMillis);
            // New rows are marked STATUS_CONFIRMED.
            values.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED);
            values.put(CalendarContract.Events.ALL_DAY, isAllDay ? 1 : 0);


            // rrule是否带until
            boolean withUntil = false;

            // Repeating inserts get a fixed one-hour DURATION (P3600S) and no DTEND; the never box
            // decides whether UNTIL is added.
            if (mRrule.getVisibility() == View.VISIBLE) {
                values.put(CalendarContract.Events.DURATION, "P3600S");
                if (!mCbRruleNever.isChecked()) {
                    withUntil = true;
                } else {
                    withUntil = false;
                }
            } else {
                if (repeatEndMillis < startMillis) {
                    return;
                } else {
                    // Single events end at repeatEndMillis, already checked to be at or after the
                    // start.
                    endMillis = repeatEndMillis;
                    values.put(CalendarContract.Events.DTEND, endMillis);
                }
            }

            // Any alarm position other than 0, including the unset -1, sets HAS_ALARM to 1; the
            // reminder is then skipped if getAlarmMinutes yields -1.
            if (alarmType == 0) {
                hasAlarm = 0;
            } else {
                hasAlarm = 1;
            }

            // HAS_ALARM is written only for types passing isNotStarEventType, the same test that
            // guards the reminder insert below.
            if(CalendarUtils.isNotStarEventType(getEvent().getEventType())){
                values.put(CalendarContract.Events.HAS_ALARM, hasAlarm);
            }

            //设置时区
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

            // RRULE is added only when repeatEnabled was set from the intent's RRULE or the repeat
            // sheet.
            if(isRepeatEnabled()){
                String rrule = null;
                if (withUntil) {
                    rrule = buildRruleWithUntil();
                } else {
                    rrule = buildRrule();
                }
                values.put(CalendarContract.Events.RRULE, rrule);
            }



            Uri uri = activity.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);

            // A non-null Uri means the insert succeeded; its id is the new event id given to the
            // reminder.
            if (uri != null) {
                if (hasAlarm == 1&&CalendarUtils.isNotStarEventType(getEvent().getEventType())) {
                    int minutes = getAlarmMinutes();
                    insertReminder(ContentUris.parseId(uri), minutes);
                }
                insertSuccess = true;
            }
        }
        if (insertSuccess) {
            ToastUtils.showToastResource(R.string.save_success);
            getActivity().finish();
        } else {
            ToastUtils.showToastResource(R.string.save_error);
        }
    }

    /**
     * Adds one alert reminder the given minutes before the event; -1 means no reminder and inserts
     * nothing.
     */
    private void insertReminder(long eventId, int minutes) {
        if (minutes != -1) {
            ContentValues reminderValues = new ContentValues();
            reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminderValues.put(CalendarContract.Reminders.MINUTES, minutes);
            reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            activity.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
        }
    }

    /**
     * Reads every reminder row in the provider and filters by event id in Java, then deletes each
     * match through its own URI.
     */
    private void deleteReminders(long eventId) {
        ContentResolver cr = activity.getContentResolver();
        Uri remind = CalendarContract.Reminders.CONTENT_URI;
        Cursor cursor = cr.query(remind, new String[]{CalendarContract.Reminders.EVENT_ID, CalendarContract
                .Reminders._ID}, null, null, null);
        ArrayList<Integer> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            int event_id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Reminders.EVENT_ID));
            int id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Reminders._ID));
            if (eventId == event_id) {
                result.add(id);
            }
        }
        cursor.close();

        for (Integer id : result) {
            Uri reminderUri = ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, id);
            int deleteResult = cr.delete(reminderUri, null, null);
            Log.i("ScheduleEditFragment", "deleteReminderTime() -->> id = " + id + " deleteResult = " + deleteResult);
        }
    }

    /**
     * Sets the event's reminder minutes: the first reminder found for the event is updated in
     * place, and when none exists one is inserted; -1 minutes does nothing.
     */
    private void updateReminder(long eventId, int minutes) {
        if (minutes != -1) {
            ContentResolver cr = activity.getContentResolver();
            Uri remind = CalendarContract.Reminders.CONTENT_URI;
            Cursor cursor = cr.query(remind, new String[]{CalendarContract.Reminders.EVENT_ID, CalendarContract
                    .Reminders._ID}, null, null, null);
            ArrayList<Integer> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                int event_id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Reminders.EVENT_ID));
                int id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Reminders._ID));
                if (eventId == event_id) {
                    result.add(id);
                    // The scan stops at the first match, so result holds at most one id.
                    break;
                }
            }
            if (result.size() > 1) {
                for (Integer id : result) {
                    Uri reminderUri = ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, id);
                    int deleteResult = cr.delete(reminderUri, null, null);
                    Log.i("ScheduleEditFragment", "getRemindId() -->> id = " + id + " deleteResult = " + deleteResult);
                }
                //删除全部再插入
                insertReminder(eventId, minutes);
            } else if (result.size() == 1) {
                int id = result.get(0);
                Uri reminderUri = ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, id);
                ContentValues reminderValues = new ContentValues();
                reminderValues.put(CalendarContract.Reminders.MINUTES, minutes);
                cr.update(reminderUri, reminderValues, null, null);
            } else {
                insertReminder(eventId, minutes);
            }
            cursor.close();
        }
    }

    /**
     * Converts alarmType to reminder minutes before the start for the current all-day state; codes
     * without a case, including 0 and -1, give -1, meaning no reminder.
     */
    private int getAlarmMinutes() {
        int minutes = -1;
        if (isAllDay) {
            if (alarmType != -1) {
                switch (alarmType) {
                    // Counting from a midnight start, every all-day case lands at 09:00: -540 is 9
                    // h after the start, 900 is 09:00 the day before, 2340 (39 h) two days before,
                    // 9540 (159 h) seven days before.
                    case 1:
                        minutes = -9 * 60;
                        break;

                    case 2:
                        minutes = 15 * 60;
                        break;

                    case 3:
                        minutes = 15 * 60 + 24 * 60;
                        break;

                    case 4:
                        minutes = 7 * 24 * 60 - 9 * 60;
                        break;
                }
            }
        } else {
            if (alarmType != -1) {
                switch (alarmType) {
                    // Timed codes 1 to 6 give 0, 5, 15, 30, 60 and 1440 minutes before the start.
                    case 1:
                        minutes = 0;
                        break;

                    case 2:
                        minutes = 5;
                        break;

                    case 3:
                        minutes = 15;
                        break;

                    case 4:
                        minutes = 30;
                        break;

                    case 5:
                        minutes = 60;
                        break;
                    case 6:
                        minutes = 24 * 60;
                        break;
                }
            }
        }
        return minutes;
    }

    /**
     * 拼接rrule字符串
     *
     */
    private String buildRrule() {

        // Starts from the intent's RRULE so that, with repeatType still -1, that rule is returned
        // as is.
        String rruleText = "";
        if (!TextUtils.isEmpty(rrule)) {
            rruleText = rrule;
        }
        // A chosen code builds a new rule carrying only FREQ and, for codes 5 and 6, BYDAY; other
        // parts of the intent rule are not kept.
        if (repeatType != -1) {
            EventRecurrence recurrence = new EventRecurrence();

            switch (repeatType) {

                case 1:
                    //每天
                    recurrence.freq = EventRecurrence.DAILY;
                    break;

                case 2:
                    //每周
                    recurrence.freq = EventRecurrence.WEEKLY;
                    break;

                case 3:
                    //每月
                    recurrence.freq = EventRecurrence.MONTHLY;
                    break;

                case 4:
                    //每年
                    recurrence.freq = EventRecurrence.YEARLY;
                    break;

                case 5:
                    //每周工作日
                    recurrence.freq = EventRecurrence.WEEKLY;
                    recurrence.bydayCount = 5;
                    recurrence.byday = new int[]{
                            EventRecurrence.MO,
                            EventRecurrence.TU,
                            EventRecurrence.WE,
                            EventRecurrence.TH,
                            EventRecurrence.FR
                    };
                    break;

                case 6:
                    //每周周末
                    recurrence.freq = EventRecurrence.WEEKLY;
                    recurrence.bydayCount = 2;
                    recurrence.byday = new int[]{
                            EventRecurrence.SA,
                            EventRecurrence.SU
                    };
                    break;
            }

            rruleText = recurrence.toString();
        }
        return rruleText;
    }

    /**
     * 带until拼接rrule字符串
     *
     */
    private String buildRruleWithUntil() {


        // Same rule as buildRrule plus UNTIL; with repeatType -1 the intent rule is returned
        // without an added UNTIL.
        String rruleText = "";
        if (!TextUtils.isEmpty(rrule)) {
            rruleText = rrule;
        }
        if (repeatType != -1) {
            EventRecurrence recurrence = new EventRecurrence();

            switch (repeatType) {

                case 1:
                    //每天
                    recurrence.freq = EventRecurrence.DAILY;
                    break;

                case 2:
                    //每周
                    recurrence.freq = EventRecurrence.WEEKLY;
                    break;

                case 3:
                    //每月
                    recurrence.freq = EventRecurrence.MONTHLY;
                    break;

                case 4:
                    //每年
                    recurrence.freq = EventRecurrence.YEARLY;
                    break;

                case 5:
                    //每周工作日
                    recurrence.freq = EventRecurrence.WEEKLY;
                    recurrence.bydayCount = 5;
                    recurrence.byday = new int[]{
                            EventRecurrence.MO,
                            EventRecurrence.TU,
                            EventRecurrence.WE,
                            EventRecurrence.TH,
                            EventRecurrence.FR
                    };
                    break;

                case 6:
                    //每周周末
                    recurrence.freq = EventRecurrence.WEEKLY;
                    recurrence.bydayCount = 2;
                    recurrence.byday = new int[]{
                            EventRecurrence.SA,
                            EventRecurrence.SU
                    };
                    break;
            }


            // UNTIL comes from repeatEndMillis in intent mode and from the event's end time
            // otherwise.
            recurrence.until = formatUntil(fromIntent ? new Date(repeatEndMillis) : getEvent().getEndTime());

            rruleText = recurrence.toString();
        }
        return rruleText;
    }


    /**
     * Formats in the device's default timezone with no trailing Z, so UNTIL carries no UTC marker;
     * a null date makes SimpleDateFormat.format throw.
     */
    private String formatUntil(Date date) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        String addTResult = sDateFormat.format(date);
        // Inserts T between the 8-digit date and 6-digit time, turning yyyyMMddHHmmss into
        // yyyyMMddTHHmmss.
        addTResult = addTResult.substring(0, 8) + "T" + addTResult.substring(8);

        Log.i("ScheduleEditFragment", "getUntil() -->> addTResult = " + addTResult);
        return addTResult;
    }

    private boolean isRepeatEnabled() {
        return repeatEnabled;
    }

    /**
     * 创建并获取我的日历
     */
    private int getOrCreateCalendarId() {
        // Finds the calendar whose MUTATORS is this package and whose NAME is calendarName,
        // creating it when absent; a failed creation returns -1, which makes insertSystemEvent
        // show the save error.
        int calendarId = -1;

        // Run query
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        String selection =
                (CalendarContract.Calendars.MUTATORS + " = ?" + " and " + CalendarContract.Calendars.NAME + " = ?");
        String[] selectionArgs = new String[]{activity.getPackageName(), calendarName};
        // Submit the query
        Cursor cur = activity.getContentResolver().query(uri, new String[]{CalendarContract.Calendars._ID},
                selection, selectionArgs, null);

        if (cur.moveToFirst()) {
            final int calendarIdIndex = cur.getColumnIndex(CalendarContract.Calendars._ID);
            calendarId = cur.getInt(calendarIdIndex);
        } else {
            calendarId = (int) insertLocalCalendar();
        }
        cur.close();
        return calendarId;
    }

    /**
     * 创建本地系统日历
     */
    private long insertLocalCalendar() {
        // Inserting into Calendars requires the sync-adapter form of the URI, so
        // CALLER_IS_SYNCADAPTER and the same account name and type as in the values are added as
        // query parameters.
        TimeZone localTimeZone = TimeZone.getDefault();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, calendarName);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        // ARGB colour: fully opaque with the blue channel full.
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF0000FF);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, localTimeZone.getID());
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
        values.put(CalendarContract.Calendars.MUTATORS, activity.getPackageName());
        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();
        Uri resultUri = activity.getContentResolver().insert(calendarUri, values);
        return resultUri == null ? -1 : ContentUris.parseId(resultUri);
    }

    @Override
    public Boolean isNameEmpty() {
        return TextUtils.isEmpty(nameItem.getEditText());
    }

    @Override
    public Object createPresenter() {
        return null;
    }


    /**
     * Identity of the local calendar: NAME is matched on lookup, and the account name and type are
     * set on creation.
     */
    private static String calendarName = "StarCalendar";
    private static String accountName = "StarCalendarName";
    private static String accountType = "StarCalendarType";

    @OnClick(R.id.remind_item_voice)
    protected void onVoiceClick() {
        markVoiceNewSeen();
    }



    /**
     * With a voice chosen, a title is required, then title, start and remarks are copied into the
     * event and the text VoiceIconLoader builds from it is played; without one, the voice picker
     * opens with request code 200, the value getVoicerRequestCode returns. The click is sent to
     * AnalyticsTracker before either branch.
     */
    private void checkVoiceAudition() {
        Log.d("abcd", "checkVoicer() -->> mVoicerValue = " + voiceValue);
        AnalyticsTracker.obtain("BtnAudition", EventLabels.EventTypes.CLICK)
                .send();
        if (!TextUtils.isEmpty(voiceValue)) {

            if (TextUtils.isEmpty(nameItem.getEditText())) {
                ToastUtils.showToastResource(R.string.please_enter_content);
                return;
            }
            getEvent().setTitle(nameItem.getEditText());
            updateStartTime(mTime.getCalendar());
            getEvent().setDescription(mRemarks.getEditText());
            playAudition(VoiceIconLoader.getSpeechText(getEvent()));
            return;
        }
        openVoicerSquare(true, 200);
    }


    @OnClick(R.id.remind_item_alarm)
    protected void onAlarmClick() {
        // EVENT_TYPE_SCHEDULE events use the multi-alarm dialog; other types get a single-choice
        // bottom sheet.
        if (getEvent().getEventType() == Event.EVENT_TYPE_SCHEDULE) {
            showMultiAlarmDialog();
        } else {
            alarmSheet = new LeBottomSheet(getContext());
            showAlarmSheet(alarmSheet);
            alarmSheet.appear();
        }
    }

    /**
     * Lists the labels of the array matching the all-day state; the tapped position becomes both
     * the event's alarm code and alarmType, so label order must match the cases in
     * getAlarmMinutes.
     */
    private void showAlarmSheet(LeBottomSheet leBottomSheet) {
        List<Map<String, Object>> actions = new ArrayList<Map<String, Object>>();
        if(isAllDay) {
            for (String repeat : allDayAlarmValues) {
                Map<String, Object> action = new HashMap<>();
                action.put("tag", repeat);
                actions.add(action);
            }
        }else{
            for (String repeat : alarmKeys) {
                Map<String, Object> action = new HashMap<>();
                action.put("tag", repeat);
                actions.add(action);
            }
        }
        leBottomSheet.setCancelable(true);
        leBottomSheet.setStyle(getContext(),
                actions,
                new String[]{"tag"},
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                            long id) {
                        if(isAllDay){
                            mAlarm.setContent(allDayAlarmValues[position]);
                        }else{
                            mAlarm.setContent(alarmKeys[position]);
                        }
                        getEvent().setAlarmDefType(position);
                        alarmType = position;
                        leBottomSheet.disappear();
                    }
                },
                false,
                getString(R.string.setting_remind),
                getString(R.string.cancel),
                false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        leBottomSheet.disappear();
                    }
                });
    }

    @OnClick(R.id.remind_item_repeat)
    protected void onRepeatClick() {
        repeatSheet = new LeBottomSheet(getContext());
        showRepeatSheet(repeatSheet);
        repeatSheet.appear();
    }

    /**
     * Lists lunar or solar repeat labels by the start row's lunar flag; any pick other than no
     * repetition becomes the repeat code, shifted by two in lunar mode (position 1 gives 3
     * monthly, position 2 gives 4 yearly), and resets the end choice to never.
     */
    private void showRepeatSheet(LeBottomSheet leBottomSheet) {
        List<Map<String, Object>> actions = new ArrayList<Map<String, Object>>();
        if(mTime.getLunar()){
            for (String repeat : lunarRepeatKeys) {
                Map<String, Object> action = new HashMap<>();
                action.put("tag", repeat);
                actions.add(action);
            }
        }else{
            for (String repeat : repeatKeys) {
                Map<String, Object> action = new HashMap<>();
                action.put("tag", repeat);
                actions.add(action);
            }
        }
        leBottomSheet.setCancelable(true);
        leBottomSheet.setStyle(getContext(),
                actions,
                new String[]{"tag"},
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                            long id) {
                        String repeatLabel = "";
                        if(mTime.getLunar()){
                            repeatLabel = lunarRepeatKeys[position];
                        }else{
                            repeatLabel = repeatKeys[position];
                        }
                        mRepeat.setContent(repeatLabel);

                        // The test is by label text, so a lunar list entry counts as no repetition
                        // only when it equals repeatKeys[0].
                        if (repeatKeys[0].equals(repeatLabel)) {
                            getEvent().setRepeatType(0);
                            repeatEnabled = false;
                            endBeforeStart = false;
                            mRrule.setVisibility(View.GONE);
                        } else {
                            getEvent().setRepeatType(mTime.getLunar() ? position + 2 : position);
                            mRrule.setVisibility(View.VISIBLE);
                            repeatEnabled = true;
                            repeatType = mTime.getLunar() ? position + 2 : position;
                            onRruleNeverClick();
                        }
                        leBottomSheet.disappear();
                    }
                },
                false,
                getString(R.string.setting_repeat),
                getString(R.string.cancel),
                false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        leBottomSheet.disappear();
                    }
                });
    }

    @OnClick(R.id.cb_rrule_never)
    protected void onRruleNeverClick() {
        endBeforeStart = false;
        mCbRruleNever.setChecked(true);
        mCbRruleEnd.setChecked(false);
        mDateRepeatEndTimeWheel.setVisibility(View.GONE);
        mRemindRepeatEndText.setText(getString(R.string.repeat_never));
    }

    @OnClick(R.id.cb_rrule_end)
    protected void onRruleEndDateClick() {
        mCbRruleNever.setChecked(false);
        mCbRruleEnd.setChecked(true);
        Calendar calendar = (Calendar) mTime.getCalendar().clone();
        calendar.add(Calendar.HOUR_OF_DAY ,1);
        mDateRepeatEndTimeWheel.setLunarMode(mTime.getLunar());
        mDateRepeatEndTimeWheel.setAllDay(mAllDayItem.isAllDayChecked());
        mDateRepeatEndTimeWheel.setCalendar(calendar);
        getEvent().setEndTime(calendar.getTime());
        mDateRepeatEndTimeWheel.setVisibility(View.VISIBLE);
        int year = mDateRepeatEndTimeWheel.getYear();
        int month = mDateRepeatEndTimeWheel.getMonth();
        int dayOfMonth = mDateRepeatEndTimeWheel.getDayOfMonth();
        int hour = mDateRepeatEndTimeWheel.getCurrentHour();
        int minute = mDateRepeatEndTimeWheel.getCurrentMinute();
        if(mDateRepeatEndTimeWheel.isLunarMode()) {
            mRemindRepeatEndText.setText(LunarDateFormatter.formatLunarDateTime(year, month + 1, dayOfMonth, hour, minute));
        }else{
            mRemindRepeatEndText.setText(DateFormatUtils.formatDateTime(year, month, dayOfMonth, hour, minute));
        }
    }

    /**
     * Resets the alarm after an all-day toggle to position 1 of the all-day labels (09:00 on the
     * day in getAlarmMinutes) or position 3 of the timed labels (15 minutes before), and drops any
     * multi-alarm selection.
     */
    private void applyAllDayAlarm(boolean isAllDay){
        if(isAllDay){
            alarmType = 1;
            mAlarm.setContent(allDayAlarmValues[alarmType]);
        }else{
            alarmType = 3;
            mAlarm.setContent(alarmKeys[alarmType]);
        }
        getEvent().setAlarmDefType(alarmType);
        getEvent().setMultiAlarmStr("");
    }

    /**
     * Only ACTION_INSERT and ACTION_EDIT switch to intent mode; other actions leave every field
     * untouched. Missing extras take the defaults given, so a missing begin or end time is 0 and
     * is later replaced by the event's start or the end row.
     */
    public void readIntent(Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        if (Intent.ACTION_INSERT.equals(action) ||
                Intent.ACTION_EDIT.equals(action)) {
            fromIntent = true;
            intentUri = intent.getData();
            startTime = extras.getLong(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0);
            repeatEndMillis = extras.getLong(CalendarContract.EXTRA_EVENT_END_TIME, 0);
            title = extras.getString(CalendarContract.Events.TITLE, "");
            remarksText = extras.getString(CalendarContract.Events.DESCRIPTION, "");
            location = extras.getString(CalendarContract.Events.EVENT_LOCATION, "");
            email = extras.getString(Intent.EXTRA_EMAIL, "");
            availability = extras.getInt(CalendarContract.Events.AVAILABILITY,
                    CalendarContract.Events.AVAILABILITY_BUSY);
            isAllDay = extras.getBoolean(CalendarContract.Events.ALL_DAY, false);
            hasAlarm = extras.getInt(CalendarContract.Events.HAS_ALARM, 0);
            rrule = extras.getString(CalendarContract.Events.RRULE, "");
            // A non-empty RRULE turns repetition on so insertSystemEvent writes a rule even if the
            // repeat sheet is never opened.
            if(!TextUtils.isEmpty(rrule)){
                repeatEnabled = true;
            }
        }
    }




    @Override
    protected boolean isVoiceEnabled() {
        return true;
    }

    @Override
    protected EventItemView getVoiceItemView() {
        return mVoice;
    }

    @Override
    protected TextView getAuditionButton() {
        return mVoiceListenBtn;
    }

    @Override
    protected int getVoicerRequestCode() {
        // Matches the request code checkVoiceAudition passes to openVoicerSquare.
        return 200;
    }

    @Override
    protected String[] getAlarmOptions() {
        // The multi-alarm dialog uses the same array as the single-choice sheet, so selected
        // positions index the same labels.
        return isAllDay ? allDayAlarmValues : alarmKeys;
    }

    @Override
    protected void onMultiAlarmConfirmed() {
        // Three outcomes: all positions selected is saved like position 0 with code 0; several
        // selected are joined with a full-width comma and saved as code -2 with the adapter's
        // multi-alarm string; otherwise the single selected position is the code. The multi-alarm
        // string is cleared in both single-code cases.
        if (alarmAdapter.isAllSelected()) {
            if (isAllDay) {
                mAlarm.setContent(allDayAlarmValues[0]);
            } else {
                mAlarm.setContent(alarmKeys[0]);
            }
            getEvent().setAlarmDefType(0);
            alarmType = 0;
            getEvent().setMultiAlarmStr("");
        } else if (alarmAdapter.hasMultipleSelected()) {
            String multiAlarmStr = alarmAdapter.getMultiAlarmStr();
            List<Integer> multiAlarmList = alarmAdapter.getSelectedPositions();
            StringBuilder content = new StringBuilder();
            boolean isFirst = true;
            for (Integer alarm : multiAlarmList) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    content.append("，");
                }
                if (isAllDay) {
                    content.append(allDayAlarmValues[alarm]);
                } else {
                    content.append(alarmKeys[alarm]);
                }
            }
            mAlarm.setContent(content.toString());
            getEvent().setAlarmDefType(-2);
            alarmType = -2;
            getEvent().setMultiAlarmStr(multiAlarmStr);
        } else {
            int selectAlarm = alarmAdapter.getSelectedPos();
            if (isAllDay){
                mAlarm.setContent(allDayAlarmValues[selectAlarm]);
            }else {
                mAlarm.setContent(alarmKeys[selectAlarm]);
            }
            getEvent().setAlarmDefType(selectAlarm);
            alarmType = selectAlarm;
            getEvent().setMultiAlarmStr("");
        }
    }

    @Override
    @OnClick(R.id.remind_item_remind_way)
    public void remindWayClick() {
        super.remindWayClick();
    }

    @Override
    protected EventItemView getRemindItemView() {
        return mRemindWayItem;
    }


}
