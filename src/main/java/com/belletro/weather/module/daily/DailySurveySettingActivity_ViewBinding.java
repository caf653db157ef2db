/*
 * ButterKnife binding that fills DailySurveySettingActivity.mSettingView from the layout and
 * clears it again in unbind().
 */
package com.belletro.weather.module.daily;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belletro.weather.widget.row.SettingView;
import com.belletro.weathercal.R;

public class DailySurveySettingActivity_ViewBinding implements Unbinder {
    private DailySurveySettingActivity target;

    @UiThread
    public DailySurveySettingActivity_ViewBinding(DailySurveySettingActivity target, View source) {
        this.target = target;
        // Throws with the quoted description if setting_list is missing or is not a SettingView.
        target.mSettingView = Utils.findRequiredViewAsType(source, R.id.setting_list, "field 'mSettingView'", SettingView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DailySurveySettingActivity target = this.target;
        // A repeated unbind() throws because target was already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mSettingView = null;
    }
}
