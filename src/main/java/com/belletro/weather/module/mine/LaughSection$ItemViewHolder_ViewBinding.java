/*
 * Binds and clears the exchange, content and title text views of the joke card row in
 * LaughSection. The constructor looks them up as TextViews in the row view, and unbind releases
 * them, once.
 */
package com.belletro.weather.module.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class LaughSection$ItemViewHolder_ViewBinding implements Unbinder {
  private LaughSection.ItemViewHolder target;

  @UiThread
  public LaughSection$ItemViewHolder_ViewBinding(LaughSection.ItemViewHolder target, View source) {
    this.target = target;

    target.exchange = Utils.findRequiredViewAsType(source, R.id.exchange, "field 'exchange'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LaughSection.ItemViewHolder target = this.target;
    // The null check on target makes a second unbind throw instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exchange = null;
    target.content = null;
    target.title = null;
  }
}
