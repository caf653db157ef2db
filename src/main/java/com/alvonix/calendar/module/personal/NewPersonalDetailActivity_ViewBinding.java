/*
 * Connects NewPersonalDetailActivity's view fields and its change() handler to views under a root
 * view. The one-argument constructor uses the window's decor view as that root. Each lookup fails
 * on a missing view or a view of the wrong type. unbind nulls every field, detaches the click
 * listener and throws if called a second time.
 */
package com.alvonix.calendar.module.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import com.belletro.weathercal.R;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belletro.weather.widget.InsettableLayout;

public class NewPersonalDetailActivity_ViewBinding implements Unbinder {
  private NewPersonalDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View changeView;

  @UiThread
  public NewPersonalDetailActivity_ViewBinding(NewPersonalDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewPersonalDetailActivity_ViewBinding(final NewPersonalDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", InsettableLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    // A single lookup serves both the mChangeMode field and the click binding. castView then
    // checks that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.change, "field 'mChangeMode' and method 'change'");
    target.mChangeMode = Utils.castView(view, R.id.change, "field 'mChangeMode'", TextView.class);
    changeView = view;
    // The debouncing listener ignores clicks that follow too closely after a previous one, so
    // rapid taps do not run change() several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.change();
      }
    });
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewPersonalDetailActivity target = this.target;
    // Clearing target first makes any later unbind fail here instead of touching released fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mViewPager = null;
    target.mChangeMode = null;
    target.mContent = null;
    target.mToolbar = null;
    target.mEmptyView = null;

    // Removing the listener drops its reference to target, which the anonymous listener captured.
    changeView.setOnClickListener(null);
    changeView = null;
  }
}
