/*
 * Fills the search-result row holder's five views (note text, time, notebook, card container,
 * thumbnail) from the row layout, and clears them again on `unbind`.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class NoteSearchResultSection$ItemViewHolder_ViewBinding implements Unbinder {
  private NoteSearchResultSection.ItemViewHolder target;

  /**
   * Lookups throw when an id is missing or the view has another type, so the holder never keeps a
   * null view after binding.
   */
  @UiThread
  public NoteSearchResultSection$ItemViewHolder_ViewBinding(NoteSearchResultSection.ItemViewHolder target,
      View source) {
    this.target = target;

    target.note = Utils.findRequiredViewAsType(source, R.id.note_content, "field 'note'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.note_time, "field 'time'", TextView.class);
    target.book = Utils.findRequiredViewAsType(source, R.id.note_book, "field 'book'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", LinearLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.note_img, "field 'image'", ImageView.class);
  }

  /**
   * A second call throws because `target` is already null; the holder's view fields are cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    NoteSearchResultSection.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.note = null;
    target.time = null;
    target.book = null;
    target.cardView = null;
    target.image = null;
  }
}
