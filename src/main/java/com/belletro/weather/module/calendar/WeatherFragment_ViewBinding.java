/*
 * Connects WeatherFragment's annotated fields and click methods to the views of an inflated
 * layout, and undoes that in unbind. The constructor looks up each id under source and fails if a
 * required view is missing or has the wrong type. It assigns the fragment fields and attaches
 * debouncing click listeners to four views: the today button, the title arrow, the add button and
 * the time container. Those four views are kept so unbind can detach their listeners; unbind then
 * nulls every bound field.
 */
package com.belletro.weather.module.calendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weather.module.calendar.month.CalendarLayout;
import com.belletro.weather.module.calendar.month.CalendarView;
import com.belletro.weather.widget.ScrollTextView;
import com.belletro.weathercal.R;

public class WeatherFragment_ViewBinding implements Unbinder {
  private WeatherFragment target;

  /**
   * These views are held only so unbind can remove their listeners. time_container has no matching
   * field on the fragment.
   */
  private View todayView;
  private View selectedImgView;
  private View addButtonView;
  private View timeContainerView;

  @UiThread
  public WeatherFragment_ViewBinding(final WeatherFragment fragment, View source) {
    target = fragment;

    View view;
    // The description string is used in the exception message if the view is missing or has the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.to_today, "field 'today' and method 'toCurrent'");
    fragment.today = Utils.castView(view, R.id.to_today, "field 'today'", ImageView.class);
    todayView = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances, so rapid taps on
    // any of these views run only the first handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.toCurrent();
      }
    });
    fragment.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'mCalendarView'", CalendarView.class);
    fragment.mCalendarLayout = Utils.findRequiredViewAsType(source, R.id.calendar_layout, "field 'mCalendarLayout'", CalendarLayout.class);
    fragment.mSolarTime = Utils.findRequiredViewAsType(source, R.id.title_solar, "field 'mSolarTime'", TextView.class);
    // iv_title_selected and time_container both call showCalendarMenu, so the arrow and the date
    // area open the same menu.
    view = Utils.findRequiredView(source, R.id.iv_title_selected, "field 'mSelectedImg' and method 'showCalendarMenu'");
    fragment.mSelectedImg = Utils.castView(view, R.id.iv_title_selected, "field 'mSelectedImg'", ImageView.class);
    selectedImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.showCalendarMenu();
      }
    });
    fragment.mThemeIcon = Utils.findRequiredViewAsType(source, R.id.themeIcon, "field 'mThemeIcon'", ImageView.class);
    fragment.mLunarTime = Utils.findRequiredViewAsType(source, R.id.title_lunar, "field 'mLunarTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_button, "field 'mAddItem' and method 'showAddEventList'");
    fragment.mAddItem = Utils.castView(view, R.id.add_button, "field 'mAddItem'", ImageView.class);
    addButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.showAddEventList();
      }
    });
    fragment.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", RelativeLayout.class);
    fragment.topContainer = Utils.findRequiredViewAsType(source, R.id.toolbar_main_layout, "field 'topContainer'", RelativeLayout.class);
    fragment.mWeatherTipsContainer = Utils.findRequiredViewAsType(source, R.id.weather_home_minute_layout, "field 'mWeatherTipsContainer'", RelativeLayout.class);
    fragment.mWeatherTipsText = Utils.findRequiredViewAsType(source, R.id.weather_minute_des, "field 'mWeatherTipsText'", ScrollTextView.class);
    // Only a listener is attached here. The view is not cast or stored on the fragment.
    view = Utils.findRequiredView(source, R.id.time_container, "method 'showCalendarMenu'");
    timeContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.showCalendarMenu();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views of a destroyed layout.
    target.today = null;
    target.mCalendarView = null;
    target.mCalendarLayout = null;
    target.mSolarTime = null;
    target.mSelectedImg = null;
    target.mThemeIcon = null;
    target.mLunarTime = null;
    target.mAddItem = null;
    target.mContainer = null;
    target.topContainer = null;
    target.mWeatherTipsContainer = null;
    target.mWeatherTipsText = null;

    // The listeners are cleared because each one captures the fragment, so the views would
    // otherwise keep it reachable.
    todayView.setOnClickListener(null);
    todayView = null;
    selectedImgView.setOnClickListener(null);
    selectedImgView = null;
    addButtonView.setOnClickListener(null);
    addButtonView = null;
    timeContainerView.setOnClickListener(null);
    timeContainerView = null;
  }
}
