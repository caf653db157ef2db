/*
 * Copies the views of an inflated ringtone row into the fields of a
 * RingtoneAdapter.ItemViewHolder, and clears those fields again on unbind. The constructor fills
 * all seven fields once per holder. unbind works only once: a second call finds target already
 * null and throws.
 */
package com.belletro.weather.module.remind.ringtone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class RingtoneAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private RingtoneAdapter.ItemViewHolder target;

  @UiThread
  public RingtoneAdapter$ItemViewHolder_ViewBinding(RingtoneAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the row layout or the view
    // has another type. So item_ringtone must contain all seven ids.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.ringtone_item, "field 'mTitle'", TextView.class);
    target.mSelectedView = Utils.findRequiredViewAsType(source, R.id.ringtone_selected, "field 'mSelectedView'", ImageView.class);
    target.ringtoneItemLayout = Utils.findRequiredViewAsType(source, R.id.ringtone_item_layout, "field 'ringtoneItemLayout'", RelativeLayout.class);
    target.ringtoneItemTitleLayout = Utils.findRequiredViewAsType(source, R.id.ringtone_item_title, "field 'ringtoneItemTitleLayout'", RelativeLayout.class);
    target.subTitleText = Utils.findRequiredViewAsType(source, R.id.ringtone_item_title_txt, "field 'subTitleText'", TextView.class);
    target.spaceImg = Utils.findRequiredViewAsType(source, R.id.ringtone_item_title_space_view, "field 'spaceImg'", ImageView.class);
    target.caiRingImg = Utils.findRequiredViewAsType(source, R.id.ringtone_item_cai_img, "field 'caiRingImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RingtoneAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the view fields are cleared, so a repeat call stops at the
    // check above and does not touch the holder again.
    this.target = null;

    target.mTitle = null;
    target.mSelectedView = null;
    target.ringtoneItemLayout = null;
    target.ringtoneItemTitleLayout = null;
    target.subTitleText = null;
    target.spaceImg = null;
    target.caiRingImg = null;
  }
}
