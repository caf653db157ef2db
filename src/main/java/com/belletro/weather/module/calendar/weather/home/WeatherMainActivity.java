/*
 * Hosts the full-screen weather page. On start it records an analytics exposure event tagged with
 * the entry point passed in the "from" extra, then places a WeatherContainerFragment in the
 * window's content container. onCreate also makes the status bar see-through and has the root's
 * child view groups pad themselves for the system bars.
 */
package com.belletro.weather.module.calendar.weather.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.calendar.weather.WeatherContainerFragment;
import com.belletro.weathercal.R;

public class WeatherMainActivity extends VActivity {


  @Override
  public int getLayoutId() {
    return R.layout.weather_fullscreen_activity;
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    Intent intent = getIntent();
    // A "from" value of 1 sends one HomeWeatherExp event. A value of 2 sends HomeWeatherExp plus a
    // Daufrom event with the same label. A missing extra or any other value sends nothing.
    if (intent != null && intent.hasExtra("from")) {
      int from = intent.getIntExtra("from", -1);
      if (from == 1) {
        AnalyticsTracker.obtain("HomeWeatherExp", EventLabels.EventTypes.EXPOSE).addProp("from", "日历天气卡片入口").send();;
      } else if (from == 2) {
        AnalyticsTracker.obtain("HomeWeatherExp", EventLabels.EventTypes.EXPOSE).addProp("from", "天气自动push").send();
        AnalyticsTracker.obtain("Daufrom", EventLabels.EventTypes.EXPOSE).addProp("from", "天气自动push").send();
      }
    }

    WeatherContainerFragment containerFragment = WeatherContainerFragment.newInstance(true);
    getFragmentManager().beginTransaction().replace(android.R.id.content, containerFragment).commit();
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate because setRootFitsSystemWindows only touches child view groups
    // already present under the content container at that moment.
    applyImmersiveStatusBar(this);
  }

  public static void applyImmersiveStatusBar(Activity activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      setTranslucentBars(activity);
      setRootFitsSystemWindows(activity);
    }
  }

  private static void setTranslucentBars(Activity activity) {
    // Lollipop and later draw the bar backgrounds themselves and set a transparent status color,
    // while KitKat only has the translucent-status flag.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    } else {
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
  }

  private static void setRootFitsSystemWindows(Activity activity) {
    ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
    int count = rootView.getChildCount();
    for (int i = 0; i < count; i++) {
      View childView = rootView.getChildAt(i);
      if (childView instanceof ViewGroup) {
        // Fitting system windows pads the child so its content stays clear of the translucent
        // bars, and clipToPadding keeps drawing inside that padding.
        childView.setFitsSystemWindows(true);
        ((ViewGroup) childView).setClipToPadding(true);
      }
    }
  }

  /**
   * The activity uses no presenter, so null is returned.
   */
  @Override
  public Object createPresenter() {
    return null;
  }

}
