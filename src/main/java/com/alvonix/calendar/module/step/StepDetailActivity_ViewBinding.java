/*
 * Binds the step detail activity's toolbar, pager and tab strip to its fields and routes the two
 * share buttons to shareWeChat and shareWeChatCircle through ButterKnife's helpers. The
 * single-argument constructor binds against the window's decor view, and unbind reverses every
 * assignment and listener and may run only once.
 */
package com.alvonix.calendar.module.step;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;
import com.belletro.weather.widget.NoScrollViewPager;
import com.belletro.weather.widget.slidetab.SlidingTabLayout;

public class StepDetailActivity_ViewBinding implements Unbinder {
  private StepDetailActivity target;

  private View weixinView;
  private View weixinCircleView;

  @UiThread
  public StepDetailActivity_ViewBinding(StepDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StepDetailActivity_ViewBinding(final StepDetailActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", NoScrollViewPager.class);
    target.mSlideTab = Utils.findRequiredViewAsType(source, R.id.sliding_tab_layout, "field 'mSlideTab'", SlidingTabLayout.class);
    weixinView = Utils.findRequiredView(source, R.id.weixin, "method 'shareWeChat'");
    // DebouncingOnClickListener ignores repeat clicks that arrive before ButterKnife re-enables it
    // on the main thread, so a quick double tap triggers one share.
    weixinView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareWeChat();
      }
    });
    weixinCircleView = Utils.findRequiredView(source, R.id.pengyou, "method 'shareWeChatCircle'");
    weixinCircleView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareWeChatCircle();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    StepDetailActivity target = this.target;
    // Clearing target first makes a second unbind fail fast with IllegalStateException instead of
    // touching views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mViewPager = null;
    target.mSlideTab = null;

    // Removing the listeners drops their hold on the activity, which they reach through the final
    // target parameter.
    weixinView.setOnClickListener(null);
    weixinView = null;
    weixinCircleView.setOnClickListener(null);
    weixinCircleView = null;
  }
}
