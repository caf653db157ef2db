/*
 * Settings screen: initData makes the toolbar the action bar with an up arrow, then puts a
 * MineFragment into the container, and the up arrow acts like back. start() opens this screen from
 * another activity through ActivityLauncher.
 */
package com.belletro.weather.module.mine;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;

import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weathercal.R;

/**
 * Settings screen of the discovery tab: a toolbar over the MineFragment settings list.
 */
public class MineSettingWeaActivity extends VActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_setting;
    }

    @Override
    public Object createPresenter() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mToolbar.setTitle(R.string.setting);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Adding the fragment only when the container is empty keeps a recreated activity from
        // stacking a second fragment over the restored one.
        if (getFragmentManager().findFragmentById(R.id.mine_setting_container) == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.mine_setting_container, new MineFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static void start(Activity activity) {
        ActivityLauncher.create()
                .from(activity)
                .to(MineSettingWeaActivity.class)
                .launch();
    }
}
