/*
 * Finds the thumbnail image of a StationeryCategorySection item holder by id and stores it in
 * topicImgView, then nulls that field on unbind. The holder's constructor triggers this through
 * ButterKnifeUtil.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;
import com.letv.shared.widget.BorderedRoundedCornersImageView;

public class StationeryCategorySection$ItemViewHolder_ViewBinding implements Unbinder {
  private StationeryCategorySection.ItemViewHolder target;

  @UiThread
  public StationeryCategorySection$ItemViewHolder_ViewBinding(
      StationeryCategorySection.ItemViewHolder target, View source) {
    this.target = target;

    target.topicImgView = Utils.findRequiredViewAsType(source, R.id.iv_topic_img, "field 'topicImgView'", BorderedRoundedCornersImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StationeryCategorySection.ItemViewHolder target = this.target;
    // Throws on a second unbind, because target is set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topicImgView = null;
  }
}
