/*
 * Binds the activity's container and recycler view fields and hooks the comment and help buttons
 * to submitIdea and jumpHelpPage. It keeps those button views so unbind can detach their
 * listeners. The one-argument constructor binds against the window's decor view. unbind clears
 * fields and listeners and throws if called twice.
 */
package com.alvonix.calendar.module.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import com.belletro.weathercal.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weather.widget.InsettableLayout;

public class PersonalModeSelectActivity_ViewBinding implements Unbinder {
  private PersonalModeSelectActivity target;

  private View commentView;

  private View helpView;

  @UiThread
  public PersonalModeSelectActivity_ViewBinding(PersonalModeSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalModeSelectActivity_ViewBinding(final PersonalModeSelectActivity target,
      View source) {
    this.target = target;

    View view;
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", InsettableLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.comment, "method 'submitIdea'");
    commentView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap opens the
    // questionnaire page only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitIdea();
      }
    });
    view = Utils.findRequiredView(source, R.id.help, "method 'jumpHelpPage'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.jumpHelpPage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalModeSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mRecyclerView = null;

    // Listeners are removed before the stored views are dropped, so the buttons no longer call
    // back into the released activity.
    commentView.setOnClickListener(null);
    commentView = null;
    helpView.setOnClickListener(null);
    helpView = null;
  }
}
