/*
 * Sets GuideSectionHeaderHolder's checkbox field from the header view by id and clears it again on
 * unbind. The lookup throws if the view is missing or is not a LeCheckBox. unbind works once; a
 * second call throws because the target is already cleared.
 */
package com.alvonix.calendar.module.guide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;
import com.letv.shared.widget.LeCheckBox;

public class GuideSectionHeaderHolder_ViewBinding implements Unbinder {
  private GuideSectionHeaderHolder target;

  @UiThread
  public GuideSectionHeaderHolder_ViewBinding(GuideSectionHeaderHolder target, View source) {
    this.target = target;

    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", LeCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideSectionHeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitle = null;
  }
}
