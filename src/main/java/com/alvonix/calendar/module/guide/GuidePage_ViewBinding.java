/*
 * Fills GuidePage's view fields by id from a source view and routes clicks on the action button to
 * doAction; unbind undoes both. The required-view lookups throw when an id is missing or has the
 * wrong view type, so the layout must contain all four ids.
 */
package com.alvonix.calendar.module.guide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class GuidePage_ViewBinding implements Unbinder {
  private GuidePage target;

  private View actionView;

  @UiThread
  public GuidePage_ViewBinding(GuidePage target) {
    // The page itself is the view searched for the ids.
    this(target, target);
  }

  @UiThread
  public GuidePage_ViewBinding(final GuidePage target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mBg = Utils.findRequiredViewAsType(source, R.id.image_bg, "field 'mBg'", ImageView.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.view_container, "field 'mRecycleView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.action, "field 'mActionBtn' and method 'doAction'");
    target.mActionBtn = Utils.castView(view, R.id.action, "field 'mActionBtn'", Button.class);
    actionView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a fast double
    // tap calls doAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuidePage target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mBg = null;
    target.mRecycleView = null;
    target.mActionBtn = null;

    actionView.setOnClickListener(null);
    actionView = null;
  }
}
