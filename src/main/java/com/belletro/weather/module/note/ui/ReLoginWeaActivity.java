/*
 * Asks the signed-in user to log in again with the same account, by SMS code to the stored phone
 * number or through WeChat authorization, chosen by SessionManager's login status. initData reads
 * that status, shows the matching container with the avatar and either the phone number or the
 * nickname, records the current uid and subscribes to EventBus. The code button asks
 * ReLoginPresenter for a code, and startCountDown locks the button while the code is on its way.
 * The relogin button sends the typed code or starts WeChat authorization. Account events make the
 * presenter remove the note pattern for the recorded uid, and goToPatternLock moves on to setting
 * a new pattern.
 */
package com.belletro.weather.module.note.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.event.ReLoginMismatchEvent;
import com.belletro.weather.module.account.AccountEvent;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.note.presenter.ReLoginPresenter;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.util.NetworkUtil;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.widget.AdditionEditText;
import com.belletro.weathercal.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReLoginWeaActivity extends ToolbarActivity<ReLoginPresenter> {
    @BindView(R.id.edit_sms_code)
    AdditionEditText mCodeEditView;
    @BindView(R.id.error_tv)
    TextView mErrorAlertView;

    @BindView(R.id.phone_container)
    View mPhoneContainer;
    @BindView(R.id.wechat_container)
    View mWechatContainer;
    @BindView(R.id.avatar)
    ImageView mAvatar;
    @BindView(R.id.name)
    TextView mNameTv;
    @BindView(R.id.phone)
    TextView mPhoneTv;

    /**
     * Created and registered again on every WeChat login attempt.
     */
    private IWXAPI wxApi;
    /**
     * Read once in initData. Only the phone and WeChat status values lead to any action; any other
     * value shows neither container and leaves reLogin doing nothing.
     */
    private String loginType;
    private String phone;
    /**
     * Uid recorded in initData, compared with the current uid when an account event arrives.
     */
    private String uid;

    @Override
    public ReLoginPresenter createPresenter() {
        return newReLoginPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_relogin;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        mCodeEditView.setClickEnable(true);
        mCodeEditView.setEditTextHint(R.string.type_verify_code_hint);
        mCodeEditView.setAdditionText(true, getString(R.string.verify_code_text));
        // The code field accepts at most 6 characters.
        mCodeEditView.setMaxLength(6);

        mCodeEditView.setAdditionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network only a toast is shown. Otherwise a code is requested for phone,
                // which stays null unless the phone branch ran in initData.
                if (!NetworkUtil.isNetworkAvailable()) {
                    Toast.makeText(ReLoginWeaActivity.this, R.string.connect_error, Toast.LENGTH_SHORT).show();
                } else {
                    (getPresenter()).requestLoginCode(phone);
                    mCodeEditView.getFocus();
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loginType = SessionManager.getUserStatus();
        // Both branches call SessionManager.getUser() without a null check, so a user must exist
        // whenever either status is set.
        if ("手机号登录".equals(loginType)) {
            mPhoneContainer.setVisibility(View.VISIBLE);

            loadAvatar(SessionManager.getUser().getPicture());
            phone = SessionManager.getUser().getMobile();
            mPhoneTv.setText(phone);
        } else if ("微信登录".equals(loginType)) {
            mWechatContainer.setVisibility(View.VISIBLE);

            loadAvatar(SessionManager.getUser().getPicture());
            mNameTv.setText(SessionManager.getUser().getNickname());
        }

        EventBus.getDefault().register(this);
        uid = SessionManager.getUid();
    }

    /**
     * Disables the code button for 60000 ms, one minute. When the countdown finishes the button is
     * enabled again with the resend label, and a toast confirms that the code was sent.
     */
    public void startCountDown() {
        mCodeEditView.getFocus();
        mCodeEditView.setClickEnable(false);
        mCodeEditView.startCountDown(60000, new AdditionEditText.CountDownListener() {
            @Override
            public void onFinish() {
                mCodeEditView.setClickEnable(true);
                mCodeEditView.setAdditionText(true, getString(R.string.verify_code_resend));
            }
        });

        ToastUtils.showToastResource(R.string.verify_code_already_send);
    }

    public ReLoginPresenter newReLoginPresenter() {
        return new ReLoginPresenter();
    }

    public static void start(Activity activity) {
        ActivityLauncher.getInstance().from(activity).to(ReLoginWeaActivity.class).launch();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.note_re_login);
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the error line keeps its space and the layout
     * does not shift; showErrorResId does the same with a string resource.
     */
    public void showErrorMessage(boolean show, String message) {
        if (show) {
            mErrorAlertView.setVisibility(View.VISIBLE);
            mErrorAlertView.setText(message);
        } else {
            mErrorAlertView.setVisibility(View.INVISIBLE);
        }
    }

    public void showErrorResId(boolean show, int txtId) {
        if (show) {
            mErrorAlertView.setVisibility(View.VISIBLE);
            mErrorAlertView.setText(txtId);
        } else {
            mErrorAlertView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The picture value may hold several comma-separated urls, and only the first is loaded: for
     * "a.png,b.png" that is a.png. The length check matters for a value made only of commas, such
     * as ",", which splits into an empty array, so no image is requested.
     */
    private void loadAvatar(String url) {
        if (url == null) return;
        String[] split = url.split(",");
        if (split.length > 0) {
            Glide.with(this)
                    .load(split[0])
                    .apply(GlideOptions.cropOptionsDefault())
                    .apply(GlideOptions.avatarOptions())
                    .into(mAvatar);
        }
    }

    @OnClick(R.id.relogin)
    public void reLogin() {
        // Both branches send the same click event, tagged with the login type they handled.
        if ("手机号登录".equals(loginType)) {
            (getPresenter()).loginWithCode(phone);
            AnalyticsTracker.obtain("NpReLoginClk", EventLabels.EventTypes.CLICK)
                    .addProp("type", "手机号登录")
                    .send();
        } else if ("微信登录".equals(loginType)) {
            launchWeChatLogin();
            AnalyticsTracker.obtain("NpReLoginClk", EventLabels.EventTypes.CLICK)
                    .addProp("type", "微信登录")
                    .send();
        }
    }

    public void launchWeChatLogin() {
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        AnalyticsTracker.obtain("WeChatClk", EventLabels.EventTypes.CLICK).send();
        // If WeChat is not installed, only a toast is shown and the screen stays open. If its
        // reported support level is below the constant, a toast is shown and the screen closes.
        // Otherwise a userinfo authorization request is sent with state "reLogin".
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showToast(getString(R.string.weixin_not_install));
        } else if (wxApi.getWXAppSupportAPI() < 620823552) {
            ToastUtils.showToast(getString(R.string.please_update_weixin));
            finish();
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "reLogin";
            wxApi.sendReq(req);
        }
    }

    /**
     * Returns the code field's text exactly as typed; nothing is trimmed here.
     */
    public String getSmsCode() {
        return mCodeEditView.getEditTextContent();
    }

    /**
     * Main-thread handler: on status 0, or when the current uid still equals the one recorded in
     * initData, asks the presenter to remove the note pattern for the recorded uid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChange(AccountEvent accountEvent) {
        int what = accountEvent.getStatus();
        if (what == 0 || (SessionManager.getUid().equals(uid))) {
            (getPresenter()).removeNotePattern(uid);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReLoginNotMatch(ReLoginMismatchEvent event) {
        ToastUtils.showToastResource(R.string.note_relogin_not_match);
    }

    /**
     * Opens pattern setup and finishes this screen, so Back does not return here.
     */
    public void goToPatternLock() {
        SetPatternLockWeaActivity.start(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }
}
