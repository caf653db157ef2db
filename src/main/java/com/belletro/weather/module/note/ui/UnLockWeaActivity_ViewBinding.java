/*
 * Binds UnLockWeaActivity's status text and pattern view fields, and wires the forgot-password
 * view to call reLogin. Unbind nulls the fields and removes the click listener. It can run only
 * once, because it clears its target.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weather.module.note.patternlockview.PatternLockView;
import com.belletro.weathercal.R;

public class UnLockWeaActivity_ViewBinding implements Unbinder {
  private UnLockWeaActivity target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View forgetPasswordView;

  @UiThread
  public UnLockWeaActivity_ViewBinding(final UnLockWeaActivity target, View source) {
    this.target = target;

    View view;
    target.mStatusText = Utils.findRequiredViewAsType(source, R.id.lock_status, "field 'mStatusText'", TextView.class);
    target.mPatternLock = Utils.findRequiredViewAsType(source, R.id.pattern_lock, "field 'mPatternLock'", PatternLockView.class);
    // Fails at bind time if the forgot-password view is missing.
    view = Utils.findRequiredView(source, R.id.note_forget_pwd, "method 'reLogin'");
    forgetPasswordView = view;
    // DebouncingOnClickListener drops extra clicks that arrive before its reset runs, so rapid
    // taps do not call reLogin repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UnLockWeaActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusText = null;
    target.mPatternLock = null;

    // Removing the listener drops its reference to the activity.
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
  }
}
