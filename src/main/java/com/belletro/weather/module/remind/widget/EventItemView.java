/*
 * Builds a form row entirely in code: a horizontal strip holding a title, a speaker picture, a
 * content text, an edit box, a small badge and a switch, with a one-pixel divider below. The type
 * is fixed at construction and decides which of these children are visible. Time rows also keep a
 * Calendar with lunar and all-day flags and turn it into the content text. A tap on a time row
 * inserts a DateTimeLunarWheel between the strip and the divider. Values set from code reach the
 * wheel under the settingWheel flag, while the user's turns of the wheel flow back into the
 * calendar and out through the time and lunar listeners.
 */
package com.belletro.weather.module.remind.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.belletro.weather.widget.picker.DateTimeLunarWheel;
import com.belletro.weather.widget.picker.LunarDateFormatter;
import com.belletro.weathercal.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One row of the remind edit and details screens: a title on the left and, by its type
 * (attribute remindItemType), a text, an edit box, a time with a date wheel that opens below the
 * row, an all-day switch, or a voice with the speaker's picture and name.
 */
public class EventItemView extends LinearLayout {

    /**
     * These values match the remindItemType attribute. A value outside 0 to 4 gets the same
     * visible children as TYPE_TEXT and no tap handling.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_EDIT = 1;
    public static final int TYPE_TIME = 2;
    public static final int TYPE_ALL_DAY = 3;
    public static final int TYPE_VOICE = 4;

    public interface OnAllDayListener {
        void onAllDayChanged(boolean isAllDay);
    }

    public interface OnLunarChangeListener {
        void onLunarChanged(boolean isLunar);
    }

    public interface OnTimeListener {
        void onTimeChanged(Date date);
    }

    /** Told true when the date wheel of this row opens and false when it closes. */
    public interface OnTimeWheelListener {
        void onTimeWheelChanged(boolean wheeling);
    }

    /**
     * Set once in the constructor, so a row cannot change its kind later. Every visibility choice
     * and all time-only behaviour read it.
     */
    private final int type;
    private final LinearLayout row;
    private final TextView titleView;
    private final TextView contentView;
    private final EditText editView;
    private final ImageView voicerImg;
    private final View newBadge;
    private final Switch allDaySwitch;
    /**
     * Null until the first tap on a time row. Every method that touches it checks for null first,
     * so rows that never opened the wheel skip wheel updates.
     */
    private DateTimeLunarWheel wheel;

    /**
     * Starts at the current time. getCalendar hands out this same object, and refreshTime and
     * onWheelChanged change it in place, while setCalendar swaps in a new copy.
     */
    private Calendar calendar = Calendar.getInstance();
    private boolean lunar;
    /**
     * Only the switch and setAllDay write this. On time rows it picks the text pattern and the
     * wheel's all-day mode.
     */
    private boolean allDay;
    /** Set while the wheel is updated from code, so its callbacks are not taken for the user's. */
    private boolean settingWheel;

    private OnAllDayListener allDayListener;
    private OnLunarChangeListener lunarChangeListener;
    private OnTimeListener timeListener;
    private OnTimeWheelListener timeWheelListener;

    public EventItemView(Context context) {
        this(context, null);
    }

