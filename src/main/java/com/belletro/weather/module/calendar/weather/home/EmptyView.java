/*
 * An empty-state view built on LeEmptyView that sets a black button colour and passes taps on the
 * primary button to an optional AutoRefreshListener. Message, description, icon and both button
 * texts can be applied together from one StyleInfo.
 */
package com.belletro.weather.module.calendar.weather.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.letv.leui.support.widget.LeEmptyView;

public class EmptyView extends LeEmptyView {

    private int mType = 0;
    /**
     * Null until setOnAutoRefreshListener is called; taps before then do nothing.
     */
    private AutoRefreshListener autoRefreshListener;

    private final OnClickListener emptyClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
        }
    };

    private final OnClickListener errorClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
        }
    };

    private final OnClickListener loadingClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {

        }
    };

    /**
     * The listener is read at click time, so one set or cleared after init takes effect on the
     * next tap.
     */
    private final OnClickListener autoRefreshClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(autoRefreshListener != null) {
                autoRefreshListener.onAutoRefresh();
            }
        }
    };

    /**
     * Every constructor runs init, so the button colour and the primary button's refresh click
     * apply whether the view is built in code or inflated from XML.
     */
    public EmptyView(Context context) {
        super(context);
        init();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOnAutoRefreshListener(AutoRefreshListener listener) {
        this.autoRefreshListener = listener;
    }

    /**
     * setOnClickListener replaces any click listener already on the primary button; refresh taps
     * reach callers only through AutoRefreshListener.
     */
    private void init() {
        int buttonColor = getResources().getColor(android.R.color.black);
        setButtonColor(buttonColor);
        getPrimaryBtn().setOnClickListener(autoRefreshClickListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * A null StyleInfo leaves the view unchanged. Otherwise each of the five fields is passed on
     * as it is, null included.
     */
    private void setStyleInfo(StyleInfo styleInfo){
        if(styleInfo != null){
            setMessage(styleInfo.message);
            setDescription(styleInfo.description);
            setPrimaryText(styleInfo.primaryText);
            setIcon(styleInfo.icon);
            setSecondText(styleInfo.secondText);
        }
    }

    /**
     * As a non-static inner class, each instance is tied to an EmptyView instance and must be
     * created through one.
     */
    public class StyleInfo{
        public String message;
        public String description;
        public String primaryText;
        public Drawable icon;
        public String secondText;
    }

    /**
     * Called each time the primary button is tapped while a listener is set.
     */
    public interface AutoRefreshListener {
        void onAutoRefresh();
    }
}
