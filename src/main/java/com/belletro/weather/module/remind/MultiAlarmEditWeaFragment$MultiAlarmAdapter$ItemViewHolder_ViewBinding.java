/*
 * Wires the four row views of a multi-alarm list item into an ItemViewHolder. The constructor
 * finds each view by id in the inflated row and casts it to the field's type, throwing if a view
 * is missing or has another type. unbind drops all four references and may run only once. The
 * holder's fields are unusable until this constructor has run.
 */
package com.belletro.weather.module.remind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class MultiAlarmEditWeaFragment$MultiAlarmAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private MultiAlarmEditWeaFragment.MultiAlarmAdapter.ItemViewHolder target;

  @UiThread
  public MultiAlarmEditWeaFragment$MultiAlarmAdapter$ItemViewHolder_ViewBinding(MultiAlarmEditWeaFragment.MultiAlarmAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // The quoted string only names the field in the error that is raised when the id is absent
    // from the row.
    target.itemTxt = Utils.findRequiredViewAsType(source, R.id.multi_alarm_item_txt, "field 'itemTxt'", TextView.class);
    target.selectImg = Utils.findRequiredViewAsType(source, R.id.multi_alarm_item_select_img, "field 'selectImg'", ImageView.class);
    target.line = Utils.findRequiredViewAsType(source, R.id.multi_alarm_item_line, "field 'line'", ImageView.class);
    target.allItem = Utils.findRequiredViewAsType(source, R.id.multi_alarm_item_all_view, "field 'allItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiAlarmEditWeaFragment.MultiAlarmAdapter.ItemViewHolder target = this.target;
    // The target is cleared first, so a repeated unbind hits this check and throws instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTxt = null;
    target.selectImg = null;
    target.line = null;
    target.allItem = null;
  }
}
