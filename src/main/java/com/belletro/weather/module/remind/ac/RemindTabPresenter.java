/*
 * Starts an EventLoader for a tab and hands the loaded events to the fragment view through a
 * listener. markDestroyed sets a flag, and once it is set any later callback is dropped instead of
 * touching the view.
 */
package com.belletro.weather.module.remind.ac;

import com.belletro.weather.loader.EventLoader;
import com.belletro.weather.module.base.BasePresenter;
import com.alvonix.calendar.data.Event;

import java.util.List;

public class RemindTabPresenter extends BasePresenter<RemindTabWeaFragment> {
    private boolean destroyed;

    public void loadEvents(int tabIndex) {
        EventLoader eventLoader = new EventLoader();
        eventLoader.setListener(new EventLoader.EventLoadListener() {
            @Override
            public void onEventLoaded(List<Event> events) {
                // A null list and an empty list both reach the view as null, so the view has only
                // one no-data case to handle.
                if (!destroyed)
                    if (events != null && events.size() > 0) {
                        getView().setEvents(events);
                    } else {
                        getView().setEvents(null);
                    }
            }
        });
        eventLoader.load(false, tabIndex);

    }

    public void markDestroyed() {
        destroyed = true;
    }
}
