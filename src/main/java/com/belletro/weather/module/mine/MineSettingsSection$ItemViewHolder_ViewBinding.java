/*
 * Finds the label, dot and value views of a MineSettingsSection.ItemViewHolder in its row view and
 * assigns them to the holder. Unbind releases all three and throws if called a second time, since
 * target is cleared first.
 */
package com.belletro.weather.module.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class MineSettingsSection$ItemViewHolder_ViewBinding implements Unbinder {
  private MineSettingsSection.ItemViewHolder target;

  @UiThread
  public MineSettingsSection$ItemViewHolder_ViewBinding(MineSettingsSection.ItemViewHolder target,
      View source) {
    this.target = target;

    target.label = Utils.findRequiredViewAsType(source, R.id.row_item_label, "field 'label'", TextView.class);
    // dot is looked up as an ImageView because bindItemViewHolder toggles its visibility from the
    // item's mark flag.
    target.dot = Utils.findRequiredViewAsType(source, R.id.remind_dot, "field 'dot'", ImageView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.row_item_value, "field 'value'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineSettingsSection.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
    target.dot = null;
    target.value = null;
  }
}
