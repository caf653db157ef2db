/*
 * Looks up the eight views of a MineNoteSection.ItemViewHolder, three of them plain Views for the
 * note slots, and assigns them to the holder; unbind nulls them again. The constructor has to
 * complete before the holder's fields are used.
 */
package com.belletro.weather.module.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class MineNoteSection$ItemViewHolder_ViewBinding implements Unbinder {
  private MineNoteSection.ItemViewHolder target;

  @UiThread
  public MineNoteSection$ItemViewHolder_ViewBinding(MineNoteSection.ItemViewHolder target, View source) {
    this.target = target;

    target.title1 = Utils.findRequiredViewAsType(source, R.id.note_title1, "field 'title1'", TextView.class);
    target.time1 = Utils.findRequiredViewAsType(source, R.id.note_time1, "field 'time1'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.note_title2, "field 'title2'", TextView.class);
    target.time2 = Utils.findRequiredViewAsType(source, R.id.note_time2, "field 'time2'", TextView.class);
    // item1, item2 and item3 are fetched without a type check because the holder declares them as
    // View.
    target.item1 = Utils.findRequiredView(source, R.id.note_item1, "field 'item1'");
    target.item2 = Utils.findRequiredView(source, R.id.note_item2, "field 'item2'");
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", TextView.class);
    target.item3 = Utils.findRequiredView(source, R.id.note_item3, "field 'item3'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MineNoteSection.ItemViewHolder target = this.target;
    // Reading target into a local and nulling the field first makes a second unbind throw instead
    // of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title1 = null;
    target.time1 = null;
    target.title2 = null;
    target.time2 = null;
    target.item1 = null;
    target.item2 = null;
    target.more = null;
    target.item3 = null;
  }
}
