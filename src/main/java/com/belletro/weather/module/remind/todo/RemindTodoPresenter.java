package com.belletro.weather.module.remind.todo;

import com.belletro.weather.loader.EventLoader;
import com.belletro.weather.module.base.BasePresenter;
import com.alvonix.calendar.data.Event;

import java.util.List;

public class RemindTodoPresenter extends BasePresenter<RemindTodoWeaActivity> {

    private boolean destroyed;

    public void loadEvents() {
        EventLoader eventLoader = new EventLoader();
        eventLoader.setListener(new EventLoader.EventLoadListener() {
            @Override
            public void onEventLoaded(List<Event> events) {
                // Set only by detach, so a load that finishes after onDestroy never reaches
                // getView.
                if (!destroyed) {
                    if (events != null && events.size() > 0) {
                        getView().showEvents(events);
                    } else {
                        getView().showEvents(null);
                    }
                }

            }
        });
        eventLoader.load();

    }

    public void detach() {
        destroyed = true;
    }
}
