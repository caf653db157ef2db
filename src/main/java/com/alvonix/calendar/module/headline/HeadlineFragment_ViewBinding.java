/*
 * Binds HeadlineFragment's headlineContainer to the FrameLayout with id headline_container inside
 * the given root, and throws if that view is absent or is not a FrameLayout. unbind nulls the
 * field and clears the target, so a second unbind throws IllegalStateException.
 */
package com.alvonix.calendar.module.headline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class HeadlineFragment_ViewBinding implements Unbinder {
  private HeadlineFragment target;

  @UiThread
  public HeadlineFragment_ViewBinding(HeadlineFragment target, View source) {
    this.target = target;

    target.headlineContainer = Utils.findRequiredViewAsType(source, R.id.headline_container, "field 'headlineContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeadlineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headlineContainer = null;
  }
}
