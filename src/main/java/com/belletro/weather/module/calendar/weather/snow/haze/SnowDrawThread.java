/*
 * Runs a SnowFactory's frames on a TextureView about every 30 ms. Each pass locks the canvas,
 * clears it, advances all flakes by 30 ms, draws them and posts the canvas. After requestStop the
 * loop ends and a final transparent frame is posted to wipe the view.
 */
package com.belletro.weather.module.calendar.weather.snow.haze;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.TextureView;

public class SnowDrawThread extends Thread {

    TextureView textureView;
    private Canvas canvas;
    private SnowFactory factory;
    /**
     * Read and written only through the synchronized accessors, since requestStop comes from
     * another thread.
     */
    private boolean running = false;

    public SnowDrawThread(SnowFactory factory, TextureView textureView) {
        setRunning(true);
        this.factory = factory;
        this.textureView = textureView;
    }

    public void requestStop() {
        if (isRunning())
            setRunning(false);
    }

    synchronized private void setRunning(boolean running) {
        this.running = running;
    }

    synchronized private boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        long lastTestTime = System.currentTimeMillis();
        Log.d("SnowFlake", "SnowDrawThread run() -->> abcd");
        while (isRunning()) {
            try {
                synchronized (textureView) {
                    canvas = textureView.lockCanvas();
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    // 30 is passed as elapsed milliseconds, and SnowFlake turns it into horizontal
                    // movement, so flake speed depends on the 30 ms pacing below.
                    factory.updatePos(30);
                    factory.draw(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The canvas is posted even when updating or drawing threw, so the view is not
                // left locked.
                if (textureView != null && canvas != null) {
                    textureView.unlockCanvasAndPost(canvas);
                }
            }

            // gap measures only this frame's work, because lastTestTime is reset after the sleep.
            long gap = System.currentTimeMillis() - lastTestTime;
            if (gap < 30) {
                try {
                    Thread.sleep(30 - gap);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            lastTestTime = System.currentTimeMillis();
        }

        //clear canvas
        try {
            synchronized (textureView) {
                canvas = textureView.lockCanvas();
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (textureView != null && canvas != null) {
                textureView.unlockCanvasAndPost(canvas);
            }
        }
    }
}
