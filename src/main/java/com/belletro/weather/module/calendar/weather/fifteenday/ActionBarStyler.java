/*
 * Styles a LeTopWidget action bar for the fifteen-day weather screens with a transparent
 * background, a white back icon and a title of set size and capped width. Both public entry points
 * lead to applyTitleStyle with left alignment. The resource variant first resolves its string
 * through WeatherTimeUtils.
 */
package com.belletro.weather.module.calendar.weather.fifteenday;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.belletro.weather.module.calendar.weather.home.WeatherTimeUtils;
import com.belletro.weathercal.R;
import com.letv.shared.app.LeTopWidget;

public class ActionBarStyler {

    public static void setTitleRes(LeTopWidget actionBar, @StringRes int title) {
        String titleStr = WeatherTimeUtils.getString(title);
        setTitle(actionBar , titleStr);
    }

    public static void setTitle(LeTopWidget actionBar, String title) {
        applyTitleStyle(actionBar, title, true);
    }

    /**
     * A null bar is ignored. A left title gets a colour state list, so its colour can follow the
     * view's state, while a centre title gets one fixed colour.
     */
    private static void applyTitleStyle(LeTopWidget actionBar, String title, boolean alignLeft) {
        if (actionBar != null) {
            actionBar.setBackgroundColor(Color.TRANSPARENT);
            actionBar.setLeftMode(2);
            ImageView backIcon = (ImageView) actionBar.getLeftLogo();
            backIcon.setImageTintList(ColorStateList.valueOf(Color.WHITE));
            actionBar.setLeftLogo(R.drawable.icon_return_white);
            TextView textView = (TextView) (alignLeft ? actionBar.getLeftTextView() : actionBar.getCenterTextView());
            if (alignLeft) {
                textView.setTextColor(WeatherTimeUtils.getColorStateList(R.color.actionbar_tc_selector));
            } else {
                textView.setTextColor(WeatherTimeUtils.getColor(R.color.actionbar_text_normal_color));
            }
            // getDimension returns pixels, so the size is passed with COMPLEX_UNIT_PX to stop it
            // being scaled again as scaled pixels.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeatherTimeUtils.getDimension(R.dimen.le_dialog_title_text_size));
            textView.setMaxWidth((int) WeatherTimeUtils.getDimension(R.dimen.actionbar_title_max_width));
            if (alignLeft) {
                actionBar.setLeftTitle(title);
            } else {
                actionBar.setCenterTitle(title);
            }
        }
    }

}
