/*
 * Binds FortuneInfoSettings to its layout: the constructor assigns the required setting list to
 * the activity and attaches debouncing click listeners that call clickSave and clickCancel. unbind
 * clears the field and the listeners and may run only once.
 */
package com.belletro.weather.module.calendar.almanac;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weather.widget.row.SettingView;
import com.belletro.weathercal.R;

public class FortuneInfoSettings_ViewBinding implements Unbinder {
  private FortuneInfoSettings target;

  private View viewSave;

  private View viewCancel;

  @UiThread
  public FortuneInfoSettings_ViewBinding(final FortuneInfoSettings target, View source) {
    this.target = target;

    View view;
    target.mSettingView = Utils.findRequiredViewAsType(source, R.id.setting_list, "field 'mSettingView'", SettingView.class);
    view = Utils.findRequiredView(source, R.id.save, "method 'clickSave'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'clickCancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FortuneInfoSettings target = this.target;
    // target is nulled below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingView = null;

    // Removing the listeners drops the references they hold to the activity.
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
