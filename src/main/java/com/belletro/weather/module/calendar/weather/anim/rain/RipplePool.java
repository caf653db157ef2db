/*
 * Pools the Lottie views used as rain ripples so that finished ones are reused instead of being
 * inflated again. Each view's update listener marks its Ripple as ended once progress reaches 0.96
 * and clears the mark when progress returns to 0. acquireView returns the first ended view,
 * clearing its mark, or inflates another one. Views inflated on demand join the list as well, so
 * the pool grows while every view is busy.
 */
package com.belletro.weather.module.calendar.weather.anim.rain;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.LayoutInflater;

import com.airbnb.lottie.LottieAnimationView;
import com.belletro.weathercal.R;

import java.util.ArrayList;

public class RipplePool {
    private ArrayList<Ripple> ripples = new ArrayList<>();
    private android.view.LayoutInflater inflater;

    public RipplePool(LayoutInflater inflater) {
        this.inflater = inflater;
        
        // Ten views are inflated up front so early ripples can skip inflation.
        for (int i = 0; i < 10; i++) {
            createView(true);
        }
    }

    // Reuses the view of an ended ripple if there is one, otherwise inflates a new one.
    public LottieAnimationView acquireView() {
        Log.d("Rain", "getRippleLottieView() size = " + ripples.size());
        // An empty list or no ended ripple inflates a new view, and otherwise an ended view is
        // reused; both inflating paths also add the view to ripples.
        return ripples.size() < 1 ? createView(false) : hasEndedRipple() ? takeEndedView() : createView(false);
    }

    private LottieAnimationView createView(boolean add) {
        // Inflated with no parent, so the view has no layout params until the caller sets them.
        LottieAnimationView view = (LottieAnimationView) inflater.inflate(R.layout.weather_ripple_lottie_view, null);

        final Ripple ripple = new Ripple(view, add);

        view.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float value = (float) animation.getAnimatedValue();

                // The view counts as free at 0.96 instead of exactly 1, and the mark is cleared
                // when a replay starts again from 0.
                if (value >= 0.96F && !ripple.isEnd()) {
                    Log.d("Rain", "size onAnimationUpdate() -->> value = " + value);
                    ripple.setEnd(true);
                }
                if (value <= 0.00F && ripple.isEnd()) {
                    ripple.setEnd(false);
                }

            }
        });

        ripples.add(ripple);
        return view;
    }

    private boolean hasEndedRipple() {
        for (Ripple ripple : ripples) {
            if (ripple.isEnd()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Callers reach this only after hasEndedRipple found a match; the null return happens only
     * when no ripple is marked ended.
     */
    private LottieAnimationView takeEndedView() {
        for (Ripple ripple : ripples) {
            if (ripple.isEnd()) {
                ripple.setEnd(false);
                return ripple.getView();
            }
        }
        return null;
    }

    public void setAlpha(float alpha) {
        if (null == ripples || ripples.size() < 1) {
            return;
        }
        for (Ripple ripple : ripples) {
            LottieAnimationView rippleLottieView = ripple.getView();
            if (null != rippleLottieView) {
                rippleLottieView.setAlpha(alpha);
            }
        }
    }
}
