/*
 * Wraps one Intent in a chained builder: a context and a target activity are set, extras and flags
 * build up in the intent, and launch sets the class and starts it. The many static factories and
 * method aliases all lead to the same few operations, and each static call yields a new launcher,
 * so one launcher serves one start.
 */
package com.belletro.weather.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Builds the intent that opens a screen: from(context).to(Screen.class).putExtra(...).launch().
 */
public class ActivityLauncher {
    private Context from;
    private Class<? extends Activity> target;
    /**
     * Created with the launcher and filled by every put and addFlags call, so all settings up to
     * launch end up in it.
     */
    private final Intent intent = new Intent();

    public static ActivityLauncher create() {
        return new ActivityLauncher();
    }

    /**
     * Despite its name this is no shared instance; like every factory here it returns a fresh
     * launcher.
     */
    public static ActivityLauncher getInstance() {
        return create();
    }

    public static ActivityLauncher newInstance() {
        return create();
    }

    public static ActivityLauncher newIntent() {
        return create();
    }

    public static ActivityLauncher newLauncher() {
        return create();
    }

    public static ActivityLauncher get() {
        return create();
    }

    public ActivityLauncher from(Context context) {
        from = context;
        return this;
    }

    public ActivityLauncher with(Context context) {
        return from(context);
    }

    public ActivityLauncher to(Class<? extends Activity> target) {
        this.target = target;
        return this;
    }

    public ActivityLauncher target(Class<? extends Activity> target) {
        return to(target);
    }

    /**
     * Flags are added to any given earlier, and launch may add FLAG_ACTIVITY_NEW_TASK to them.
     */
    public ActivityLauncher addFlags(int flags) {
        intent.addFlags(flags);
        return this;
    }

    /** Puts a String, int, long, boolean, Parcelable or Serializable extra. */
    public ActivityLauncher put(String key, Object value) {
        // The order matters. String, Integer, Long and Boolean are Serializable too, so testing
        // them first stores them as typed extras that getIntExtra and similar calls can read. An
        // object that is both Parcelable and Serializable goes in as Parcelable.
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, (int) (Integer) value);
        } else if (value instanceof Long) {
            intent.putExtra(key, (long) (Long) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (boolean) (Boolean) value);
        } else if (value instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        } else if (value == null) {
            // A null value is stored as a null String extra under the key.
            intent.putExtra(key, (String) null);
        } else {
            // Any other object fails at once rather than being dropped.
            throw new IllegalArgumentException("unsupported extra " + key + ": " + value.getClass());
        }
        return this;
    }

    public ActivityLauncher putExtra(String key, Object value) {
        return put(key, value);
    }

    public ActivityLauncher putString(String key, String value) {
        return put(key, value);
    }

    public ActivityLauncher putInt(String key, int value) {
        return put(key, value);
    }

    public ActivityLauncher putLong(String key, long value) {
        return put(key, value);
    }

    public ActivityLauncher putBoolean(String key, boolean value) {
        return put(key, value);
    }

    public ActivityLauncher putParcelable(String key, Parcelable value) {
        return put(key, value);
    }

    public ActivityLauncher putSerializable(String key, Serializable value) {
        return put(key, value);
    }

    /**
     * This bypasses put because an ArrayList is not Parcelable: put would store it as a single
     * Serializable, which getParcelableArrayListExtra could not read back.
     */
    public ActivityLauncher putParcelableArrayList(String key, java.util.ArrayList<? extends Parcelable> value) {
        intent.putParcelableArrayListExtra(key, value);
        return this;
    }

    /** Starts the screen; from a context that is no activity it starts in a new task. */
    public void launch() {
        // Starting an activity from a context that is not an activity needs a new task. Activities
        // skip this and open in their own task.
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(from, target);
        // The started screen always finds an extras bundle, empty when nothing was put
        // (AddTodoWeaActivity reads its optional date from getExtras()).
        intent.putExtras(new Bundle());
        from.startActivity(intent);
    }
}
