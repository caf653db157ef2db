/*
 * Activity base that, on top of VActivity's binding, requires a toolbar in the layout. It installs
 * the toolbar as the action bar with getTitleText as its title and routes the navigation button to
 * navigateBack.
 */
package com.belletro.weather.module.base;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.belletro.weather.App;
import com.belletro.weather.module.WeatherActivity;
import com.belletro.weathercal.R;

public abstract class ToolbarActivity<P extends Presenter> extends VActivity<P> {

    protected Toolbar mToolbar;

    @Override
    public void bindUI(View view) {
        super.bindUI(view);

        mToolbar = (Toolbar) findViewById(getToolbarId());

        if (mToolbar == null) {
            // Thrown from bindUI during onCreate when the layout has no view with the getToolbarId
            // id.
            throw new IllegalArgumentException("you must include a toolbar widget in you layout file");
        }

        mToolbar.setTitle(getTitleText());
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void navigateBack() {
        // Follows the same rule as VActivity.onBackPressed: WeatherActivity is opened when
        // App.hasMultipleActivities() is false, then this activity finishes.
        if (!App.hasMultipleActivities()) {
            WeatherActivity.start(this);
        }
        finish();
    }

    protected int getToolbarId() {
        return R.id.toolbar;
    }

    protected abstract String getTitleText();
}
