/*
 * Lists lock-setting rows built by LockSettingPresenter and routes taps to UnLockWeaActivity.
 * Action 3 simply starts that screen, while action 4 starts it for a result. When that result
 * returns RESULT_OK, this activity posts StatusHolder(3) on the default EventBus and closes.
 */
package com.belletro.weather.module.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.event.StatusHolder;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.note.presenter.LockSettingPresenter;
import com.belletro.weather.widget.row.SettingItem;
import com.belletro.weather.widget.row.SettingView;
import com.belletro.weathercal.R;

import org.greenrobot.eventbus.EventBus;

public class LockSettingActivity extends ToolbarActivity implements SettingView.OnSettingClickListener {
    @BindView(R.id.setting_list)
    SettingView mSettingView;

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.note_encrypt);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_note_setting;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // The presenter must exist before bindUI runs, since the rows come from it.
        mSettingView.setData(((LockSettingPresenter) getPresenter()).buildRows());
        mSettingView.setSettingClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    public LockSettingPresenter newPresenter() {
        return new LockSettingPresenter();
    }

    public static void start(Activity activity) {
        ActivityLauncher.create().from(activity).to(LockSettingActivity.class).launch();
    }

    @Override
    public boolean onSettingClick(SettingItem item, int position) {
        // Returns true only for actions 3 and 4; any other action is reported as unhandled.
        boolean isHandled = true;
        switch (item.action) {
            case 3:
                UnLockWeaActivity.start(this, item.action);
                AnalyticsTracker.obtain("NpPasswordModifyClk", EventLabels.EventTypes.CLICK).send();
                break;
            case 4:
                // The action travels in the action extra so UnLockWeaActivity knows which flow it
                // serves, as start does for action 3.
                Intent resetIntent = new Intent(this, UnLockWeaActivity.class);
                resetIntent.putExtra("action", item.action);
                // Request code 1 is the one matched in onActivityResult.
                startActivityForResult(resetIntent, 1);
                AnalyticsTracker.obtain("NpPasswordCloseClk", EventLabels.EventTypes.CLICK).send();
                break;
            default:
                isHandled = false;
                break;
        }
        return isHandled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a result other than RESULT_OK, goes to the superclass and
        // leaves this screen open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            EventBus.getDefault().post(new StatusHolder(3));
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
