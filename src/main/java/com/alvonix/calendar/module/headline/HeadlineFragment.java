/*
 * A lazily loaded tab that hosts a NewsFlow feed inside headlineContainer and themes it from the
 * current launch mode. initData builds the feed once the bound container exists, then pushes in
 * colours and drawables chosen by three launch-mode switches that share one mapping: modes 2 to 5
 * get their own resources, and any other mode gets defaults. The lifecycle callbacks forward
 * resume, pause and detach to the feed, and back presses go to the feed first. Each forward is
 * guarded, because newsFlow is null before initData and after onLazyDestroy.
 */
package com.alvonix.calendar.module.headline;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.android.newsflow.home.NewsFlow;
import com.belletro.weathercal.R;
import com.alvonix.calendar.module.base.VLazyFragment;
import com.alvonix.calendar.module.setting.AppSettings;

public class HeadlineFragment extends VLazyFragment {
    private NewsFlow newsFlow;
    @BindView(R.id.headline_container)
    FrameLayout headlineContainer;

    @Override
    public int getLayoutId() {
        return R.layout.headline_tab_fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // headlineContainer must already be bound here, since the feed is built inside it; the
        // feed is told not to update the status bar.
        newsFlow = new NewsFlow.NewsFlowBuilder(context, headlineContainer).setUpdateStatusBar(false).build();
        int color = getResources().getColor(android.R.color.white);
        // Slots 1 to 3 receive resolved colour values, while slots 4 to 6 receive resource ids as
        // returned by the helpers below; each slot is given the same value twice.
        newsFlow.updateViewColor(1, new int[]{color, color});
        newsFlow.updateViewColor(2, new int[]{getResources().getColor(getPrimaryColorRes()), getResources().getColor(getPrimaryColorRes())});
        newsFlow.updateViewColor(3, new int[]{color, color});
        newsFlow.updateViewColor(4, new int[]{getTabTextColorRes(), getTabTextColorRes()});
        newsFlow.updateViewColor(5, new int[]{getSaveButtonBgRes(), getSaveButtonBgRes()});
        newsFlow.updateViewColor(6, new int[]{R.color.white, R.color.white});
        newsFlow.updateNewsFlowType(AppSettings.getLaunchMode());
    }

    // Launch modes: 2 weather, 3 almanac, 4 constellation, 5 female; anything else uses the default theme
    private int getPrimaryColorRes() {
        int res = R.color.calendar_primary;
        switch (AppSettings.getLaunchMode()) {
            default:
                break;
            case 5:
                res = R.color.female_color_3;
                break;
            case 4:
                res = R.color.constellation_primary_color;
                break;
            case 2:
                res = R.color.weather_main_color;
                break;
            case 3:
                res = R.color.almanac_calendar_primary_color;
                break;
        }
        return res;
    }

    private int getTabTextColorRes() {
        int colorRes = R.color.headline_tab_txt_default_color;
        switch (AppSettings.getLaunchMode()) {
            case 5:
                colorRes = R.color.headline_tab_txt_female_color;
                break;
            case 4:
                colorRes = R.color.headline_tab_txt_constellation_color;
                break;
            case 2:
                colorRes = R.color.headline_tab_txt_weather_color;
                break;
            case 3:
                colorRes = R.color.headline_tab_txt_almanac_color;
                break;
            default:
                break;
        }
        return colorRes;
    }

    private int getSaveButtonBgRes() {
        int drawableRes = R.drawable.headline_tab_save_btn_bg;
        switch (AppSettings.getLaunchMode()) {
            case 5:
                drawableRes = R.drawable.headline_tab_save_btn_female_bg;
                break;
            case 4:
                drawableRes = R.drawable.headline_tab_save_btn_constellation_bg;
                break;
            case 2:
                drawableRes = R.drawable.headline_tab_save_btn_weather_bg;
                break;
            case 3:
                // Case 3 has no break and falls into default, which only breaks, so mode 3 still
                // keeps the almanac drawable.
                drawableRes = R.drawable.headline_tab_save_btn_almanac_bg;
            default:
                break;
        }
        return drawableRes;
    }

    @Override
    protected void onLazyResume() {
        super.onLazyResume();
        if (newsFlow != null) {
            newsFlow.onResume();
        }
    }

    @Override
    public void onPause() {
        // Unlike resume, pause is forwarded from the ordinary onPause callback.
        super.onPause();
        if (newsFlow != null) {
            newsFlow.onPause();
        }
    }

    @Override
    protected void onLazyDestroy() {
        super.onLazyDestroy();
        if (newsFlow != null) {
            newsFlow.onDetach();
        }
        // Clearing the reference makes later onPause or onBackPressed calls skip the detached
        // feed.
        newsFlow = null;
    }

    @Override
    public Object newPresenter() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        if (newsFlow != null) {
            // The feed gets the first chance to consume back; only when it declines does the base
            // fragment handle it.
            if (newsFlow.handleBackPressed()) {
                return true;
            }
        }
        return super.onBackPressed();
    }

    public static HeadlineFragment newInstance() {
        return new HeadlineFragment();
    }
}
