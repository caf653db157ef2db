/*
 * Base MVP activity. onCreate calls beforeSetContent, sets and binds the layout when getLayoutId
 * is positive, then calls initData, so bound views are ready in initData. The presenter is created
 * and attached on the first getPresenter call and detached in onDestroy. onResume and onPause
 * report to MobclickAgent and send the time spent on screen.
 */
package com.belletro.weather.module.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;

import butterknife.Unbinder;

import com.belletro.weather.App;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.module.WeatherActivity;
import com.belletro.weather.util.ButterKnifeUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity base class.
 */

public abstract class VActivity<P extends Presenter> extends AppCompatActivity implements MvpView<P> {
    private Unbinder unbinder;
    private P presenter;
    private long resumeTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        beforeSetContent();
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());

            // Called with null because ButterKnife binds against the activity itself;
            // ToolbarActivity's override also runs from here, so the toolbar is set up only when a
            // layout is set.
            bindUI(null);
        }
        initData(savedInstanceState);
    }

    @CallSuper
    public void bindUI(View rootView) {
        unbinder = ButterKnifeUtil.bindButterKnife(this);
    }

    public void beforeSetContent() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getMenuId() > 0) {
            getMenuInflater().inflate(getMenuId(), menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    protected P getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();

            if (presenter != null) {
                presenter.attachView(this);
            }
        }

        return presenter;
    }

    public int getMenuId() {
        return 0;
    }

    /**
     * The presenter under the other name screens use: some build it here and hand it on from
     * createPresenter, others the other way round.
     */
    public Object newPresenter() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // umeng
        resumeTime = System.currentTimeMillis();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // umeng
        MobclickAgent.onPause(this);
        // resumeTime holds the last onResume time. Only durations strictly between 0 and
        // 86,400,000 ms (24 hours) are sent; for example, 5,000 ms is sent as "5000".
        long duration = System.currentTimeMillis() - resumeTime;
        // Activity页面停留时间上传统计
        if (duration > 0 && duration < (24 * 60 * 60 * 1000)) {
            AnalyticsTracker.obtain(this.getClass().getSimpleName(), EventLabels.EventTypes.EXPOSE)
                    .addProp("millsTime", Long.toString(duration)) // 页面停留时间
                    .addProp("channel", AnalyticsConfig.getChannel(this)) // 上传渠道
                    .send();
        }

    }

    @Override
    protected void onDestroy() {

        // If no presenter exists yet, getPresenter creates and attaches one here; it is detached
        // before the views are unbound and the reference is dropped.
        if (getPresenter() != null) {
            getPresenter().detachView();
        }

        ButterKnifeUtil.unbindButterKnife(unbinder);

        presenter = null;

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When App.hasMultipleActivities() is false, WeatherActivity is started before the default
        // back handling finishes this activity.
        if (!App.hasMultipleActivities()) {
            WeatherActivity.start(this);
        }

        super.onBackPressed();
    }
}
