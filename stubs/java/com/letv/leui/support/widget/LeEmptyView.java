// Stand-in for the LeUI LeEmptyView, written from its callers: an empty-state panel with an icon, a message, a
// description and two buttons. setEmptyViewStyle reads a style's android:icon, android:title (message),
// android:summary (description), android:positiveButtonText and android:negativeButtonText.
package com.letv.leui.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LeEmptyView extends LinearLayout {
    private static final int[] STYLE_ATTRS = {android.R.attr.icon, android.R.attr.title, android.R.attr.summary,
            android.R.attr.positiveButtonText, android.R.attr.negativeButtonText};

    private final ImageView icon;
    private final TextView message;
    private final TextView description;
    private final Button primaryBtn;
    private final Button secondBtn;

    public LeEmptyView(Context context) {
        this(context, null);
    }

    public LeEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        message = new TextView(context);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        message.setGravity(Gravity.CENTER);
        addView(message);
        description = new TextView(context);
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        description.setGravity(Gravity.CENTER);
        addView(description);
        primaryBtn = new Button(context);
        primaryBtn.setAllCaps(false);
        addView(primaryBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        secondBtn = new Button(context);
        secondBtn.setAllCaps(false);
        addView(secondBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setMessage(null);
        setDescription(null);
        setPrimaryText(null);
        setSecondText(null);
        setIcon(null);
    }

    public void setEmptyViewStyle(int styleRes) {
        TypedArray a = getContext().obtainStyledAttributes(styleRes, STYLE_ATTRS);
        try {
            setIcon(a.getDrawable(0));
            setMessage(a.getString(1));
            setDescription(a.getString(2));
            setPrimaryText(a.getString(3));
            setSecondText(a.getString(4));
        } finally {
            a.recycle();
        }
    }

    public ImageView getIconView() {
        return icon;
    }

    public Button getPrimaryBtn() {
        return primaryBtn;
    }

    public Button getSecondBtn() {
        return secondBtn;
    }

    public void setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
        icon.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setMessage(String text) {
        show(message, text);
    }

    public void setDescription(String text) {
        show(description, text);
    }

    public void setPrimaryText(String text) {
        show(primaryBtn, text);
    }

    public void setSecondText(String text) {
        show(secondBtn, text);
    }

    public void setButtonColor(int color) {
        primaryBtn.setTextColor(color);
        secondBtn.setTextColor(color);
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
