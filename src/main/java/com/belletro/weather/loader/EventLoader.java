package com.belletro.weather.loader;

import com.alvonix.calendar.data.Event;
import com.belletro.weather.data.store.EventStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

/**
 * Loads the events of the remind lists off the main thread and hands them to the listener on the
 * main thread: the current ones (load), or the ones that are over (loadByTypes, loadTodos).
 * <p>
 * An event is over when it does not repeat and its time has passed, or when it repeats and its
 * repeat end has passed. With timed set (schedules) "passed" means before now, otherwise (dates
 * such as anniversaries and countdowns) before today. A to-do is over once it is marked done.
 * Deleted events (status -1, kept until the next sync) are left out.
 */
public class EventLoader {

    public interface EventLoadListener {
        void onEventLoaded(List<Event> events);
    }

    private EventLoadListener listener;

    public void setListener(EventLoadListener listener) {
        this.listener = listener;
    }

    /** The to-dos that are not done yet. */
    public void load() {
        loadTodos(false);
    }

    /** The current events of the given types, soonest first. */
    public void load(final boolean timed, final int... types) {
        deliver(new Callable<List<Event>>() {
            @Override
            public List<Event> call() {
                return select(timed, false, types);
            }
        });
    }

    /** The events of the given types that are over, latest first. */
    public void loadByTypes(final boolean timed, final int... types) {
        deliver(new Callable<List<Event>>() {
            @Override
            public List<Event> call() {
                return select(timed, true, types);
            }
        });
    }

    /** The to-dos that are done, latest first. */
    public void loadTodos() {
        loadTodos(true);
    }

    private void loadTodos(final boolean done) {
        deliver(new Callable<List<Event>>() {
            @Override
            public List<Event> call() {
                List<Event> result = new ArrayList<>();
                for (Event event : EventStore.findByTypes(Event.EVENT_TYPE_TODO)) {
                    if (event.getStatus() != Event.SYNC_STATUS_MARK_DELETE && (event.getState() == 1) == done) {
                        result.add(event);
                    }
                }
                sort(result, done);
                return result;
            }
        });
    }

    static List<Event> select(boolean timed, boolean over, int... types) {
        long threshold = threshold(timed);
        List<Event> result = new ArrayList<>();
        for (Event event : EventStore.findByTypes(types)) {
            if (event.getStatus() != Event.SYNC_STATUS_MARK_DELETE && isOver(event, timed, threshold) == over) {
                result.add(event);
            }
        }
        sort(result, over);
        return result;
    }

    static boolean isOver(Event event, boolean timed, long threshold) {
        if (event.getRepeatType() != 0) {
            Date repeatEnd = event.getEndTime();
            return repeatEnd != null && repeatEnd.getTime() < threshold;
        }
        Date start = event.getStartTime();
        if (start == null) {
            return false;
        }
        // A schedule is over once its end has passed; a date once its day has.
        Date end = timed ? event.getEndTime2() : start;
        return Math.max(start.getTime(), end.getTime()) < threshold;
    }

    private static long threshold(boolean timed) {
        Calendar calendar = Calendar.getInstance();
        if (!timed) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        return calendar.getTimeInMillis();
    }

    private static void sort(List<Event> events, final boolean latestFirst) {
        Collections.sort(events, new Comparator<Event>() {
            @Override
            public int compare(Event a, Event b) {
                long ta = a.getStartTime() == null ? 0 : a.getStartTime().getTime();
                long tb = b.getStartTime() == null ? 0 : b.getStartTime().getTime();
                return latestFirst ? Long.compare(tb, ta) : Long.compare(ta, tb);
            }
        });
    }

    private void deliver(Callable<List<Event>> query) {
        Single.fromCallable(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Event>>() {
                    @Override
                    public void accept(List<Event> events) {
                        if (listener != null) {
                            listener.onEventLoaded(events);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        if (listener != null) {
                            listener.onEventLoaded(null);
                        }
                    }
                });
    }
}
