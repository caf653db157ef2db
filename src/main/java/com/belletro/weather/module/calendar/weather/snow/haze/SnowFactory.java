/*
 * Keeps the haze flakes for one layer. A Timer adds a SnowFlake every 250 ms after a one-second
 * delay. Each frame the draw thread removes finished flakes, then advances and draws the rest.
 * lockObject guards the list between the timer thread and the draw thread, and clear cancels the
 * timer and empties the list.
 */
package com.belletro.weather.module.calendar.weather.snow.haze;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SnowFactory {

    private ArrayList<SnowFlake> flakes;
    private Timer timer;
    private Object lockObject;
    private Context context;
    private int type = 1;
    private float alpha = 1;
    int interval;
    private boolean toolbar;

    public SnowFactory(Context context) {
        this.context = context;
        lockObject = new Object();

        interval = SnowFlake.intervalFor(type);
        flakes = new ArrayList<>();

        timer = new Timer();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                addSnowFlake();
            }
        };
        timer.schedule(task, 1000, interval);
    }

    public SnowFactory(Context context, boolean toolbar) {
        this(context);
        this.toolbar = toolbar;
    }

    private void addSnowFlake() {

        Log.d("Haze", "addSnowFlake() -->> size = " + flakes.size());

        // Allows about 150 flakes at once; the flake is built before the lock is taken.
        if (flakes.size() <= 150) {

            SnowFlake snowFlake = new SnowFlake(context, toolbar);
            snowFlake.setType(type);
            synchronized (lockObject) {
                // A null timer means clear has run, so a flake built during clear is dropped.
                if (timer != null) {
                    flakes.add(snowFlake);
                }
            }
        }
    }

    /**
     * Removes flakes that died in the previous frame, walking backwards so removals skip no
     * entries.
     */
    private void removeDead() {
        if (flakes.size() <= 0) {
            return;
        }

        synchronized (lockObject) {
            for (int i = flakes.size() - 1; i >= 0; i--) {
                if (flakes.get(i).isDead()) {
                    flakes.remove(i);
                }
            }
        }
    }

    public void updatePos(long deltaTime) {

        Log.d("Haze", "HazeFactory  updatePos() -->> delayTime = " + deltaTime);

        removeDead();

        synchronized (lockObject) {
            // Each remaining flake is advanced and takes the factory's current opacity as its draw
            // multiplier.
            for (SnowFlake sow : flakes) {
                sow.updatePos(deltaTime);
                sow.setAlpha(this.alpha);
            }
        }

    }

    public void draw(Canvas canvas) {

        synchronized (lockObject) {
            for (SnowFlake sow : flakes) {
                sow.draw(canvas);
            }
        }
    }

    public void clear() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        synchronized (lockObject) {
            if (flakes.size() > 0) {
                flakes.clear();
            }
        }
    }

    public void setAlpha(float _alpha) {
        this.alpha = _alpha;

    }

}
