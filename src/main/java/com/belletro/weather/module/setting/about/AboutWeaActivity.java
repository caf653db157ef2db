package com.belletro.weather.module.setting.about;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.browser.PlayActivity;
import com.belletro.weather.module.guide.VersionTipsWeaActivity;
import com.belletro.weather.widget.row.SettingView;
import com.belletro.weather.widget.row.SettingItem;
import com.belletro.weathercal.R;
import com.alvonix.upgrade.UpgradeManager;
import com.alvonix.upgrade.event.UpgradeEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutWeaActivity extends VActivity implements SettingView.OnSettingClickListener {


    @BindView(R.id.logo)
    ImageView mLogo;

    @BindView(R.id.label)
    TextView mLabel;

    @BindView(R.id.about_list)
    SettingView mRowListView;

    @BindView(R.id.copy_right)
    TextView mCopyRight;


    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void bindUI(View rootView) {
        // onCheckVersion receives events only while the activity is registered; the unregister in
        // onDestroy pairs with this call.
        EventBus.getDefault().register(this);
        super.bindUI(rootView);
        mToolbar.setTitle(R.string.about_us);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Tapping the navigation icon finishes this activity.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // action codes are handled in onSettingClick
        List<SettingItem> list = new ArrayList<>();
        // The third argument is the text shown on the row (an email, an account name or the app
        // version), and the fourth is the action code that onSettingClick switches on.
        list.add(new SettingItem(getString(R.string.cooperation), 1, getString(R.string.cooperation_email),1001));
        list.add(new SettingItem(getString(R.string.weibo), 1, getString(R.string.weibo_account),1002));
        // Shows the current version from AppUtil.getAppVersion; action 1003 starts the upgrade
        // check.
        list.add(new SettingItem(getString(R.string.check_new_version), 1, AppUtil.getAppVersion(),1003, 5));
        list.add(new SettingItem(getString(R.string.privacy_policy), 1, "",1004, 5));
        list.add(new SettingItem(getString(R.string.user_agreement), 1, "",1006, 5));

        mLogo.setImageResource(R.mipmap.about_icon);
        mLabel.setText(R.string.app_name);
        mRowListView.setData(list);
        mRowListView.setSettingClickListener(this);
        mCopyRight.setText(Html.fromHtml(getString(R.string.copy_right)));
        mCopyRight.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public Object createPresenter() {
        // No presenter is used; initData builds the rows itself.
        return null;
    }

    public static void start(Activity activity) {
        ActivityLauncher.create()
                .from(activity)
                .to(AboutWeaActivity.class)
                .launch();
    }

    @Override
    public boolean onSettingClick(SettingItem item, int position) {
        // Returns false for codes without a case, such as the cooperation and Weibo rows (1001,
        // 1002), and true otherwise.
        boolean shouldHandled = true;
        switch (item.action){
            case 1003:
                // The outcome is reported through UpgradeEvent codes, which onCheckVersion turns
                // into toasts.
                UpgradeManager.getInstance().requestUpgradeInfo(this, true, true);
                break;
            case 1004:
                // Loads the legal HTML from the app's assets; the page title comes from
                // legal_agreement, not from the row's privacy_policy label.
                PlayActivity.start(this, "file:////android_asset/legal/legal_weather.html", getString(R.string.legal_agreement));
                break;
            case 1005:
                VersionTipsWeaActivity.start(this);
                break;
            case 1006:
                PlayActivity.start(this, "file:////android_asset/legal/agreement_weather.html", getString(R.string.user_agreement));
                break;
            default:
                shouldHandled = false;
        }
        return shouldHandled;
    }

    /**
     * True only between onResume and onPause; onCheckVersion uses it to drop upgrade events while
     * the screen is not in front, so a backgrounded About screen shows no toasts.
     */
    private boolean resumed;


    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in bindUI; without it EventBus would keep a reference to
        // the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The main-thread mode lets this method show toasts even when the event is posted from a
     * background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckVersion(UpgradeEvent event) {
        if(!resumed) return;
        // Codes -5, -1, -2, -6 and -3 each map to one toast, and -6 shows the downloading message;
        // any other code shows nothing.
        switch (event.code) {
            case -5:
                // 网络连接错误
                ToastUtils.showToastResource(R.string.upgrade_net_error);
                break;
            case -1:
                // 无新版本
                ToastUtils.showToastResource(R.string.upgrade_already_new_version);
                break;
            case -2:
                // 升级失败
                ToastUtils.showToastResource(R.string.upgrade_failed);
                break;
            case -6:
                ToastUtils.showToastResource(R.string.downloading_new_version);
                break;
            case -3:
                // 正在升级
                ToastUtils.showToastResource(R.string.upgrade_version_ing);
                break;
        }
    }
}
