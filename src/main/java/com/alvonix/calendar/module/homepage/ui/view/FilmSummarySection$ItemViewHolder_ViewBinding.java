/*
 * Wires the film summary row's views into its ItemViewHolder and later releases them. The
 * constructor fills the holder's description and remindContainer fields from the row view, and
 * unbind may then run once, after which the holder no longer references those views.
 */
package com.alvonix.calendar.module.homepage.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;
import com.alvonix.calendar.widget.ExpandableTextView;

public class FilmSummarySection$ItemViewHolder_ViewBinding implements Unbinder {
  private FilmSummarySection.ItemViewHolder target;

  @UiThread
  public FilmSummarySection$ItemViewHolder_ViewBinding(FilmSummarySection.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the source view or the view found has another
    // type, so layout and field types must match.
    target.description = Utils.findRequiredViewAsType(source, R.id.film_description, "field 'description'", ExpandableTextView.class);
    target.remindContainer = Utils.findRequiredViewAsType(source, R.id.remind_container, "field 'remindContainer'", RemindCustomContainer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilmSummarySection.ItemViewHolder target = this.target;
    // A second unbind call fails here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;
    target.remindContainer = null;
  }
}
