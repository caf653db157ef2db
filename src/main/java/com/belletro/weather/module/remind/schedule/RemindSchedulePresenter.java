/*
 * Loads events through EventLoader and passes them to RemindScheduleActivity.showEvents(). The
 * loader reports back through a listener. The detached flag, set by markDetached() from the
 * activity's onDestroy(), stops any later result from reaching the view.
 */
package com.belletro.weather.module.remind.schedule;

import com.belletro.weather.loader.EventLoader;
import com.belletro.weather.module.base.BasePresenter;
import com.alvonix.calendar.data.Event;

import java.util.List;

public class RemindSchedulePresenter extends BasePresenter<RemindScheduleActivity> {

    private boolean detached;

    public void loadEvents() {
        EventLoader eventLoader = new EventLoader();
        eventLoader.setListener(new EventLoader.EventLoadListener() {
            @Override
            public void onEventLoaded(List<Event> data) {
                // Once the presenter is detached, a callback that arrives late is dropped.
                if (!detached) {
                    if (data != null && data.size() > 0 ) {
                        getView().showEvents(data);
                    } else {
                        // An empty result is passed on as null, and showEvents() treats null as
                        // the no-data case.
                        getView().showEvents(null);
                    }
                }
            }
        });
        eventLoader.load(true, 0, 7, 13);
    }

    public void markDetached() {
        detached = true;
    }
}
