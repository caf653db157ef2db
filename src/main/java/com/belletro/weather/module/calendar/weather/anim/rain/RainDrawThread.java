/*
 * Background loop that animates a RainFactory on a TextureView at about one frame per 30 ms. Each
 * pass locks the view's canvas, clears it to transparent, advances every drop by one frame, draws
 * them and posts the canvas. requestStop ends the loop, after which one last cleared frame is
 * posted so no drops stay on screen.
 */
package com.belletro.weather.module.calendar.weather.anim.rain;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.TextureView;

public class RainDrawThread extends Thread {

    TextureView textureView;
    private Canvas canvas;
    private RainFactory factory;
    /**
     * Read and written only through the synchronized accessors, because requestStop is called from
     * another thread.
     */
    private boolean running = false;

    public RainDrawThread(RainFactory factory, TextureView textureView) {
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
        Log.d("Rain", "RainDrawThread run() -->> abcd");
        while (isRunning()) {
            try {
                // Holding the view's monitor keeps this frame from interleaving with other code
                // that synchronises on the same view.
                synchronized (textureView) {
                    canvas = textureView.lockCanvas();
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    factory.updatePos(30);
                    factory.draw(canvas);
                }
            } catch (Exception e) {
                Log.d("Rain", "RainDrawThread run() -->> exception e = " + e.getMessage());
                e.printStackTrace();
            } finally {
                if (textureView != null && canvas != null) {
                    textureView.unlockCanvasAndPost(canvas);
                }
            }

            // Sleeps only for what is left of 30 ms; a frame that took 30 ms or more is followed
            // at once by the next.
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
