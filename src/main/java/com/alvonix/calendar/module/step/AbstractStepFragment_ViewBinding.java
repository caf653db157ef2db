/*
 * Binds AbstractStepFragment's view fields by id and clears them again. The constructor finds each
 * required view under the given root and casts it to the field's type, and Butter Knife throws if
 * a view is missing or of another type. unbind nulls every field, and that is why
 * AbstractStepFragment checks for null before touching the loading views.
 */
package com.alvonix.calendar.module.step;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.belletro.weathercal.R;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;

public class AbstractStepFragment_ViewBinding implements Unbinder {
  private AbstractStepFragment target;

  @UiThread
  public AbstractStepFragment_ViewBinding(AbstractStepFragment target, View source) {
    this.target = target;

    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mTurnToLeft = Utils.findRequiredViewAsType(source, R.id.left_arrow, "field 'mTurnToLeft'", ImageView.class);
    target.mTurnToRight = Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'mTurnToRight'", ImageView.class);
    target.mBarChart = Utils.findRequiredViewAsType(source, R.id.bar_chart, "field 'mBarChart'", BarChart.class);
    target.mAllStep = Utils.findRequiredViewAsType(source, R.id.all_step_num, "field 'mAllStep'", TextView.class);
    target.mPerStep = Utils.findRequiredViewAsType(source, R.id.step_num, "field 'mPerStep'", TextView.class);
    target.mLoadingContainer = Utils.findRequiredViewAsType(source, R.id.loading_container, "field 'mLoadingContainer'", FrameLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", AVLoadingIndicatorView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyView'", EmptyTestLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractStepFragment target = this.target;
    // A second unbind fails, because the first one already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is released first, so this binder does not keep the fragment alive.
    this.target = null;

    target.mDate = null;
    target.mTime = null;
    target.mTurnToLeft = null;
    target.mTurnToRight = null;
    target.mBarChart = null;
    target.mAllStep = null;
    target.mPerStep = null;
    target.mLoadingContainer = null;
    target.mLoadingView = null;
    target.mEmptyView = null;
  }
}
