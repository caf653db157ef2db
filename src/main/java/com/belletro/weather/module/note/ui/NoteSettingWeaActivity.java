/*
 * Shows the note settings as rows built by the presenter and routes each row tap by its action
 * code to a screen or a presenter call. Rows are built in initData and again on each AccountEvent.
 * EventBus delivers those events between bindUI and onDestroy, so the rows follow sign-in and
 * sign-out. onLockSwitchChanged chooses between the lock settings and setting up a pattern.
 */
package com.belletro.weather.module.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belletro.weather.module.account.AccountEvent;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.account.WechatLoginActivity;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.note.presenter.NoteSettingPresenter;
import com.belletro.weather.module.setting.feedback.FeedbackWeaActivity;
import com.belletro.weather.widget.row.SettingItem;
import com.belletro.weather.widget.row.SettingView;
import com.belletro.weathercal.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Note settings: lock (pattern), daily reminder, signature, home card background, feedback.
 */
public class NoteSettingWeaActivity extends ToolbarActivity<NoteSettingPresenter>
        implements SettingView.OnSettingClickListener {

    /**
     * Found in bindUI and used by initData and the account event handler.
     */
    private SettingView settingView;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NoteSettingWeaActivity.class));
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.note_setting);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_note_setting;
    }

    @Override
    public NoteSettingPresenter createPresenter() {
        return new NoteSettingPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        settingView = findViewById(R.id.setting_list);
        // Paired with the unregister in onDestroy; EventBus throws if the same subscriber is
        // registered twice without unregistering.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        settingView.setData(getPresenter().buildSettingRows());
        settingView.setSettingClickListener(this);
    }

    /**
     * Returns true for the action codes listed below and false for any other code.
     */
    @Override
    public boolean onSettingClick(SettingItem item, int position) {
        switch (item.action) {
            case 0:
                // The lock row needs a signed-in user: with a token the presenter gets the uid and
                // false, otherwise the login screen opens.
                if (SessionManager.hasToken()) {
                    getPresenter().setEncryptState(SessionManager.getUid(), false);
                } else {
                    WechatLoginActivity.start(this);
                }
                return true;
            case 1:
                NoteAlarmActivity.launch(this);
                return true;
            case 9:
                NoteSignatureSetWeaActivity.start(this);
                return true;
            case 10:
                NoteCardBgSetWeaActivity.launch(this);
                return true;
            case 2:
                FeedbackWeaActivity.start(this);
                return true;
            default:
                return false;
        }
    }

    /**
     * With a pattern stored the lock settings open, otherwise a pattern is set first.
     */
    public void onLockSwitchChanged(boolean hasPattern, boolean isEncrypted) {
        if (hasPattern) {
            LockSettingActivity.start(this);
        } else {
            SetPatternLockWeaActivity.start(this);
        }
    }

    /**
     * Delivered on the main thread, so setData can update the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangeEvent(AccountEvent event) {
        settingView.setData(getPresenter().buildSettingRows());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
