/*
 * ButterKnife Unbinder for EmptyTestLayout. The constructor looks up each required view in source,
 * assigns the view fields on target, and wires the reload text's click to onReload. unbind
 * reverses this by nulling the fields and removing the click listener. It can be called only once.
 */
package com.belletro.weather.module.daily.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class EmptyTestLayout_ViewBinding implements Unbinder {
    private EmptyTestLayout target;

    private View reloadView;

    @UiThread
    public EmptyTestLayout_ViewBinding(final EmptyTestLayout target, View source) {
        this.target = target;

        View view;
        target.noFollow1 = Utils.findRequiredViewAsType(source, R.id.no_follow_tips1, "field 'noFollow1'", TextView.class);
        target.noFollow2 = Utils.findRequiredViewAsType(source, R.id.no_follow_tips2, "field 'noFollow2'", TextView.class);
        // A missing or wrongly typed view throws at bind time, and the message names both the
        // field and the click method.
        view = Utils.findRequiredView(source, R.id.error_reload_tv, "field 'reload' and method 'onReload'");
        target.reload = Utils.castView(view, R.id.error_reload_tv, "field 'reload'", TextView.class);
        reloadView = view;
        // DebouncingOnClickListener drops clicks that come too quickly after a previous one, so a
        // fast double tap calls onRetry only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReload();
            }
        });
        target.image = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'image'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EmptyTestLayout target = this.target;
        // A second unbind throws instead of silently doing nothing, because target was cleared the
        // first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.noFollow1 = null;
        target.noFollow2 = null;
        target.reload = null;
        target.image = null;

        // Removing the listener stops the reload view from keeping a reference to the target
        // layout after unbinding.
        reloadView.setOnClickListener(null);
        reloadView = null;
    }
}
