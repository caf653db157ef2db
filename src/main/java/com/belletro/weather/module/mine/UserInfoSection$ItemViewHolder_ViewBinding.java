/*
 * Looks up the name text, avatar image and settings image of a UserInfoSection row by id and
 * stores them in the holder's fields. unbind nulls all three fields and drops the holder.
 */
package com.belletro.weather.module.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class UserInfoSection$ItemViewHolder_ViewBinding implements Unbinder {
  private UserInfoSection.ItemViewHolder target;

  @UiThread
  public UserInfoSection$ItemViewHolder_ViewBinding(UserInfoSection.ItemViewHolder target,
      View source) {
    this.target = target;

    // All three views must exist in source with these ids and types.
    target.name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'name'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'icon'", ImageView.class);
    target.setting = Utils.findRequiredViewAsType(source, R.id.setting, "field 'setting'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoSection.ItemViewHolder target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.icon = null;
    target.setting = null;
  }
}
