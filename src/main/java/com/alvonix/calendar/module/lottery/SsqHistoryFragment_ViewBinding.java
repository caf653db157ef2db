/*
 * Connects an SsqHistoryFragment to its inflated view. The constructor finds the four tab views
 * under source and assigns them to the fragment's fields. It sends each view's clicks to the
 * matching handler through a ButterKnife DebouncingOnClickListener, which ignores clicks that
 * follow each other too quickly. super binds the base fields first. unbind clears this class's
 * fields and listeners, then calls super.unbind. The View fields keep the tab views so their
 * listeners can be detached after the fragment's fields are nulled.
 */
package com.alvonix.calendar.module.lottery;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class SsqHistoryFragment_ViewBinding extends AbstractLotteryFragment_ViewBinding {
  private SsqHistoryFragment target3;

  private View week1View;

  private View week2View;

  private View week3View;

  private View allView;

  @UiThread
  public SsqHistoryFragment_ViewBinding(final SsqHistoryFragment target, View source) {
    super(target, source);

    this.target3 = target;

    View view;
    // If source lacks week_1, findRequiredView throws IllegalStateException using this
    // description, so a layout without the tab fails when binding.
    view = Utils.findRequiredView(source, R.id.week_1, "field 'week_1' and method 'onTuesdaySelected'");
    target.week_1 = Utils.castView(view, R.id.week_1, "field 'week_1'", TextView.class);
    week1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTuesdaySelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.week_2, "field 'week_2' and method 'onThursdaySelected'");
    target.week_2 = Utils.castView(view, R.id.week_2, "field 'week_2'", TextView.class);
    week2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThursdaySelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.week_3, "field 'week_3' and method 'onSundaySelected'");
    target.week_3 = Utils.castView(view, R.id.week_3, "field 'week_3'", TextView.class);
    week3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSundaySelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.all, "field 'all' and method 'onAllSelected'");
    target.all = Utils.castView(view, R.id.all, "field 'all'", TextView.class);
    allView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllSelected();
      }
    });
  }

  @Override
  public void unbind() {
    SsqHistoryFragment target = this.target3;
    // Calling unbind twice throws here, because the first call nulls target3.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target3 = null;

    target.week_1 = null;
    target.week_2 = null;
    target.week_3 = null;
    target.all = null;

    // Clearing the listeners drops the views' references to the fragment held by the anonymous
    // listener classes.
    week1View.setOnClickListener(null);
    week1View = null;
    week2View.setOnClickListener(null);
    week2View = null;
    week3View.setOnClickListener(null);
    week3View = null;
    allView.setOnClickListener(null);
    allView = null;

    super.unbind();
  }
}
