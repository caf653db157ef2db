/*
 * Connects a QlcHistoryFragment to its inflated view. The constructor finds the four tab views
 * under source and stores them in the fragment's fields. It then hooks each view to its click
 * handler through a ButterKnife DebouncingOnClickListener, which drops clicks that arrive in quick
 * succession. The base binding runs first through super, and unbind undoes this class's work
 * before calling super.unbind. The View fields hold the tab views so unbind can detach their
 * listeners after the fragment's fields are nulled.
 */
package com.alvonix.calendar.module.lottery;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;

public class QlcHistoryFragment_ViewBinding extends AbstractLotteryFragment_ViewBinding {
  private QlcHistoryFragment target2;

  private View week1View;

  private View week2View;

  private View week3View;

  private View allView;

  @UiThread
  public QlcHistoryFragment_ViewBinding(final QlcHistoryFragment target, View source) {
    super(target, source);

    this.target2 = target;

    View view;
    // findRequiredView throws IllegalStateException with this description if source has no week_1,
    // so a layout without the tab fails at bind time instead of later.
    view = Utils.findRequiredView(source, R.id.week_1, "field 'week_1' and method 'onMondaySelected'");
    target.week_1 = Utils.castView(view, R.id.week_1, "field 'week_1'", TextView.class);
    week1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMondaySelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.week_2, "field 'week_2' and method 'onWednesdaySelected'");
    target.week_2 = Utils.castView(view, R.id.week_2, "field 'week_2'", TextView.class);
    week2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWednesdaySelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.week_3, "field 'week_3' and method 'onFridaySelected'");
    target.week_3 = Utils.castView(view, R.id.week_3, "field 'week_3'", TextView.class);
    week3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFridaySelected();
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
    QlcHistoryFragment target = this.target2;
    // A second unbind fails here, because the first call sets target2 to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target2 = null;

    target.week_1 = null;
    target.week_2 = null;
    target.week_3 = null;
    target.all = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // classes that capture target.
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
