// Stand-in for the LeUI LeTopWidget, written from its callers: a title bar with a back logo and title on the left,
// a centered title and a right-hand action icon; the back logo finishes its activity unless given another listener.
package com.letv.shared.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LeTopWidget extends FrameLayout {
    private final ImageView leftLogo;
    private final TextView leftText;
    private final TextView centerText;
    private final ImageView rightView;

    public LeTopWidget(Context context) {
        this(context, null);
    }

    public LeTopWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = dp(12);
        setMinimumHeight(dp(48));
        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        leftLogo = new ImageView(context);
        leftLogo.setPadding(pad, pad, pad, pad);
        leftLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = activity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        left.addView(leftLogo);
        leftText = new TextView(context);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        leftText.setSingleLine(true);
        left.addView(leftText);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        centerText = new TextView(context);
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerText.setSingleLine(true);
        addView(centerText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightView = new ImageView(context);
        rightView.setPadding(pad, pad, pad, pad);
        rightView.setVisibility(GONE);
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    private Activity activity() {
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** 0 hides the left logo and title; any other mode shows them. */
    public void setLeftMode(int mode) {
        int v = mode == 0 ? GONE : VISIBLE;
        leftLogo.setVisibility(v);
        leftText.setVisibility(v);
    }

    /** 0 hides the right-hand view; any other mode shows it. */
    public void setRightMode(int mode) {
        rightView.setVisibility(mode == 0 ? GONE : VISIBLE);
    }

    public View getLeftLogo() {
        return leftLogo;
    }

    public void setLeftLogo(int resId) {
        leftLogo.setImageResource(resId);
    }

    public View getLeftTextView() {
        return leftText;
    }

    public void setLeftTitle(String title) {
        leftText.setText(title);
    }

    public View getCenterTextView() {
        return centerText;
    }

    public void setCenterTitle(String title) {
        centerText.setText(title);
    }

    public View getRightView() {
        return rightView;
    }

    public void setRightLogo(int resId) {
        rightView.setImageResource(resId);
        rightView.setVisibility(VISIBLE);
    }
}
