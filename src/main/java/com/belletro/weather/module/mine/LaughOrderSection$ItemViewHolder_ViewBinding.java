/*
 * Binds and clears the exchange button, content text and link text of the single joke row in
 * LaughOrderSection. The constructor looks each up as a TextView, and unbind nulls all three,
 * once.
 */
package com.belletro.weather.module.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class LaughOrderSection$ItemViewHolder_ViewBinding implements Unbinder {
  private LaughOrderSection.ItemViewHolder target;

  @UiThread
  public LaughOrderSection$ItemViewHolder_ViewBinding(LaughOrderSection.ItemViewHolder target,
      View source) {
    this.target = target;

    target.exchange = Utils.findRequiredViewAsType(source, R.id.exchange, "field 'exchange'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.link = Utils.findRequiredViewAsType(source, R.id.link, "field 'link'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LaughOrderSection.ItemViewHolder target = this.target;
    // Throws on a second call because the target reference is dropped on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exchange = null;
    target.content = null;
    target.link = null;
  }
}
