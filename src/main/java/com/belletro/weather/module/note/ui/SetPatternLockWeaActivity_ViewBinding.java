/*
 * Looks up the four views of SetPatternLockWeaActivity by resource id and stores them in its
 * fields, and clears those fields again on unbind. Utils.findRequiredViewAsType fails with the
 * quoted field name when a view is missing or has another type.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.module.note.patternlockview.PatternLockView;
import com.belletro.weathercal.R;

public class SetPatternLockWeaActivity_ViewBinding implements Unbinder {
  private SetPatternLockWeaActivity target;

  @UiThread
  public SetPatternLockWeaActivity_ViewBinding(SetPatternLockWeaActivity target, View source) {
    this.target = target;

    target.mLockView = Utils.findRequiredViewAsType(source, R.id.pattern_lock, "field 'mLockView'", PatternLockView.class);
    target.mStatusText = Utils.findRequiredViewAsType(source, R.id.set_pattern_status, "field 'mStatusText'", TextView.class);
    target.mLockViewPreview = Utils.findRequiredViewAsType(source, R.id.pattern_lock_preview, "field 'mLockViewPreview'", PatternLockView.class);
    target.mResetText = Utils.findRequiredViewAsType(source, R.id.note_gesture_reset, "field 'mResetText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPatternLockWeaActivity target = this.target;
    // unbind works only once: target is set to null first, so a second call throws
    // IllegalStateException instead of touching fields that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLockView = null;
    target.mStatusText = null;
    target.mLockViewPreview = null;
    target.mResetText = null;
  }
}
