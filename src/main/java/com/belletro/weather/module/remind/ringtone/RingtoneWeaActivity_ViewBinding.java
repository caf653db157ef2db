/*
 * Butter Knife binding for RingtoneWeaActivity: the constructor finds the tab layout and view
 * pager in the root view and stores them in the activity's fields, and unbind nulls them and
 * forgets the activity.
 */
package com.belletro.weather.module.remind.ringtone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class RingtoneWeaActivity_ViewBinding implements Unbinder {
  private RingtoneWeaActivity target;

  @UiThread
  public RingtoneWeaActivity_ViewBinding(RingtoneWeaActivity target, View source) {
    this.target = target;

    // Fails with an exception that names the field when the id is not in the layout or the view is
    // of another type.
    target.mTableLayout = Utils.findRequiredViewAsType(source, R.id.remind_bac_tab_layout, "field 'mTableLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.remind_bac_view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RingtoneWeaActivity target = this.target;
    // A second unbind throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTableLayout = null;
    target.mViewPager = null;
  }
}
