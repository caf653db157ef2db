/*
 * Forwards raw touches to an optional Listener as x coordinates: down, each move, then up or
 * cancel. With no listener set, the view handles touches as a plain View. Subclasses draw the
 * wave, and this class only routes the input.
 */
package com.eldeno.clock.starclock.iflytech.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A view of a sound's wave whose touches (down, drag, up) go to a listener that moves the playhead. */
public class WaveformView extends View {
    public interface Listener {
        void onWaveformTouchDown(float x);

        void onWaveformDrag(float x);

        void onWaveformTouchUp();
    }

    private Listener listener;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        // getAction is compared whole, so pointer actions of a multi-touch gesture fall to the
        // default branch and reach the base handler.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onWaveformTouchDown(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                listener.onWaveformDrag(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like a release, so a gesture that a parent takes over still ends
            // with onWaveformTouchUp after its down.
            case MotionEvent.ACTION_CANCEL:
                listener.onWaveformTouchUp();
                // Since the touch is consumed here, performClick is called on release so that
                // click handling and accessibility events still fire.
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
