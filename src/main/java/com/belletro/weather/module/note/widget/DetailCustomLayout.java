/*
 * Lets an outside object take over touch gestures from this layout's children. The owner sets an
 * InterceptCallback, and each intercept check asks it first before falling back to the inherited
 * behaviour.
 */
package com.belletro.weather.module.note.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DetailCustomLayout extends CustomRelativeLayout {

    private InterceptCallback callBack;

    public InterceptCallback getCallBack() {
        return callBack;
    }

    public void setCallBack(InterceptCallback callBack) {
        this.callBack = callBack;
    }

    public DetailCustomLayout(Context context) {
        super(context);
    }

    public DetailCustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailCustomLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public DetailCustomLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // && binds tighter than ||, so super is consulted only when there is no callback or it
        // returns false. Returning true sends the rest of the gesture to this layout's own
        // onTouchEvent instead of its children.
        return callBack != null && callBack.shouldIntercept() || super.onInterceptTouchEvent(event);
    }



    public interface InterceptCallback {
        boolean shouldIntercept();
    }
}
