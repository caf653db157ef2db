/*
 * Finds the four views of a birthday list row in the source view and stores them in the
 * ItemViewHolder's pic, name, desc and countDown fields. unbind drops the target and nulls those
 * fields. countDown is bound to the text_count_down id, not to an id that matches its name.
 */
package com.belletro.weather.module.remind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class BirthdayEventSection$ItemViewHolder_ViewBinding implements Unbinder {
  private BirthdayEventSection.ItemViewHolder target;

  @UiThread
  public BirthdayEventSection$ItemViewHolder_ViewBinding(BirthdayEventSection.ItemViewHolder target,
      View source) {
    this.target = target;

    target.pic = Utils.findRequiredViewAsType(source, R.id.pic, "field 'pic'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.countDown = Utils.findRequiredViewAsType(source, R.id.text_count_down, "field 'countDown'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BirthdayEventSection.ItemViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding can be released once
    // only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pic = null;
    target.name = null;
    target.desc = null;
    target.countDown = null;
  }
}
