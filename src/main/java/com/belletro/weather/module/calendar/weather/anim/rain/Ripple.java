/*
 * Pairs a Lottie animation view with a flag that records whether that animation has ended.
 */
package com.belletro.weather.module.calendar.weather.anim.rain;

import com.airbnb.lottie.LottieAnimationView;

public class Ripple {

    private LottieAnimationView view;
    private boolean end;

    public Ripple(LottieAnimationView view, boolean end) {
        this.view = view;
        this.end = end;
    }


    public void setEnd(boolean end) {
        this.end = end;
    }

    public LottieAnimationView getView() {
        return view;
    }

    public boolean isEnd() {
        return end;
    }
}
