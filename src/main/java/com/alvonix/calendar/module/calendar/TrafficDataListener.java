package com.alvonix.calendar.module.calendar;

import com.alvonix.calendar.bean.TrafficRestriction;

/** Told when a city's traffic restrictions are loaded: today's entry (null when none), or a failure. */
public interface TrafficDataListener {
    void onRestrictionLoaded(TrafficRestriction restriction);

    void onRestrictionError();
}
