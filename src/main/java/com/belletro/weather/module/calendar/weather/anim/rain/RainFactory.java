/*
 * Owns the live list of raindrops for one rain layer. A java.util.Timer adds a Rain every 200 ms
 * after a 500 ms delay, while the draw thread calls updatePos and draw once per frame; lockObject
 * guards the list between those two threads. Each new drop gets the factory opacity and, when the
 * provider returns one, a splash listener. clear stops spawning and empties the list.
 */
package com.belletro.weather.module.calendar.weather.anim.rain;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RainFactory {

    private ArrayList<Rain> drops;
    private Timer timer;
    private Object lockObject;
    private Context context;
    private int type = 1;
    private float alpha = 1;
    /**
     * interval is the spawn period fixed at construction; tickCount counts timer ticks.
     */
    int interval, tickCount;
    private boolean toolbar;
    private Rain.SplashListenerProvider splashListenerProvider;

    public RainFactory(Context context) {
        this.context = context;
        lockObject = new Object();

        interval = Rain.intervalFor(type);
        drops = new ArrayList<>();

        timer = new Timer();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                addRain();
                ++tickCount;
            }
        };
        timer.schedule(task, 500, interval);
    }

    public RainFactory(Context context, boolean toolbar) {
        this(context);
        this.toolbar = toolbar;
    }

    public void setSplashListenerProvider(Rain.SplashListenerProvider splashListenerProvider) {
        this.splashListenerProvider = splashListenerProvider;
    }

    private void addRain() {

        Log.d("Rain", "addRain() -->> size = " + drops.size());

        Context ctx = context;
        // Caps the layer at about 250 drops; a null ctx means clear has run.
        if (ctx != null && drops.size() <= 250) {
            Rain rain = new Rain(ctx, toolbar);
            rain.setAlpha(alpha);
            if (resolveSplashListener() != null) {
                rain.setSplashListener(resolveSplashListener());
            }
            rain.setType(type);
            // The drop is built outside the lock and context is checked again inside, so a clear
            // that ran meanwhile is not undone by this add.
            synchronized (lockObject) {
                if (context != null) {
                    drops.add(rain);
                }
            }
        }
    }

    private Rain.SplashListener resolveSplashListener() {
        if (splashListenerProvider != null) {
            return splashListenerProvider.getSplashListener();
        }
        return null;
    }

    public void updatePos(long deltaTime) {

        Log.d("Rain", "RainFactory  updatePos() -->> delayTime = " + deltaTime);

        synchronized (lockObject) {
            // Walks backwards so remove(i) does not skip a drop. Drops that died in the last frame
            // are removed before the rest are updated, and survivors take the current factory
            // alpha.
            for (int i = drops.size() - 1; i >= 0; i--) {
                if (drops.get(i).isDead()) {
                    drops.remove(i);
                    continue;
                }
                drops.get(i).updatePos(deltaTime);
                drops.get(i).setAlpha(this.alpha);
            }
        }

    }

    public void draw(Canvas canvas) {

        synchronized (lockObject) {
            for (Rain rain : drops) {
                rain.draw(canvas);
            }
        }
    }

    /**
     * Cancels spawning first, then empties the list and nulls context under the lock, so a timer
     * tick already running adds nothing.
     */
    public void clear() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        synchronized (lockObject) {
            if (drops.size() > 0) {
                drops.clear();
            }
            context = null;
        }
    }

    public void setAlpha(float _alpha) {
        this.alpha = _alpha;
    }

    public float getAlpha() {
        return alpha;
    }
}
