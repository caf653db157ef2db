/*
 * A process-wide singleton keeps a list of alarm-change listeners. refresh and reload each post
 * one pass over that list to the main looper, so onChange always runs on the main thread,
 * whichever thread made the change.
 */
package com.eldeno.clock.starclock.data;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Tells the screens that show alarms when the stored alarms changed, on the main thread. */
public class DataStore {
    private static final DataStore INSTANCE = new DataStore();

    private final List<AlarmChangeListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DataStore getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(AlarmChangeListener listener) {
        // A listener added twice is kept once, so it is told once per refresh.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(AlarmChangeListener listener) {
        listeners.remove(listener);
    }

    /** The alarms changed: every listener loads them again. */
    public void refresh() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Copying under the lock lets a listener add or remove listeners inside onChange,
                // or another thread do so, without disturbing this loop.
                List<AlarmChangeListener> copy;
                synchronized (DataStore.this) {
                    copy = new ArrayList<>(listeners);
                }
                for (AlarmChangeListener listener : copy) {
                    listener.onChange();
                }
            }
        });
    }

    public void reload() {
        refresh();
    }
}
