/*
 * Looks up the seven views of a MineHealthSection.ItemViewHolder in its row view and stores them
 * in the holder's fields, then clears them again on unbind. The constructor must run once per
 * holder before any field is read. Unbind may run only once, because a second call finds target
 * already null and throws.
 */
package com.belletro.weather.module.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class MineHealthSection$ItemViewHolder_ViewBinding implements Unbinder {
  private MineHealthSection.ItemViewHolder target;

  @UiThread
  public MineHealthSection$ItemViewHolder_ViewBinding(MineHealthSection.ItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class,
    // and the quoted text names the field in that error.
    target.info1 = Utils.findRequiredViewAsType(source, R.id.info1, "field 'info1'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.pic = Utils.findRequiredViewAsType(source, R.id.pic, "field 'pic'", ImageView.class);
    target.info2 = Utils.findRequiredViewAsType(source, R.id.info2, "field 'info2'", RelativeLayout.class);
    target.title_2 = Utils.findRequiredViewAsType(source, R.id.title_2, "field 'title_2'", TextView.class);
    target.pic_2 = Utils.findRequiredViewAsType(source, R.id.pic_2, "field 'pic_2'", ImageView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineHealthSection.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info1 = null;
    target.title = null;
    target.pic = null;
    target.info2 = null;
    target.title_2 = null;
    target.pic_2 = null;
    target.more = null;
  }
}
