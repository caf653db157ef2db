/*
 * Binds the activity's city list and add layout to views found in the given root. The lookup fails
 * with an error naming the field when a view is missing or has the wrong type. unbind clears both
 * fields and throws if called a second time.
 */
package com.belletro.weather.module.calendar.weather.city;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;
import com.letv.shared.widget.LeListView.LeListView;

public class CityManageWeaActivity_ViewBinding implements Unbinder {
  private CityManageWeaActivity target;

  @UiThread
  public CityManageWeaActivity_ViewBinding(CityManageWeaActivity target, View source) {
    this.target = target;

    target.mCityList = Utils.findRequiredViewAsType(source, R.id.city_manager_city_list, "field 'mCityList'", LeListView.class);
    target.addLayout = Utils.findRequiredViewAsType(source, R.id.city_manage_add_layout, "field 'addLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CityManageWeaActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail.
    this.target = null;

    target.mCityList = null;
    target.addLayout = null;
  }
}
