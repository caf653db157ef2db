/*
 * Draws one dot per pager page as ImageViews in a horizontal row and marks the current one as
 * selected. setTotalPageSize grows or trims the row to match the page count, and setCurrentPage
 * then flips each dot's selected state, which the shared drawable can use to show the active dot.
 * Every dot shares the same layout params, with 3.75 dp of margin on each side.
 */
package com.belletro.weather.module.calendar.weather.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belletro.weather.App;
import com.belletro.weathercal.R;

public class WeatherPagerIndicator extends LinearLayout {
    private LinearLayout.LayoutParams itemLayoutParams;

    public WeatherPagerIndicator(Context context) {
        super(context);
        initLayoutParams();
    }

    public WeatherPagerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayoutParams();
    }

    public WeatherPagerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutParams();
    }

    private void initLayoutParams() {
        itemLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.setMargins((int)dpToPx(3.75f), 0, (int)dpToPx(3.75f), 0);
    }

    /**
     * A size of 1 clears every dot. Other sizes add or remove dots at the end until the count
     * matches, so 0 also empties the row and an equal count changes nothing.
     */
    public void setTotalPageSize(int size) {
        if (size == 1) {
            //只有一条数据时隐藏指示器
            removeAllViews();
        } else if (size != getChildCount()) {
            if (size > getChildCount()) {
                while (getChildCount() < size) {
                    final ImageView imageView = new ImageView(getContext());
                    imageView.setImageResource(R.drawable.weather_pager_indicator);
                    addView(imageView, itemLayoutParams);
                }
            } else {
                while (getChildCount() > size) {
                    removeViewAt(getChildCount()-1);
                }
            }
        }
    }

    public int getPageCount() {
        return getChildCount();
    }

    public void setCurrentPage(int page) {
        if (getChildCount() > 0) {
            // Wraps the index into range, e.g. 5 dots and page 7 select dot 2; a negative page
            // leaves a negative remainder, so no dot is selected.
            page = page % getChildCount();
        }

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (i == page) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }
    /**
     * Converts using the display metrics of App.instance, so that instance must be set before any
     * indicator is built.
     */
    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, App.instance.getResources().getDisplayMetrics());
    }
}
