/*
 * Finds the settings list view by id in the activity's root view, checks that it is a SettingView
 * and stores it in the activity's field; unbind nulls that field and the held activity.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.widget.row.SettingView;
import com.belletro.weathercal.R;

public class NoteAlarmActivity_ViewBinding implements Unbinder {
  private NoteAlarmActivity target;

  @UiThread
  public NoteAlarmActivity_ViewBinding(NoteAlarmActivity target, View source) {
    this.target = target;

    target.mSettingView = Utils.findRequiredViewAsType(source, R.id.setting_list, "field 'mSettingView'", SettingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteAlarmActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingView = null;
  }
}
