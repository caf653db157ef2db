package com.alvonix.calendar.module.homepage.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alvonix.calendar.data.follow.Followable;
import com.alvonix.calendar.data.follow.Movie;
import com.alvonix.calendar.data.follow.TV;
import com.alvonix.calendar.module.calendar.month.DateParser;
import com.belletro.weather.module.remind.schedule.AddScheduleActivity;
import com.belletro.weathercal.R;

import java.util.Calendar;

/**
 * The show date of a film or series and a way to be reminded of it: a tap opens the new schedule
 * page on that date. Hidden when the item has no date.
 */
public class RemindCustomContainer extends TextView implements View.OnClickListener {
    private Calendar showDate;

    public RemindCustomContainer(Context context) {
        this(context, null);
    }

    public RemindCustomContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setOnClickListener(this);
    }

    public void setEventInfo(Followable followable) {
        String time = followable instanceof Movie ? ((Movie) followable).getShowTime()
                : followable instanceof TV ? ((TV) followable).getShowtime() : null;
        showDate = DateParser.parse(time, "yyyy-MM-dd");
        setVisibility(showDate == null ? GONE : VISIBLE);
        setText(getResources().getString(R.string.remind_show_time, followable.getName(), time));
    }

    @Override
    public void onClick(View v) {
        if (showDate != null && getContext() instanceof Activity) {
            AddScheduleActivity.launch((Activity) getContext(), showDate);
        }
    }
}
