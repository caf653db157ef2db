/*
 * Wires NoteDiscoverFragment's two image views into its fields and their clicks into its handlers:
 * the rank view calls jumpToRank and the achievement view calls onStartAchievementHall. Both use
 * ButterKnife's DebouncingOnClickListener, which drops a click that arrives while another is still
 * being handled. The clicked views are kept in fields so unbind can detach their listeners.
 */
package com.belletro.weather.module.note.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class NoteDiscoverFragment_ViewBinding implements Unbinder {
  private NoteDiscoverFragment target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View rankListView;

  private View achievementHallView;

  @UiThread
  public NoteDiscoverFragment_ViewBinding(final NoteDiscoverFragment target, View source) {
    this.target = target;

    View view;
    // Required lookup: throws IllegalStateException, naming both the field and method, when the id
    // is missing.
    view = Utils.findRequiredView(source, R.id.rank_list, "field 'mRankListIv' and method 'jumpToRank'");
    target.mRankListIv = Utils.castView(view, R.id.rank_list, "field 'mRankListIv'", ImageView.class);
    rankListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.jumpToRank(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.achievement_hall, "field 'mAchievementHallIv' and method 'onStartAchievementHall'");
    target.mAchievementHallIv = Utils.castView(view, R.id.achievement_hall, "field 'mAchievementHallIv'", ImageView.class);
    achievementHallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartAchievementHall(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteDiscoverFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRankListIv = null;
    target.mAchievementHallIv = null;

    // Detaching the listeners stops the views from holding the fragment through the anonymous
    // listeners after unbind.
    rankListView.setOnClickListener(null);
    rankListView = null;
    achievementHallView.setOnClickListener(null);
    achievementHallView = null;
  }
}
