/*
 * A settings screen for weather notifications. The presenter supplies the rows, SettingView shows
 * them, and each tap flips one row's checked state and saves the new state to Prefs under that
 * row's key. Row order matters, because the position decides which preference changes.
 */
package com.belletro.weather.module.calendar.weather.home;

import android.app.Activity;
import android.os.Bundle;

import butterknife.BindView;

import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.widget.row.SettingItem;
import com.belletro.weather.widget.row.SettingView;
import com.belletro.weathercal.R;

import java.util.List;

public class NotifySettingWeatherActivity extends ToolbarActivity implements SettingView.OnSettingClickListener {

    @BindView(R.id.setting_list)
    SettingView mSettingView;

    private List<SettingItem> settingItems;

    @Override
    public Object createPresenter() {
        // Delegates to newPresenter, so overriding that method changes which presenter is used.
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.weather_notify_settting_activity;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The cast requires the presenter to be a NotifySettingPresenter.
        settingItems = ((NotifySettingPresenter) getPresenter()).getSettingRows();
        mSettingView.setData(settingItems);
        mSettingView.setSettingClickListener(this);
    }

    public NotifySettingPresenter newPresenter() {
        return new NotifySettingPresenter();
    }

    /**
     * Opens this screen from the given activity through ActivityLauncher.
     */
    public static void start(Activity activity) {
        ActivityLauncher.newLauncher().from(activity)
                .to(NotifySettingWeatherActivity.class)
                .launch();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.weather_notify_remind);
    }

    @Override
    public boolean onSettingClick(SettingItem item, int position) {
        // Position 0 maps to common notifications, 1 to morning and night notifications, and any
        // other position to extreme weather alerts. The new value is stored before the row flips;
        // for example, a checked row stores false and then shows as unchecked.
        if (position == 0) {
            Prefs.putBoolean("key_common_weather_notifications_switch",!item.checked);
        } else if (position == 1) {
            Prefs.putBoolean("key_morning_and_night_weather_notifications_switch",!item.checked);
        } else {
            Prefs.putBoolean("key_extreme_weather_alerts_switch",!item.checked);
        }
        item.checked = !item.checked;
        // Always reports the click as handled.
        return true;
    }
}
