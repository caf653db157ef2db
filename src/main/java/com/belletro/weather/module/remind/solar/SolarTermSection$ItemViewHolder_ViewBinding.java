/*
 * Attaches the four views of a solar term row to SolarTermSection.ItemViewHolder, and detaches
 * them in unbind. Views are looked up once in the constructor, and unbind nulls each of them and
 * drops the holder reference.
 */
package com.belletro.weather.module.remind.solar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class SolarTermSection$ItemViewHolder_ViewBinding implements Unbinder {
  private SolarTermSection.ItemViewHolder target;

  @UiThread
  public SolarTermSection$ItemViewHolder_ViewBinding(SolarTermSection.ItemViewHolder target,
      View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mAllDate = Utils.findRequiredViewAsType(source, R.id.all_date, "field 'mAllDate'", TextView.class);
    // The RelativeLayout is found by the same all_item_view id that the holder declares for
    // allViewLayout; a lookup with a missing id throws.
    target.allViewLayout = Utils.findRequiredViewAsType(source, R.id.all_item_view, "field 'allViewLayout'", RelativeLayout.class);
    target.lunarDate = Utils.findRequiredViewAsType(source, R.id.lunar_date, "field 'lunarDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SolarTermSection.ItemViewHolder target = this.target;
    // Because target is cleared first, a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mAllDate = null;
    target.allViewLayout = null;
    target.lunarDate = null;
  }
}
