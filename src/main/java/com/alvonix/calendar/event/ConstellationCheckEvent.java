package com.alvonix.calendar.event;

import com.belletro.weather.bean.Constellation;

/** Posted when the user picks a constellation on the constellation subscription page. */
public class ConstellationCheckEvent {
    public final Constellation constellation;

    public ConstellationCheckEvent(Constellation constellation) {
        this.constellation = constellation;
    }
}
