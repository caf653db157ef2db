/*
 * Binds the eight views of CityAddWeaActivity by resource id into its package-visible fields.
 * findRequiredViewAsType throws when a view is missing or of another type, and unbind clears the
 * fields again.
 */
package com.belletro.weather.module.calendar.weather.city;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;
import com.letv.leui.support.widget.searchview.LeSearchView;

public class CityAddWeaActivity_ViewBinding implements Unbinder {
  private CityAddWeaActivity target;

  /**
   * Runs on the UI thread once source holds the inflated layout with these ids.
   */
  @UiThread
  public CityAddWeaActivity_ViewBinding(CityAddWeaActivity target, View source) {
    this.target = target;

    // Each lookup carries its field's name, so a failure message points to that field.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.city_add_city_search_view, "field 'searchView'", LeSearchView.class);
    target.cityLocationTextView = Utils.findRequiredViewAsType(source, R.id.city_add_location_value_txt, "field 'cityLocationTextView'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.city_add_hot_city_gridview, "field 'gridView'", GridView.class);
    target.locationView = Utils.findRequiredViewAsType(source, R.id.city_add_locate_View, "field 'locationView'", LinearLayout.class);
    target.autoHotAllView = Utils.findRequiredViewAsType(source, R.id.city_add_auto_hot_all_view, "field 'autoHotAllView'", LinearLayout.class);
    target.searchResultView = Utils.findRequiredViewAsType(source, R.id.city_add_search_all_view, "field 'searchResultView'", LinearLayout.class);
    target.searchNoDataTextView = Utils.findRequiredViewAsType(source, R.id.city_add_no_data_txt, "field 'searchNoDataTextView'", TextView.class);
    target.searchResultListView = Utils.findRequiredViewAsType(source, R.id.city_add_result_listview, "field 'searchResultListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CityAddWeaActivity target = this.target;
    // A second unbind throws, because the first one already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.cityLocationTextView = null;
    target.gridView = null;
    target.locationView = null;
    target.autoHotAllView = null;
    target.searchResultView = null;
    target.searchNoDataTextView = null;
    target.searchResultListView = null;
  }
}
