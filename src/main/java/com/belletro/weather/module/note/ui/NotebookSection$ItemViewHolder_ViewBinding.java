/*
 * Fills a notebook row holder's name and note-count text fields from views under the given root,
 * and clears them again on unbind. Construction throws if either id is missing or is not a
 * TextView.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class NotebookSection$ItemViewHolder_ViewBinding implements Unbinder {
  private NotebookSection.ItemViewHolder target;

  @UiThread
  public NotebookSection$ItemViewHolder_ViewBinding(NotebookSection.ItemViewHolder target,
      View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.notebook_name, "field 'mName'", TextView.class);
    target.mNum = Utils.findRequiredViewAsType(source, R.id.notes_size, "field 'mNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotebookSection.ItemViewHolder target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mNum = null;
  }
}
