package com.belletro.weather.module.remind.past;

import com.belletro.weather.loader.EventLoader;
import com.belletro.weather.module.base.BasePresenter;
import com.alvonix.calendar.data.Event;

import java.util.List;

/**
 * Loads past events for PastEventListWeaActivity and hands them back through its showEvents. Each
 * load builds a new EventLoader with a listener that passes the result on, sending null for an
 * empty or missing list. The listener does nothing once markDestroyed has set the destroyed flag,
 * which the activity does in onDestroy.
 */
public class PastEventPresenter extends BasePresenter<PastEventListWeaActivity> {

    private boolean destroyed;

    public void loadEvents(int type) {
        EventLoader loader = new EventLoader();
        loader.setListener(new EventLoader.EventLoadListener() {
            @Override
            public void onEventLoaded(List<Event> events) {
                if (!destroyed) {
                    if (events != null && events.size() > 0) {
                        getView().showEvents(events);
                    } else {
                        getView().showEvents(null);
                    }
                }
            }
        });
        // Each type loads its own group. To-do, anniversary and countdown pass false as the first
        // argument where schedule passes true. An unlisted type starts no load, so showEvents is
        // never called for it.
        switch (type) {
            case Event.EVENT_TYPE_SCHEDULE:
                // These three types match the group that getEventTypeName names as schedule.
                loader.loadByTypes(true, Event.EVENT_TYPE_SCHEDULE, Event.EVENT_TYPE_SPRING_FESTIVAL, Event.EVENT_TYPE_SHARE);
                break;
            case Event.EVENT_TYPE_TODO:
                loader.loadByTypes(false, Event.EVENT_TYPE_TODO);
                break;
            case Event.EVENT_TYPE_ANNIVERSARY:
                loader.loadByTypes(false, Event.EVENT_TYPE_ANNIVERSARY);
                break;
            case Event.EVENT_TYPE_COUNTDOWN:
                loader.loadByTypes(false, Event.EVENT_TYPE_COUNTDOWN);
                break;
            default:
                break;
        }
    }

    public void loadTodoEvents() {
        EventLoader loader = new EventLoader();
        loader.setListener(new EventLoader.EventLoadListener() {
            @Override
            public void onEventLoaded(List<Event> events) {
                if (!destroyed) {
                    if (events != null && events.size() > 0) {
                        getView().showEvents(events);
                    } else {
                        getView().showEvents(null);
                    }
                }
            }
        });
        // Unlike loadEvents, this calls loadTodos, the path the activity uses for the to-do type.
        loader.loadTodos();
    }

    public void markDestroyed() {
        destroyed = true;
    }
}
