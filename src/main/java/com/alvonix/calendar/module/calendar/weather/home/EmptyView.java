/*
 * Presents empty or error states (no network, no data, not logged in, and so on) on top of a
 * LeEmptyView. setTypeByCode turns a numeric status code into one of the EmptyViewType constants,
 * and setType applies that type. setType either selects a style resource or builds a StyleInfo
 * with an icon and strings, then rewires the icon and the two buttons. Only the retry listener
 * does anything: it forwards the click to the registered OnAutoRefreshListener.
 */
package com.alvonix.calendar.module.calendar.weather.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.belletro.weathercal.R;
import com.letv.leui.support.widget.LeEmptyView;
import com.belletro.weather.App;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EmptyView extends LeEmptyView {

    private static final String TAG = "EmptyView";

    private int mType = EmptyViewType.NONE;

    private OnAutoRefreshListener autoRefreshListener;

    /**
     * These listeners have empty bodies. Attaching one makes its button clickable without
     * triggering any action.
     */
    private final OnClickListener primaryNoOpListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private final OnClickListener secondNoOpListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private final OnClickListener loginNoOpListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Retry clicks reach the caller only if setOnAutoRefreshListener was called. Without it, a
     * click is silently ignored.
     */
    private final OnClickListener retryListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (autoRefreshListener != null) {
                autoRefreshListener.onAutoRefresh();
            }
        }
    };

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setButtonColor(getResources().getColor(android.R.color.black));
    }

    public void setOnAutoRefreshListener(OnAutoRefreshListener listener) {
        autoRefreshListener = listener;
    }

    /**
     * A fresh StyleInfo has all five fields null, so applying it blanks the message, description,
     * button texts and icon.
     */
    private void clearStyleInfo() {
        setStyleInfo(new StyleInfo());
    }

    public void show() {
        // A view that is INVISIBLE is left unchanged by both show and hide, which only switch
        // between GONE and VISIBLE.
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    private void applyStyleInfo(StyleInfo styleInfo) {
        clearStyleInfo();
        setStyleInfo(styleInfo);
    }

    public void setTypeByCode(int code) {
        setType(mapCodeToType(code));
    }

    /**
     * Status codes are a different numbering from EmptyViewType. Code 2 maps to NO_DATA (8), while
     * type 2 is NETWORK_ABNORMAL, so codes must go through this method rather than straight to
     * setType. Both 3 and 5 mean an abnormal network, and any unlisted code, including 0, falls
     * back to NO_HISTORY.
     */
    private int mapCodeToType(int code) {
        int type;

        switch (code) {
            case 2:
                type = EmptyViewType.NO_DATA;
                break;
            case 3:
            case 5:
                type = EmptyViewType.NETWORK_ABNORMAL;
                break;
            case 11:
                type = EmptyViewType.NOT_LOGGED_IN;
                break;
            case 4:
                type = EmptyViewType.NO_NETWORK;
                break;
            default:
                type = EmptyViewType.NO_HISTORY;
                break;
        }

        return type;
    }

    public void setType(int type) {
        // All listeners start as null each call, so switching type removes the listeners set for
        // the previous type.
        OnClickListener mainBtnListener = null;
        OnClickListener iconListener = null;
        OnClickListener secondBtnListener = null;
        StyleInfo styleInfo = null;

        // Strings and drawables come from the application-wide resources, not from this view's
        // context.
        final Resources resources = App.instance
                .getResources();

        switch (type) {
            // The first three cases rely only on a style resource. They leave styleInfo null, so
            // no field-by-field update follows.
            case EmptyViewType.NO_NETWORK:
                setEmptyViewStyle(R.style.LeEmptyView_NoNetwork);
                mainBtnListener = primaryNoOpListener;
                secondBtnListener = secondNoOpListener;
                break;

            case EmptyViewType.NETWORK_ABNORMAL:
                setEmptyViewStyle(R.style.LeEmptyView_NetworkAbnormal);
                mainBtnListener = primaryNoOpListener;
                iconListener = retryListener;
                secondBtnListener = secondNoOpListener;
                break;

            case EmptyViewType.NO_DATA:
                setEmptyViewStyle(R.style.LeEmptyView_NoData);
                mainBtnListener = retryListener;
                break;

            case EmptyViewType.NO_HISTORY:
                styleInfo = new StyleInfo();
                styleInfo.icon = resources
                        .getDrawable(R.drawable.le_ic_prompt_no_pic);
                styleInfo.description = resources
                        .getString(R.string.empty_view_no_history1);
                break;

            case EmptyViewType.NO_HISTORY_TWO:
                styleInfo = new StyleInfo();
                styleInfo.icon = resources
                        .getDrawable(R.drawable.le_ic_prompt_no_history);
                styleInfo.description = resources
                        .getString(R.string.empty_view_no_history2);
                break;

            case EmptyViewType.NO_FAVORITES:
                styleInfo = new StyleInfo();
                styleInfo.icon = resources
                        .getDrawable(R.drawable.le_ic_prompt_no_collect);
                styleInfo.description = resources
                        .getString(R.string.empty_view_no_favorites);
                break;

            case EmptyViewType.NO_RESULTS:
                styleInfo = new StyleInfo();
                styleInfo.icon = resources
                        .getDrawable(R.drawable.le_ic_prompt_no_result);
                styleInfo.description = resources
                        .getString(R.string.empty_view_no_results_found);
                break;

            // Only the primary text is set here, so the second button text stays null after the
            // reset in applyStyleInfo.
            case EmptyViewType.NOT_LOGGED_IN:
                styleInfo = new StyleInfo();
                styleInfo.icon = resources
                        .getDrawable(R.drawable.le_ic_prompt_no_login_or_contacts);
                styleInfo.description = resources
                        .getString(R.string.empty_view_not_logged_in);
                styleInfo.primaryText = resources
                        .getString(R.string.le_to_login);
                mainBtnListener = loginNoOpListener;
                break;

            case EmptyViewType.NONE:
                styleInfo = new StyleInfo();
                styleInfo.init();
                break;

            // An unknown type changes no style, but it still clears all three listeners and is
            // recorded in mType.
            default:
                break;
        }

        getIconView().setOnClickListener(iconListener);
        getPrimaryBtn().setOnClickListener(mainBtnListener);
        getSecondBtn().setOnClickListener(secondBtnListener);

        if (styleInfo != null) {
            applyStyleInfo(styleInfo);
        }

        mType = type;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void setStyleInfo(StyleInfo styleInfo) {
        // A null argument leaves the current content unchanged.
        if (styleInfo != null) {
            setMessage(styleInfo.message);
            setDescription(styleInfo.description);
            setPrimaryText(styleInfo.primaryText);
            setIcon(styleInfo.icon);
            setSecondText(styleInfo.secondText);
        }
    }

    /**
     * The type constants exist only in source and are plain ints at runtime, so nothing checks
     * that a value passed to setType is one of them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EmptyViewType {

        int NONE = 0;

        int NO_NETWORK = 1;

        int NETWORK_ABNORMAL = 2;

        int NO_HISTORY = 3;

        int NO_RESULTS = 4;

        int NO_HISTORY_TWO = 5;

        int NOT_LOGGED_IN = 6;

        int NO_FAVORITES = 7;

        int NO_DATA = 8;
    }

    public class StyleInfo {

        public String message;

        public Drawable icon;

        public String description;

        public String primaryText;

        public String secondText;

        /**
         * secondText is not cleared here, but it is already null in a new instance.
         */
        public void init() {
            message = null;
            icon = null;
            description = null;
            primaryText = null;
        }
    }

    public interface OnAutoRefreshListener {

        /**
         * Called when the retry action is clicked
         *
         */
        public void onAutoRefresh();
    }
}
