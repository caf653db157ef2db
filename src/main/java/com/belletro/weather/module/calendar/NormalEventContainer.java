package com.belletro.weather.module.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.note.ui.NoteDetailsActivity;
import com.belletro.weather.module.remind.BirthdayWeaActivity;
import com.belletro.weather.module.remind.details.WeaAlarmDetailsActivity;
import com.belletro.weather.util.CalendarUtils;
import com.belletro.weather.util.DateUtil;
import com.letv.shared.widget.LeCheckBox;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.Event;

import java.util.Calendar;

public class NormalEventContainer extends RelativeLayout implements View.OnClickListener {

    @BindView(R.id.event_priority)
    ImageView mEventPriority;
    @BindView(R.id.event_time)
    TextView mEventTime;
    @BindView(R.id.event_description)
    TextView mEventDescription;
    @BindView(R.id.event_tag)
    TextView mEventTag;
    @BindView(R.id.event_category_logo)
    ImageView mEventCategoryLogo;
    @BindView(R.id.todo_checkbox)
    LeCheckBox mEventCheckbox;

    /**
     * Event from the latest bindEvent call. onClick routes on it, so it is null until the first
     * bind.
     */
    private Event event;
    private EventSection eventSection;
    private Calendar calendar;

    public NormalEventContainer(Context context) {
        this(context, null);
    }

