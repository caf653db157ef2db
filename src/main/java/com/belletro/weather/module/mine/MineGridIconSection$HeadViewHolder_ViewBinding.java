/*
 * Binds HeadViewHolder's header text view from a header row view; the lookup throws if the id is
 * missing or the view is not a TextView.
 */
package com.belletro.weather.module.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class MineGridIconSection$HeadViewHolder_ViewBinding implements Unbinder {
  private MineGridIconSection.HeadViewHolder target;

  @UiThread
  public MineGridIconSection$HeadViewHolder_ViewBinding(MineGridIconSection.HeadViewHolder target,
      View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineGridIconSection.HeadViewHolder target = this.target;
    // The target is nulled before its field is cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
  }
}
