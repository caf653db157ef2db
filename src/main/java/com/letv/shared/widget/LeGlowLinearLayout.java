/*
 * A LinearLayout that hands its pressed-state glow to a LeGlowDelegate. The constructor reads the
 * glow attributes and passes them through the public setters. Attaching to a window calls the
 * delegate's init, each dispatchDraw paints the delegate on top of the children, and setPressed
 * notifies the delegate before the framework updates its own state.
 */
package com.letv.shared.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.letv.shared.R;

public class LeGlowLinearLayout extends LinearLayout {

    private LeGlowDelegate glowDelegate;

    public LeGlowLinearLayout(Context context) {
        this(context, null);
    }

    public LeGlowLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeGlowLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The delegate must exist before the attribute setters below run, because each setter
        // forwards straight to it. Its current fields also supply the defaults for scale and
        // alpha.
        glowDelegate = new LeGlowDelegate(this);

        /* 解析属性 */
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LeGlowDelegate);
        // Attributes absent from XML fall back to animation on, a black press colour, and the
        // delegate's own end scale and alpha values.
        setEnabledAnimation(ta.getBoolean(R.styleable.LeGlowDelegate_leGlowEnabledAnim, true));
        setPressColor(ta.getInt(R.styleable.LeGlowDelegate_leGlowPressColor, Color.BLACK));
        setPressScaleMultiple(ta.getFloat(R.styleable.LeGlowDelegate_leGlowPressScaleMultiple,
                glowDelegate.backRoundRectPressScaleEnd));
        setPressScaleAlpha(ta.getInt(R.styleable.LeGlowDelegate_leGlowPressScaleAlpha,
                glowDelegate.backRoundRectPressAlphaEnd));
        ta.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        glowDelegate.init();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super.dispatchDraw so the glow sits over the child views.
        glowDelegate.draw(canvas);
    }

    @Override
    public void setPressed(boolean pressed) {
        // The delegate hears the new state first, then the view's own pressed state changes.
        glowDelegate.setPressed(pressed);
        super.setPressed(pressed);
    }

    /**
     * 动画开关，默认开启。
     *
     * @param enabled enabled.
     */
    public void setEnabledAnimation(boolean enabled) {
        glowDelegate.setAnimationEnabled(enabled);
    }

    /**
     * 按下时背景的高亮颜色。
     *
     * @param color color.
     */
    public void setPressColor(int color) {
        glowDelegate.setBackRoundRectColor(color);
    }

    /**
     * 按下时的缩放倍数。
     *
     * @param scale scale.
     */
    public void setPressScaleMultiple(float scale) {
        glowDelegate.setBackRoundRectScaleMultiple(scale);
    }

    /**
     * 按下时最终高亮背景alpha大小
     *
     * @param alpha alpha
     */
    public void setPressScaleAlpha(int alpha) {
        glowDelegate.setBackRoundRectScaleAlpha(alpha);
    }

}