    public NormalEventContainer(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Inflating with this as root attaches the card layout as a child and returns this container
     * itself. The click listener and horizontal padding set below therefore apply to the whole
     * card.
     */
    public NormalEventContainer(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View v = View.inflate(context, R.layout.item_home_schedule_card, this);
        mEventPriority = (ImageView) v.findViewById(R.id.event_priority);
        mEventTime = (TextView) v.findViewById(R.id.event_time);
        mEventDescription = (TextView) v.findViewById(R.id.event_description);
        mEventTag = (TextView) v.findViewById(R.id.event_tag);
        mEventCategoryLogo = (ImageView) v.findViewById(R.id.event_category_logo);
        mEventCheckbox = (LeCheckBox) v.findViewById(R.id.todo_checkbox);
        v.setOnClickListener(this);
        int padding = getResources().getDimensionPixelOffset(R.dimen.size_dimen_16);
        v.setPadding(padding, 0, padding, 0);
    }

    /**
     * Resets the done style first. Then, per event type, it sets checkbox or category logo
     * visibility, the badge colour and the icon, and finally the time and title. checkBox only
     * matters for EVENT_TYPE_TODO; every other type ignores it.
     */
    public void bindEvent(final Event newEvent, boolean checkBox){
        event = newEvent;
        // The priority view's drawable must be a GradientDrawable or this cast throws. Its fill is
        // recoloured per type below.
        GradientDrawable gradientDrawable = (GradientDrawable) mEventPriority.getDrawable();
        setTodoHasDone(false);
        switch (newEvent.getEventType()) {
            case Event.EVENT_TYPE_SCHEDULE:
            case Event.EVENT_TYPE_SPRING_FESTIVAL:
            case Event.EVENT_TYPE_SHARE:
                mEventCheckbox.setVisibility(GONE);
                mEventCategoryLogo.setVisibility(VISIBLE);
                gradientDrawable.setColor(getContext().getColor(R.color.event_badge_color_1));
                mEventCategoryLogo.setImageResource(R.drawable.ic_time_schedule);
                break;
            case Event.EVENT_TYPE_TODO:
                if(checkBox) {
                    mEventCheckbox.setVisibility(VISIBLE);
                    mEventCategoryLogo.setVisibility(GONE);
                    mEventCheckbox.setChecked(newEvent.getState() == 1);
                    // The listener captures newEvent, so each bind replaces the previous listener
                    // and later taps update only the event bound last.
                    mEventCheckbox.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads the checkbox as it stands when the listener runs. Checked
                            // saves state 1 with alarmDefType 0, unchecked saves state 0 with
                            // alarmDefType 1, and the text style follows.
                            boolean checked = mEventCheckbox.isChecked();
                            newEvent.setState(checked ? 1 : 0);
                            newEvent.setAlarmDefType(checked ? 0 : 1);
                            EventStore.updateEvent(newEvent, false);
                            setTodoHasDone(checked);
                        }
                    });
                }else {
                    mEventCheckbox.setVisibility(GONE);
                    mEventCategoryLogo.setVisibility(VISIBLE);
                    mEventCategoryLogo.setImageResource(R.drawable.ic_time_todo);
                }
                setTodoHasDone(newEvent.getState() == 1);
                gradientDrawable.setColor(getContext().getColor(R.color.event_badge_color_2));
                break;
            case Event.EVENT_TYPE_ANNIVERSARY:
                mEventCheckbox.setVisibility(GONE);
                mEventCategoryLogo.setVisibility(VISIBLE);
                gradientDrawable.setColor(getContext().getColor(R.color.event_badge_color_3));
                mEventCategoryLogo.setImageResource(R.drawable.ic_time_anniversary);
                break;
            case Event.EVENT_TYPE_BIRTHDAY:
                mEventCheckbox.setVisibility(GONE);
                mEventCategoryLogo.setVisibility(VISIBLE);
                gradientDrawable.setColor(getContext().getColor(R.color.event_badge_color_4));
                mEventCategoryLogo.setImageResource(R.drawable.ic_time_birthday);
                break;
            case Event.EVENT_TYPE_COUNTDOWN:
                mEventCheckbox.setVisibility(GONE);
                mEventCategoryLogo.setVisibility(VISIBLE);
                gradientDrawable.setColor(getContext().getColor(R.color.event_badge_color_5));
                mEventCategoryLogo.setImageResource(R.drawable.ic_time_countdown);
                break;
            case Event.EVENT_TYPE_SYSTEM_CALENDAR:
                // Tip events following id 910 behave like todos with a checkbox
                if (newEvent.getFollowId() == 910) {
                    mEventCheckbox.setVisibility(VISIBLE);
                    mEventCategoryLogo.setVisibility(GONE);
                    setTodoHasDone(newEvent.getState() == 1);
                    gradientDrawable.setColor(getContext().getColor(R.color.event_badge_color_2));
                    mEventCheckbox.setChecked(newEvent.getState() == 1);
                    mEventCheckbox.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            boolean checked = mEventCheckbox.isChecked();
                            newEvent.setState(checked ? 1 : 0);
                            newEvent.setAlarmDefType(checked ? 0 : 1);
                            EventStore.updateEvent(newEvent, false);
                            setTodoHasDone(checked);
                            // The update time is set after the EventStore write but before the
                            // system calendar sync. It is the current time when checked and 0L
                            // when cleared.
                            if (checked){
                                newEvent.setUpdateTime(System.currentTimeMillis());
                            }else {
                                newEvent.setUpdateTime(0L);
                            }
                            CalendarUtils.updateToSystemCalendar(newEvent);
                        }
                    });
                }else {
                    mEventCheckbox.setVisibility(GONE);
                    mEventCategoryLogo.setVisibility(VISIBLE);
                    gradientDrawable.setColor(getContext().getColor(R.color.event_badge_color_1));
                    mEventCategoryLogo.setImageResource(R.drawable.ic_time_schedule);
                }
                break;
            case Event.EVENT_TYPE_NOTE_BOOK:
                mEventCheckbox.setVisibility(GONE);
                mEventCategoryLogo.setVisibility(VISIBLE);
                gradientDrawable.setColor(getContext().getColor(R.color.event_badge_color_8));
                mEventCategoryLogo.setImageResource(R.drawable.ic_time_note_book);
                break;
            // Unknown types change nothing here, so checkbox visibility, logo and badge colour
            // stay as the previous bind left them.
            default:
                break;
        }

        // All-day events show the all_day string. Others show the start time in 24-hour HH:mm, so
        // a start at 14:05 shows 14:05.
        String time = newEvent.getIsAllDay() ? getContext().getString(R.string.all_day) : DateUtil.formatMillis(newEvent.getStartTime().getTime(), "HH:mm");
        mEventTime.setText(time);
        mEventDescription.setText(newEvent.getTitle());
    }

    /**
     * setFlags replaces every paint flag, so the done branch keeps only strike-through and then
     * turns anti-aliasing back on. The other branch clears just the strike-through bit and keeps
     * the rest.
     */
    private void setTodoHasDone(boolean hasDone) {
        if (hasDone) {
            mEventDescription.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mEventDescription.getPaint().setAntiAlias(true);
            mEventDescription.setTextColor(Color.GRAY);
            mEventTime.setTextColor(Color.GRAY);
        } else {
            mEventDescription.getPaint().setFlags(mEventDescription.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            mEventDescription.getPaint().setAntiAlias(true);
            mEventDescription.setTextColor(Color.BLACK);
            mEventTime.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void onClick(View v) {
        // The context is cast to Activity, so the container must be created with an Activity
        // context. Note-book events open by their follow id, birthdays open by event id with fixed
        // extra arguments, and every other type opens the alarm details screen by event id.
        if (event.getEventType() == Event.EVENT_TYPE_NOTE_BOOK){
            NoteDetailsActivity.launchFrom((Activity) getContext(), event.getFollowId(),null,"日历首页提醒事件");
        }else if (event.getEventType() == Event.EVENT_TYPE_BIRTHDAY){
            BirthdayWeaActivity.startFromMainActivity((Activity) getContext(), 2,event.getId(),null,true);
        }else {
            WeaAlarmDetailsActivity.start((Activity) getContext(), event.getId());
        }
    }


    public void setEventSection(EventSection eventSection) {
        this.eventSection = eventSection;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }
}
