/*
 * Connects FemaleSetting's five view fields to the layout and routes taps on the four picker rows
 * and the start button to its methods. Each tapped view is kept so unbind can detach its listener.
 * unbind then nulls the fields and may be called only once.
 */
package com.alvonix.calendar.module.calendar.female;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import com.belletro.weathercal.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weather.widget.InsettableLayout;

public class FemaleSetting_ViewBinding implements Unbinder {
  private FemaleSetting target;

  /**
   * Kept only so unbind can clear their click listeners; startUseView has no matching field on the
   * activity.
   */
  private View birthdayView;
  private View lastMenstrualView;
  private View menstrualPeriodView;
  private View nextMenstrualView;
  private View startUseView;

  @UiThread
  public FemaleSetting_ViewBinding(FemaleSetting target) {
    // Binds against the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FemaleSetting_ViewBinding(final FemaleSetting target, View source) {
    this.target = target;

    // Each id must exist in the layout or binding throws.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", InsettableLayout.class);
    View view;
    // One lookup serves both the field and the click method, so the same view gets the cast field
    // and the listener.
    view = Utils.findRequiredView(source, R.id.birthday_time_pick, "field 'birthdayTime' and method 'pickBirthdayTime'");
    target.birthdayTime = Utils.castView(view, R.id.birthday_time_pick, "field 'birthdayTime'", TextView.class);
    birthdayView = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that follow in quick succession, so a
    // double tap does not open the same picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickBirthdayTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.last_menstrual_picker, "field 'lastMenstrual' and method 'pickMenstrualTime'");
    target.lastMenstrual = Utils.castView(view, R.id.last_menstrual_picker, "field 'lastMenstrual'", TextView.class);
    lastMenstrualView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickMenstrualTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.menstrual_period_picker, "field 'menstrualPeriod' and method 'pickPeriod'");
    target.menstrualPeriod = Utils.castView(view, R.id.menstrual_period_picker, "field 'menstrualPeriod'", TextView.class);
    menstrualPeriodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickPeriod();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_menstrual_period_picker, "field 'nextMenstrual' and method 'pickMenstrualGap'");
    target.nextMenstrual = Utils.castView(view, R.id.next_menstrual_period_picker, "field 'nextMenstrual'", TextView.class);
    nextMenstrualView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickMenstrualGap();
      }
    });
    // The start button is looked up only for its click method and is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.start_use, "method 'enterFemale'");
    startUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterFemale();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FemaleSetting target = this.target;
    // Nulling target first makes a repeated call throw instead of touching the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.birthdayTime = null;
    target.lastMenstrual = null;
    target.menstrualPeriod = null;
    target.nextMenstrual = null;

    // Listeners are removed before the references are dropped, so these views no longer call into
    // the activity.
    birthdayView.setOnClickListener(null);
    birthdayView = null;
    lastMenstrualView.setOnClickListener(null);
    lastMenstrualView = null;
    menstrualPeriodView.setOnClickListener(null);
    menstrualPeriodView = null;
    nextMenstrualView.setOnClickListener(null);
    nextMenstrualView = null;
    startUseView.setOnClickListener(null);
    startUseView = null;
  }
}
