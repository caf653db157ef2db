/*
 * A settings screen that always hides its company row and shows its sync row only for a signed-in
 * session; tapping the sync row opens SyncActivity. The base ToolbarActivity takes the layout and
 * title from getLayoutId and getTitleText, and this screen builds no presenter.
 */
package com.belletro.weather.module.rom;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.setting.sync.SyncActivity;
import com.belletro.weathercal.R;

public class AccountAndDataWeaActivity extends ToolbarActivity {
    @BindView(R.id.company_item)
    RelativeLayout comLayout;

    @BindView(R.id.sync_item)
    RelativeLayout syncLayout;

    @Override
    protected String getTitleText() {
        return getString(R.string.setting_account_and_data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_and_data_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        comLayout.setVisibility(View.GONE);
        // The token is checked only when initData runs, so the sync row's visibility reflects the
        // session at that moment.
        if (SessionManager.hasToken()) {
            syncLayout.setVisibility(View.VISIBLE);
            syncLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SyncActivity.start(AccountAndDataWeaActivity.this);
                }
            });
        } else {
            syncLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    public static void start(Activity activity) {
        ActivityLauncher.create().from(activity)
                .to(AccountAndDataWeaActivity.class)
                .launch();
    }
}
