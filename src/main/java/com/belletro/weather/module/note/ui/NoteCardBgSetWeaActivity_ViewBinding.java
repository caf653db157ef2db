/*
 * Finds the radio group by id in the activity's root view, checks its type and stores it in the
 * activity; unbind nulls that field and the held activity.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class NoteCardBgSetWeaActivity_ViewBinding implements Unbinder {
  private NoteCardBgSetWeaActivity target;

  @UiThread
  public NoteCardBgSetWeaActivity_ViewBinding(NoteCardBgSetWeaActivity target, View source) {
    this.target = target;

    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.note_card_bg_radios, "field 'mRadioGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteCardBgSetWeaActivity target = this.target;
    // Calling unbind a second time throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadioGroup = null;
  }
}