    /**
     * Without attributes the row has no title and behaves as TYPE_TEXT.
     */
    public EventItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        String title = null;
        int itemType = TYPE_TEXT;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EventItemView);
            title = a.getString(R.styleable.EventItemView_remindItemTitle);
            itemType = a.getInt(R.styleable.EventItemView_remindItemType, TYPE_TEXT);
            a.recycle();
        }
        type = itemType;

        int pad = dp(14);
        row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(dp(52));
        row.setPadding(pad, 0, pad, 0);
        row.setBackgroundColor(getResources().getColor(R.color.remind_card_bg));
        // The strip is child 0 and the divider child 1 until showWheel inserts the wheel at index
        // 1. That pushes the divider down, so the wheel opens between them.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(getResources().getColor(R.color.remind_text_secondary));
        titleView.setMinWidth(dp(72));
        titleView.setText(title);
        row.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        voicerImg = new ImageView(context);
        voicerImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(dp(28), dp(28));
        imgParams.leftMargin = dp(8);
        row.addView(voicerImg, imgParams);

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setTextColor(getResources().getColor(R.color.remind_text_primary));
        contentView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // Width 0 with weight 1 lets the text take all the width left after the title and picture.
        // The edit box gets the same weight, but no type shows both.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        contentParams.leftMargin = dp(8);
        row.addView(contentView, contentParams);

        editView = new EditText(context);
        editView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editView.setBackground(null);
        // The title also serves as the hint, so an empty edit box still shows the label.
        editView.setHint(title);
        row.addView(editView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        newBadge = new View(context);
        newBadge.setBackgroundResource(R.drawable.remind_new_mark);
        LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(dp(8), dp(8));
        badgeParams.leftMargin = dp(6);
        row.addView(newBadge, badgeParams);

        allDaySwitch = new Switch(context);
        row.addView(allDaySwitch, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        View divider = new View(context);
        divider.setBackgroundColor(getResources().getColor(R.color.remind_divider));
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        voicerImg.setVisibility(type == TYPE_VOICE ? VISIBLE : GONE);
        // Edit and all-day rows hide the content text. Every other type shows it, including voice
        // rows, where it holds the speaker's name.
        contentView.setVisibility(type == TYPE_EDIT || type == TYPE_ALL_DAY ? GONE : VISIBLE);
        editView.setVisibility(type == TYPE_EDIT ? VISIBLE : GONE);
        allDaySwitch.setVisibility(type == TYPE_ALL_DAY ? VISIBLE : GONE);
        newBadge.setVisibility(GONE);

        // This listener is set on every row, but only the all-day row shows the switch, so only
        // there can the user flip it.
        allDaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                allDay = isChecked;
                if (allDayListener != null) {
                    allDayListener.onAllDayChanged(isChecked);
                }
            }
        });
        if (type == TYPE_TIME) {
            // The row itself toggles the wheel; other types leave clicks to the view's own listener.
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isWheelShown()) {
                        hideWheel();
                    } else {
                        showWheel();
                    }
                }
            });
        }
    }

    /**
     * Converts dp to pixels and truncates, e.g. 14 dp at a density of 2.625 gives 36.75 and so 36
     * px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * Returns whatever the content text shows: a plain text, the speaker name or the formatted
     * time.
     */
    public String getText() {
        return contentView.getText().toString();
    }

    public String getEditText() {
        return editView.getText().toString();
    }

    public void setEditText(String text) {
        editView.setText(text);
        // Places the cursor after the last character so typing continues the text. A null text
        // skips this.
        if (text != null) {
            editView.setSelection(editView.getText().length());
        }
    }

    public ImageView getVoicerImg() {
        return voicerImg;
    }

    public void setVoicerName(String name) {
        contentView.setText(name);
    }

    public void showNewBadge() {
        newBadge.setVisibility(VISIBLE);
    }

    public void hideNewBadge() {
        newBadge.setVisibility(GONE);
    }

    /** On the all-day row this sets the switch without telling the listener. */
    public void setAllDay(boolean allDay) {
        // The flag is kept on every row type, since time rows read it in refreshContent and
        // refreshTime. The switch callback still runs during setChecked and writes the same value
        // into allDay; only the outside listener is held back.
        this.allDay = allDay;
        if (type == TYPE_ALL_DAY) {
            OnAllDayListener listener = allDayListener;
            allDayListener = null;
            allDaySwitch.setChecked(allDay);
            allDayListener = listener;
        }
    }

    public boolean isAllDayChecked() {
        // Rows other than the all-day row report the flag last given by setAllDay.
        return type == TYPE_ALL_DAY ? allDaySwitch.isChecked() : allDay;
    }

    public void setAllDayListener(OnAllDayListener listener) {
        allDayListener = listener;
    }

    public boolean getLunar() {
        return lunar;
    }

    /**
     * Only the wheel is changed here; the content text keeps its old form until refreshContent
     * runs. A wheel that already shows the requested mode is left untouched.
     */
    public void setLunar(boolean lunar) {
        this.lunar = lunar;
        if (wheel != null && wheel.isLunarMode() != lunar) {
            settingWheel = true;
            wheel.setLunarMode(lunar);
            wheel.update();
            settingWheel = false;
        }
    }

    public void setLunarChangeListener(OnLunarChangeListener listener) {
        lunarChangeListener = listener;
    }

    public void setTimeListener(OnTimeListener listener) {
        timeListener = listener;
    }

    public void setTimeWheelListener(OnTimeWheelListener listener) {
        timeWheelListener = listener;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    /** Keeps a copy of the time, shows it and moves the open wheel to it. */
    public void setCalendar(Calendar calendar) {
        // Copying the millis means later changes to the caller's Calendar do not reach this row.
        // It also means the wheel never changes the caller's object.
        this.calendar = Calendar.getInstance();
        this.calendar.setTimeInMillis(calendar.getTimeInMillis());
        if (wheel != null) {
            settingWheel = true;
            wheel.setCalendar(this.calendar);
            settingWheel = false;
        }
        refreshContent();
    }

    /** Shows the time again in the current lunar and all-day modes. */
    public void refreshContent() {
        // Only time rows own a formatted time. Other types keep the text given to setContent.
        if (type != TYPE_TIME) {
            return;
        }
        Date date = calendar.getTime();
        String text;
        // Lunar text comes from LunarDateFormatter. Solar text uses a Chinese year-month-day
        // pattern, with hours and minutes added unless the event lasts all day.
        if (lunar) {
            text = allDay ? LunarDateFormatter.formatLunarDate(date) : LunarDateFormatter.formatLunarDateTime(date);
        } else {
            text = new SimpleDateFormat(allDay ? "yyyy年MM月dd日" : "yyyy年MM月dd日 HH:mm", Locale.CHINA).format(date);
        }
        contentView.setText(text);
    }

    /**
     * After the all-day mode changed: an all-day start moves to the day's beginning and an all-day
     * end to its last minute; the wheel and the text follow.
     */
    public void refreshTime(boolean isStart) {
        // For example, an end at 14:30:12 becomes 23:59:00.000 and a start becomes 00:00:00.000 of
        // the same day. When all-day is off the time stays as it is, and only the wheel's mode and
        // the text change.
        if (allDay) {
            calendar.set(Calendar.HOUR_OF_DAY, isStart ? 0 : 23);
            calendar.set(Calendar.MINUTE, isStart ? 0 : 59);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        if (wheel != null) {
            settingWheel = true;
            wheel.setAllDay(allDay);
            wheel.setCalendar(calendar);
            settingWheel = false;
        }
        refreshContent();
    }

    public boolean isWheelShown() {
        // A wheel that was never created counts as hidden.
        return wheel != null && wheel.getVisibility() == VISIBLE;
    }

    public void hideWheel() {
        // The listener hears false only when the wheel was actually visible, so repeated calls
        // send nothing extra.
        if (isWheelShown()) {
            wheel.setVisibility(GONE);
            if (timeWheelListener != null) {
                timeWheelListener.onTimeWheelChanged(false);
            }
        }
    }

    private void showWheel() {
        // The wheel is created once and reused; later opens only show it again.
        if (wheel == null) {
            wheel = new DateTimeLunarWheel(getContext());
            addView(wheel, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            wheel.setOnDateChangedListener(new DateTimeLunarWheel.OnDateChangedListener() {
                @Override
                public void onDateChanged(DateTimeLunarWheel dateWheel, int year, int month, int day, int hour, int minute) {
                    onWheelChanged();
                }

                @Override
                public void onLunarDateChanged(DateTimeLunarWheel dateWheel, int year, int month, int day, int hour, int minute, boolean isLeap) {
                    onWheelChanged();
                }
            });
        }
        // setAllDay never reaches the wheel, and values may have changed while it was hidden, so
        // each open pushes lunar mode, all-day mode and time again. settingWheel keeps any
        // callbacks these pushes cause from being taken as user input.
        settingWheel = true;
        wheel.setLunarMode(lunar);
        wheel.setAllDay(allDay);
        wheel.setCalendar(calendar);
        settingWheel = false;
        wheel.setVisibility(VISIBLE);
        // The listener hears true only after the wheel is visible and holds the current values.
        if (timeWheelListener != null) {
            timeWheelListener.onTimeWheelChanged(true);
        }
    }

    /** The wheel holds the Gregorian time in either mode; a switch of its solar/lunar tab is told on. */
    private void onWheelChanged() {
        // Changes pushed from code have already set the calendar and the text, so they stop here.
        if (settingWheel) {
            return;
        }
        // The millis are copied into the existing calendar rather than replacing it, so holders of
        // getCalendar see the new time.
        calendar.setTimeInMillis(wheel.getmCurrentDate().getTimeInMillis());
        // A switch of the wheel's tab also counts as a change. The text is redrawn in the new mode
        // before the lunar listener hears of it, and the time listener is told after either
        // branch.
        if (wheel.isLunarMode() != lunar) {
            lunar = wheel.isLunarMode();
            refreshContent();
            if (lunarChangeListener != null) {
                lunarChangeListener.onLunarChanged(lunar);
            }
        } else {
            refreshContent();
        }
        if (timeListener != null) {
            timeListener.onTimeChanged(calendar.getTime());
        }
    }
}
