/*
 * Placeholder layout for the daily test lists, with two states. showEmpty shows the empty picture
 * and text with no reload link. showError shows the error picture and a reload text that calls the
 * RetryListener. Views are bound after the layout is inflated into this view and are unbound when
 * it leaves the window.
 */
package com.belletro.weather.module.daily.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weathercal.R;

public class EmptyTestLayout extends ConstraintLayout {
    @BindView(R.id.no_follow_tips1)
    TextView noFollow1;
    @BindView(R.id.no_follow_tips2)
    TextView noFollow2;
    @BindView(R.id.error_reload_tv)
    TextView reload;
    @BindView(R.id.imageView)
    ImageView image;

    private RetryListener retryListener;

    private Unbinder unbinder;

    public EmptyTestLayout(Context context) {
        this(context, null);
    }

    public EmptyTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before binding, because the bound views are children of the inflated
        // layout.
        inflate(context, R.layout.empty_test_layout, this);
        unbinder = ButterKnifeUtil.bindButterKnife(this);
    }

    @OnClick(R.id.error_reload_tv)
    public void onReload() {
        // setRetryListener must have been called before the reload text can be tapped, since
        // retryListener is used without a null check.
        retryListener.onRetry();
    }

    public void setRetryListener(RetryListener listener) {
        retryListener = listener;
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void showEmpty() {
        // The state methods change the picture, the first text, the visibility of the second text
        // and the visibility of reload together, so switching between them fully replaces the
        // previous state.
        image.setImageResource(R.drawable.empty_test);
        noFollow1.setText(R.string.daily_test_empty1);
        noFollow2.setVisibility(VISIBLE);
        reload.setVisibility(GONE);
        show();
    }

    public void showError() {
        image.setImageResource(R.drawable.error_test);
        noFollow1.setText(R.string.error_tips);
        noFollow2.setVisibility(GONE);
        reload.setVisibility(VISIBLE);
        show();
    }

    public interface RetryListener {
        void onRetry();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unbinding clears the view fields, so showEmpty and showError cannot be used after the
        // layout is detached unless it is bound again.
        ButterKnifeUtil.unbindButterKnife(unbinder);
    }
}
