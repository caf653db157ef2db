/*
 * Connects a FeedbackSection item holder to its four views by id, and can release them later. The
 * constructor is meant for the UI thread, and unbind may be called only once.
 */
package com.belletro.weather.module.setting.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class FeedbackSection$ItemViewHolder_ViewBinding implements Unbinder {
  private FeedbackSection.ItemViewHolder target;

  /**
   * Each lookup fails with an error naming the field if the id is missing from the row layout or
   * the view has another type. Every item layout given to this holder therefore needs photo, word,
   * pic and time.
   */
  @UiThread
  public FeedbackSection$ItemViewHolder_ViewBinding(FeedbackSection.ItemViewHolder target,
      View source) {
    this.target = target;

    target.photo = Utils.findRequiredViewAsType(source, R.id.photo, "field 'photo'", ImageView.class);
    target.word = Utils.findRequiredViewAsType(source, R.id.word, "field 'word'", TextView.class);
    target.pic = Utils.findRequiredViewAsType(source, R.id.pic, "field 'pic'", ImageView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackSection.ItemViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photo = null;
    target.word = null;
    target.pic = null;
    target.time = null;
  }
}
