/*
 * Looks up the lock screen's views in a view tree and stores each one in a field of the activity,
 * then clears those fields again on unbind. The one-argument constructor searches the activity
 * window's decor view, and the two-argument one searches any root it is given. The binding keeps
 * its activity reference until unbind, which can succeed only once.
 */
package com.alvonix.calendar.module.lock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weathercal.R;
import com.alvonix.calendar.widget.AutoVerticalScrollTextView;
import com.belletro.weather.widget.VerticalTextView;

public class LockScreenActivity_ViewBinding implements Unbinder {
  private LockScreenActivity target;

  @UiThread
  public LockScreenActivity_ViewBinding(LockScreenActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LockScreenActivity_ViewBinding(LockScreenActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class throws at once, with the
    // field name in the message, rather than leaving the field null.
    target.mPagerLayout = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPagerLayout'", PagerLayout.class);
    target.mPic = Utils.findRequiredViewAsType(source, R.id.pic, "field 'mPic'", ImageView.class);
    target.mDayWeek = Utils.findRequiredViewAsType(source, R.id.day_week, "field 'mDayWeek'", TextView.class);
    target.mLunarDate = Utils.findRequiredViewAsType(source, R.id.lunar_date, "field 'mLunarDate'", VerticalTextView.class);
    target.mLunarYear = Utils.findRequiredViewAsType(source, R.id.lunar_year, "field 'mLunarYear'", VerticalTextView.class);
    target.mCity = Utils.findRequiredViewAsType(source, R.id.city, "field 'mCity'", TextView.class);
    target.mTemp = Utils.findRequiredViewAsType(source, R.id.temp, "field 'mTemp'", TextView.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", TextView.class);
    target.mImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'mImg'", ImageView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.weather_container, "field 'mContainer'", RelativeLayout.class);
    target.mNewsContainer = Utils.findRequiredViewAsType(source, R.id.news_container, "field 'mNewsContainer'", RelativeLayout.class);
    target.mNews = Utils.findRequiredViewAsType(source, R.id.hot_news, "field 'mNews'", AutoVerticalScrollTextView.class);
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.custom_info, "field 'mInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockScreenActivity target = this.target;
    // A second unbind throws because the reference was already dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity reference is released before its fields are cleared, so this object no longer
    // holds the activity.
    this.target = null;

    target.mPagerLayout = null;
    target.mPic = null;
    target.mDayWeek = null;
    target.mLunarDate = null;
    target.mLunarYear = null;
    target.mCity = null;
    target.mTemp = null;
    target.mDesc = null;
    target.mImg = null;
    target.mContainer = null;
    target.mNewsContainer = null;
    target.mNews = null;
    target.mInfo = null;
  }
}
