/*
 * Fills the avatar, name and checkbox fields of a star item holder from its item view and clears
 * them on unbind. Each lookup throws when its id is missing or has the wrong view type, so the
 * item layout must hold all three views. A second unbind throws because the target is already
 * cleared.
 */
package com.alvonix.calendar.module.guide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;
import com.letv.shared.widget.LeCheckBox;

public class GuideStarSection$ItemViewHolder_ViewBinding implements Unbinder {
  private GuideStarSection.ItemViewHolder target;

  @UiThread
  public GuideStarSection$ItemViewHolder_ViewBinding(GuideStarSection.ItemViewHolder target,
      View source) {
    this.target = target;

    target.starIv = Utils.findRequiredViewAsType(source, R.id.star_avatar, "field 'starIv'", ImageView.class);
    target.starTv = Utils.findRequiredViewAsType(source, R.id.star_name, "field 'starTv'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", LeCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideStarSection.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.starIv = null;
    target.starTv = null;
    target.checkBox = null;
  }
}
