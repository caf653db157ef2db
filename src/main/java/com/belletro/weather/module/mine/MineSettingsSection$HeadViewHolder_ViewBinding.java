/*
 * Binds the more TextView of a MineSettingsSection.HeadViewHolder from its header view and nulls
 * it on unbind, which may be called only once before it throws.
 */
package com.belletro.weather.module.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class MineSettingsSection$HeadViewHolder_ViewBinding implements Unbinder {
  private MineSettingsSection.HeadViewHolder target;

  @UiThread
  public MineSettingsSection$HeadViewHolder_ViewBinding(MineSettingsSection.HeadViewHolder target,
      View source) {
    this.target = target;

    // Fails with an error naming field 'more' if the id is missing or the view is not a TextView.
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineSettingsSection.HeadViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.more = null;
  }
}
