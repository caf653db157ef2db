/*
 * Ties the news title view to NewsNoIconSection.ItemViewHolder and clears it on unbind. One
 * binding serves one holder, and unbind may run only once per binding.
 */
package com.alvonix.calendar.module.homepage.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class NewsNoIconSection$ItemViewHolder_ViewBinding implements Unbinder {
  private NewsNoIconSection.ItemViewHolder target;

  @UiThread
  public NewsNoIconSection$ItemViewHolder_ViewBinding(NewsNoIconSection.ItemViewHolder target,
      View source) {
    this.target = target;

    // The lookup throws if the id is missing or not a TextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsNoIconSection.ItemViewHolder target = this.target;
    // Any repeat call throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
