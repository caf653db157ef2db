/*
 * Connects NoteMedalWeaFragment to its layout. The constructor finds the medal grid and the
 * achievement text, and makes a click on that text call onToAchievementMedalRules through a
 * debouncing listener. The clickable view is kept in achievementView so unbind can remove the
 * listener. unbind works once and throws on a repeat call.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class NoteMedalWeaFragment_ViewBinding implements Unbinder {
  private NoteMedalWeaFragment target;

  private View achievementView;

  @UiThread
  public NoteMedalWeaFragment_ViewBinding(final NoteMedalWeaFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view_medal, "field 'mRecyclerView'", RecyclerView.class);
    // One lookup serves both the typed field and the click target; castView throws if the view is
    // not a TextView.
    view = Utils.findRequiredView(source, R.id.achievement_medal, "field 'mAchieveMedalRule' and method 'onToAchievementMedalRules'");
    target.mAchieveMedalRule = Utils.castView(view, R.id.achievement_medal, "field 'mAchieveMedalRule'", TextView.class);
    achievementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToAchievementMedalRules();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteMedalWeaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mAchieveMedalRule = null;

    // Removing the listener drops the view's reference to the anonymous listener, which holds the
    // fragment.
    achievementView.setOnClickListener(null);
    achievementView = null;
  }
}
