/*
 * Settings screen that shows the account rows from SettingPresenter and opens the matching screen
 * when a row is tapped. bindUI sets up the toolbar and registers with EventBus, which onDestroy
 * undoes. initData fills the list from the presenter. An account event with status 1 or 2 closes
 * the screen.
 */
package com.belletro.weather.module.setting;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.belletro.weather.module.account.ChangePasswordActivity;
import com.belletro.weather.module.account.WeaUserInfoActivity;
import com.belletro.weather.module.account.LogoutDialog;
import com.belletro.weather.module.account.AccountEvent;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.widget.row.SettingItem;
import com.belletro.weather.widget.row.SettingView;
import com.belletro.weathercal.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingWeaActivity extends VActivity
        implements SettingView.OnSettingClickListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.setting_list)
    SettingView mSettingList;

    @Override
    public Object createPresenter() {
        // initData casts the result to SettingPresenter, so any override of createSettingPresenter
        // must return that type or a subclass of it.
        return createSettingPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mToolbar.setTitle(R.string.setting);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The activity must be registered for onAccountEvent to be delivered; the unregister in
        // onDestroy pairs with this call.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setItems(((SettingPresenter) getPresenter()).getItems());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    public SettingPresenter createSettingPresenter() {
        return new SettingPresenter();
    }

    public void setItems(List<SettingItem> items) {
        mSettingList.setData(items);
        // Taps on the rows come back to this activity through onSettingClick.
        mSettingList.setSettingClickListener(this);
    }

    @Override
    public boolean onSettingClick(SettingItem item, int position) {
        // action codes match the items built in SettingPresenter
        switch (item.action) {
            case 0:
                WeaUserInfoActivity.start(this);
                break;
            case 2:
                ChangePasswordActivity.start(this);
                break;
            case 4:
                LogoutDialog.showLogoutDialog(this);
                break;
        }
        // Returns true for every row, including action codes that have no case.
        return true;
    }

    @Subscribe
    public void onAccountEvent(AccountEvent event){
        // Statuses 1 and 2 both close the screen; any other status is ignored.
        switch (event.getStatus()){
            case 1:
            case 2:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
