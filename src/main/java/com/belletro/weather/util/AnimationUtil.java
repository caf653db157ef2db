/*
 * Builds view animations: a half-turn rotation about the view's center, height animations that
 * shrink a view to one pixel or grow it from one pixel to its wrap-content height, and a combined
 * slide-up and fade-in set. The height animations run a ValueAnimator whose update callback writes
 * each animated integer into the view's layout params and requests a layout. The view must
 * therefore already have layout params, and for expanding a parent that has been laid out. Callers
 * pass their own Animator listener to learn when a collapse or expand ends.
 */
package com.belletro.weather.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    /**
     * Turns 0 to 180 degrees, or 180 to 0 when reverse is true, about the view's center (0.5 of
     * its own width and height) over 200 ms. Fill-after keeps the final angle, so a call with
     * false and then one with true flips an arrow over and back.
     */
    public static Animation createRotateAnimation(boolean reverse) {
        RotateAnimation animation;
        if (reverse) {
            animation = new RotateAnimation(180, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
        } else {
            animation = new RotateAnimation(0, 180,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
        }
        animation.setDuration(200);
        animation.setFillAfter(true);
        // All three callbacks are empty, so this listener adds no behaviour.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    /**
     * Animates the height from the current measured height down to 1 px, not 0. The start value is
     * whatever the last measure pass left, so an unmeasured view animates from 0 to 1. Frames are
     * skipped while the view has no layout params.
     */
    public static void collapseView(final View view, Animator.AnimatorListener listener, long duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(view.getMeasuredHeight(), 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int counter = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = value;
                    view.requestLayout();
                }
            }
        });
        valueAnimator.addListener(listener);
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    public static void expandView(final View view, Animator.AnimatorListener listener, long duration) {
        // Measures at the parent's width with an unbounded height, as match-parent by wrap-content
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        final int targetHeight = view.getMeasuredHeight();

        // Matches the animator's start value so the first frame begins collapsed; unlike
        // collapseView, this path needs non-null layout params here and on every frame.
        view.getLayoutParams().height = 1;

        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int counter = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();

                view.getLayoutParams().height = value;
                view.requestLayout();
            }
        });
        valueAnimator.addListener(listener);
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Moves the view from height pixels below its place up to its place while fading it from
     * transparent to opaque, both over the same 200 ms; for example, height 300 starts 300 px
     * lower. Fill-after on the set keeps the end state.
     */
    public static Animation createSlideFadeAnimation(Context context, int height) {
        AnimationSet set = new AnimationSet(context, null);
        set.setFillAfter(true);

        Animation slideUp = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, height,
                Animation.ABSOLUTE, 0);
        slideUp.setDuration(200);
        set.addAnimation(slideUp);

        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(200);
        set.addAnimation(fadeIn);

        return set;
    }
}
