/*
 * Runs a phone-number login screen with three ways in: a typed mobile number plus SMS code sent
 * through LoginPresenter, a one-tap authorization page driven by JVerificationInterface, and a
 * hand-off to WechatLoginActivity. While binding, it asks for phone-state permission, prefills the
 * number once that is granted, then asks for SMS permissions. It also registers with EventBus so
 * that an AccountEvent can close the screen, and onDestroy unregisters it. Text watchers keep the
 * number in 3-4-4 groups and the code in 3-3 groups separated by spaces, and getMobileNumber and
 * getVerifyCode strip those spaces again. The public show, startCountdown and getter methods are
 * view-side entry points; apart from showDefaultMobile and showPermissionDeniedDialog, nothing in
 * this class calls them.
 */
package com.alvonix.calendar.module.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.belletro.weathercal.R;
import com.letv.shared.widget.LeBottomSheet;
import com.belletro.weather.module.account.AccountEvent;
import com.belletro.weather.module.account.WechatLoginActivity;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.browser.PlayActivity;
import com.belletro.weather.router.ActivityLauncher;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.belletro.weather.util.LogUtil;
import com.eldeno.clock.starclock.utils.NetworkUtils;
import com.alvonix.calendar.util.PhoneUtil;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.widget.AdditionEditText;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.utils.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plugs into ToolbarActivity through getLayoutId, getTitleText, bindUI and newPresenter, which
 * hands back a fresh LoginPresenter from createPresenter.
 */
public class LoginActivity extends ToolbarActivity<LoginPresenter> {
    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Request code for READ_PHONE_STATE; if it is granted, onRequestPermissionsResult goes on to
     * prefill the number and ask for SMS access.
     */
    public static final int PHONE_STATE_PERMISSION_REQUEST_CODE = 999;
    /**
     * Used only by requestSmsPermissions; onRequestPermissionsResult has no case for this value,
     * so the result of that request is not acted on.
     */
    public static final int SMS_PERMISSION_REQUEST_CODE = 1000;
    /**
     * Used when the verify-code button asks for SMS access; a denial under this code opens the
     * go-to-settings sheet.
     */
    public static final int SMS_PERMISSION_RESULT_CODE = 1001;

    /**
     * 60 * 1000 = 60000 ms, the length of the resend countdown passed to startCountDown.
     */
    public static final int VERIFY_CODE_COUNTDOWN_MILLIS = 60 * 1000;

    @BindView(R.id.mobile_login_root) LinearLayout mMobileLoginRootView;
    @BindView(R.id.text_error_alert) TextView mErrorAlertView;
    @BindView(R.id.edit_mobile_number) AdditionEditText mMobileEditView;
    @BindView(R.id.edit_sms_code) AdditionEditText mCodeEditView;
    @BindView(R.id.text_submit_btn) TextView mSubmitView;
    @BindView(R.id.login_box_check) ImageView loginBoxCheck;
    @BindView(R.id.login_agree_policy_txt) TextView loginAgreePolicyTxt;
    @BindView(R.id.mobile_login_layout) LinearLayout mobileLoginLayout;
    @BindView(R.id.code_login_layout) LinearLayout codeLoginLayout;

    /**
     * Only touched in onDestroy, where it is detached and cleared if it is non-null.
     */
    private IWXAPI wxApi;

    private String reportFrom;
    private String fromSource;
    /**
     * Starts true, so submit works until the user unticks the policy box.
     */
    private boolean agreePolicyChecked = true;

    /**
     * Length of the mobile text after the last formatting pass; a new length at or below it counts
     * as deleting.
     */
    int mobileInputLength = 0;
    /**
     * Same role as mobileInputLength, for the code field.
     */
    int codeInputLength = 0;
    boolean mobileDeleting = false;
    boolean codeDeleting = false;

    @Override
    public LoginPresenter newPresenter() {
        return createPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        // Starts the permission chain before the listeners are set up; the prefill in
        // showDefaultMobile may run here or later in onRequestPermissionsResult.
        checkPhonePermission();
        // Must stay paired with the unregister in onDestroy, because onAccountChangeEvent is
        // delivered only while the activity is registered.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent != null) {
            String fromStr = intent.getStringExtra("from");
            String reportFrom = intent.getStringExtra("report_from");
            // fromSource is set only for this exact value, and any other value leaves it null; it
            // later picks the extra "type" field in the exposure event.
            if ("日历我的页".equals(fromStr)) {
                this.fromSource = fromStr;
            }

            if (!TextUtils.isEmpty(reportFrom)) {
                this.reportFrom = reportFrom;
            }
        }
        mMobileEditView.setEditTextHint(R.string.type_mobile_number_hint);
        mMobileEditView.setClearEnable(true);

        mCodeEditView.setClickEnable(true);
        mCodeEditView.setEditTextHint(R.string.type_verify_code_hint);
        mCodeEditView.showAdditionText(true, getString(R.string.verify_code_text));
        // Seven allows six characters plus the one space the watcher inserts after the third.
        mCodeEditView.setMaxLength(7);
        mCodeEditView.setAdditionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the button only shows a toast; no code is requested and no
                // permission prompt appears.
                if (!NetworkUtils.isConnected()) {
                    Toast.makeText(LoginActivity.this, R.string.connect_error,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both SMS permissions must be held; if either is missing, both are requested
                // together.
                boolean hasSmsPermission = hasPermission(Manifest.permission.READ_SMS)
                        && hasPermission(Manifest.permission.RECEIVE_SMS);
                if (hasSmsPermission) {
                    getPresenter().sendVerifyCode();
                    mCodeEditView.getFocus();
                } else {
                    ActivityCompat.requestPermissions(LoginActivity.this,
                            new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS},
                            SMS_PERMISSION_RESULT_CODE);
                }
            }
        });
        mMobileEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Works on a copy, so the formatted text is pushed back through setEditTextContent
                // instead of editing the incoming sequence.
                StringBuffer sb = new StringBuffer(charSequence);
                if(charSequence.length() >= 11) {
                    Log.i(TAG, "bindUI() -->> onTextChanged() sb = " + sb + " length = " + sb.length());
                }
                // Handles a whole 11-digit number arriving at once, for example by paste:
                // "13812345678" becomes "138 12345678" and then "138 1234 5678", 13 characters.
                if (charSequence.length() == 11 && !sb.toString().contains(" ")) {
                    sb.insert(3, " ");
                    sb.insert(8, " ");
                    mMobileEditView.setEditTextContent(sb.toString());
                    mMobileEditView.refreshCursor();
                    // The cursor is moved after a 100 ms delay to index 13, the end of the
                    // formatted number, so it is not left where the replaced text put it.
                    mMobileEditView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMobileEditView.setSelection(13);
                        }
                    }, 100);
                    return;
                }
                // A length no greater than the last formatted length means a character was
                // removed.
                mobileDeleting = charSequence.length() <= mobileInputLength;
                if (!mobileDeleting) {
                    // When typing, the space goes in as the 4th or 9th character arrives: "1381"
                    // becomes "138 1", and "138 12345" becomes "138 1234 5".
                    if (charSequence.length() == 4 || charSequence.length() == 9) {
                        if (charSequence.length() == 4) {    //只有输入到第四个字符时候才在第四个字符处插入空格
                            sb.insert(3, " ");
                        } else {
                            sb.insert(8, " ");
                        }
                        mMobileEditView.setEditTextContent(sb.toString());
                    }
                }

                // When deleting back to length 4 or 9, the trailing space is removed as well:
                // deleting from "138 1" leaves "138 ", which becomes "138".
                if (mobileDeleting) {
                    if (charSequence.length() == 4 || charSequence.length() == 9) {
                        sb.deleteCharAt(sb.length() - 1);
                        mMobileEditView.setEditTextContent(sb.toString());
                    }
                }
                // Stores the formatted length, so the next call compares against what is now in
                // the field.
                mobileInputLength = sb.length();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mCodeEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                StringBuffer sb = new StringBuffer(charSequence);
                // Six plain characters arriving at once, such as "123456", become "123 456", and
                // the cursor is then set to 7, the end.
                if (charSequence.length() == 6 && !sb.toString().contains(" ")) {
                    sb.insert(3, " ");
                    mCodeEditView.setEditTextContent(sb.toString());
                    mCodeEditView.refreshCursor();
                    mCodeEditView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCodeEditView.setSelection(7);
                        }
                    }, 100);
                    return;
                }

                // Same typing-or-deleting test as the mobile field, against codeInputLength.
                codeDeleting = charSequence.length() <= codeInputLength;
                if (!codeDeleting) {
                    // Typing the 4th character turns "1234" into "123 4"; deleting back to "123 "
                    // drops the space, leaving "123".
                    if (charSequence.length() == 4) {    //只有输入到第四个字符时候才在第四个字符处插入空格
                        sb.insert(3, " ");
                        mCodeEditView.setEditTextContent(sb.toString());
                    }
                }

                if (codeDeleting) {
                    if (charSequence.length() == 4) {
                        sb.deleteCharAt(sb.length() - 1);
                        mCodeEditView.setEditTextContent(sb.toString());
                    }
                }
                codeInputLength = sb.length();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        loginAgreePolicyTxt.setText(Html.fromHtml(getString(R.string.login_agree_policy)));

        // The code-login layout starts hidden, and this class never makes it visible again.
        codeLoginLayout.setVisibility(View.GONE);

        // Sends an exposure event; "from" is added only when a report_from extra was given, and
        // "type" only when fromSource also matched.
        EventTracker eventTracker = EventTracker.create("LoginExp", TrackEvent.EventType.EXPOSE);
        if (!TextUtils.isEmpty(reportFrom)) {
            eventTracker.put("from", reportFrom);
            if("日历我的页".equals(fromSource)){
                eventTracker.put("type", " 失败");
            }
        }
        eventTracker.report();
    }

    /**
     * Sets up and opens the one-tap authorization page. The custom UI is installed before
     * loginAuth so that the page opens with it, and each UI callback dismisses the page, with the
     * extra-login button first starting onWeixinLogin. Only result code 6000 leads to
     * loginWithToken, with the returned content as the token; any other code is logged, and 6001
     * without a network also shows a toast.
     */
    private void setupAuthPage() {
        // 自定义授权页面样式

        JVerifyUiHelper.JVerifyUiCallback callback = new JVerifyUiHelper.JVerifyUiCallback() {
            @Override
            public void onWeixinLoginClick() {
                onWeixinLogin();
                JVerificationInterface.dismissLoginAuthActivity();
            }

            @Override
            public void onCloseClick() {
                JVerificationInterface.dismissLoginAuthActivity();
            }

            @Override
            public void onBackClick() {
                JVerificationInterface.dismissLoginAuthActivity();
            }
        };
        JVerificationInterface.setCustomUIWithConfig(JVerifyUiHelper.buildUiConfig(LoginActivity.this, callback));

        // 获取授权登录的参数配置
        LoginSettings settings = new LoginSettings();
        settings.setAutoFinish(true);//设置登录完成后是否自动关闭授权页
        settings.setTimeout(15 * 1000);//设置超时时间，单位毫秒
        // 设置授权页事件监听
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                Log.d("JLogin", "cmd is " + cmd + ", msg is " + msg);
                // Page events are only logged and tracked here; cmd values 2 and 8 each report a
                // different tracking event, and no other value does anything beyond the log.
                if (cmd == 2) {
                    EventTracker.create("OncequicExp", TrackEvent.EventType.EXPOSE)
                            .put("from", "本机号码一键登录icon点击").report();
                }
                if (cmd == 8) {
                    EventTracker.create("MyselfqClk", TrackEvent.EventType.CLICK).report();
                }
            }
        });
        //调用loginAuth尝试授权登录
        JVerificationInterface.loginAuth(this, settings, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                if (code == 6000) {
                    Log.d("JLogin", "code=" + code + "，operator=" + operator);
                    // The network is checked again here, since the result may arrive after
                    // connectivity has changed.
                    if (NetworkUtils.isConnected()) {
                        getPresenter().loginWithToken(content);
                    } else {
                        Toast.makeText(LoginActivity.this, R.string.connect_error,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.d("JLogin", "code=" + code + ", message=" + content);
                    if (code == 6001 && !NetworkUtils.isConnected()) {
                        Toast.makeText(LoginActivity.this, R.string.connect_error,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.login_text);
    }

    @Override
    public void initData(Bundle saveInstanceState) {
    }

    /**
     * Prefills the number field from PhoneUtil. A "+86" prefix is removed first, for example
     * "+8613812345678" becomes "13812345678", and then 11 plain digits are grouped as "138 1234
     * 5678" with the cursor at 13. An empty result leaves the field untouched.
     */
    public void showDefaultMobile() {
        String defaultMobile = PhoneUtil.getPhoneNumber();
        if(!TextUtils.isEmpty(defaultMobile)){
            if(defaultMobile.startsWith("+86")){
                defaultMobile = defaultMobile.replace("+86", "").trim();
            }
            Log.i(TAG, "showDefaultMoblie() -->> defaultMobile = " + defaultMobile);
            // The raw value is set first, so numbers that are not 11 plain digits still appear,
            // just without grouping.
            mMobileEditView.setEditTextContent(defaultMobile);
            StringBuffer sb = new StringBuffer(defaultMobile);
            if (sb.length() == 11 && !sb.toString().contains(" ")) {
                sb.insert(3, " ");
                sb.insert(8, " ");
                mMobileEditView.setEditTextContent(sb.toString());
                mMobileEditView.refreshCursor();
                mMobileEditView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMobileEditView.setSelection(13);
                    }
                }, 100);
            }
        }
    }

    public String getMobileNumber() {
        String num = mMobileEditView.getEditTextContent();
        // Removes the display spaces so the caller gets plain digits; a null content is returned
        // as null.
        return num != null ? num.replace(" ", "") : num;
    }

    public String getVerifyCode() {
        String code = mCodeEditView.getEditTextContent();
        // Removes the space added after the third character; null passes through unchanged.
        return code != null ? code.replace(" ", "") : code;
    }

    public void showErrorAlert(boolean show, int resId) {
        if (show) {
            mErrorAlertView.setVisibility(View.VISIBLE);
            mErrorAlertView.setText(resId);
        } else {
            // INVISIBLE instead of GONE keeps the alert's space in the layout, so the fields below
            // it do not shift when it hides.
            mErrorAlertView.setVisibility(View.INVISIBLE);
        }
    }

    public void showErrorAlert(boolean show, String info) {
        if (show) {
            mErrorAlertView.setVisibility(View.VISIBLE);
            mErrorAlertView.setText(info);
        } else {
            mErrorAlertView.setVisibility(View.INVISIBLE);
        }
    }

    public void showLoginSuccess() {
        ToastUtils.show(R.string.login_success);
    }

    /**
     * Locks the verify-code button for VERIFY_CODE_COUNTDOWN_MILLIS; onFinish unlocks it and
     * changes its label to the resend text.
     */
    public void startCountdown() {
        mCodeEditView.getFocus();
        mCodeEditView.setClickEnable(false);
        mCodeEditView.startCountDown(VERIFY_CODE_COUNTDOWN_MILLIS, new AdditionEditText.CountDownListener() {
            @Override
            public void onFinish() {
                mCodeEditView.setClickEnable(true);
                mCodeEditView.showAdditionText(true, getString(R.string.verify_code_resend));
            }
        });

        ToastUtils.show(R.string.verify_code_already_send);
    }

    @OnClick(R.id.wechat_login_layout)
    public void onWeixinLogin() {
        WechatLoginActivity.start(this);
    }

    @OnClick(R.id.text_submit_btn)
    public void onSubmitClick() {
        // When the policy box is unticked, the click is ignored without any message.
        if (agreePolicyChecked) {
            getPresenter().login();
        }
    }

    @OnClick(R.id.mobile_login_layout)
    public void localNumberContainer() {
        // If one-tap verification is not available, the one-tap option is hidden for the rest of
        // this screen instead of opening a page that cannot work.
        if (!JVerificationInterface.checkVerifyEnable(this)) {
            LogUtil.debugWithTag(TAG, getString(R.string.jlogin_network_error));
            mobileLoginLayout.setVisibility(View.GONE);
        } else {
            setupAuthPage();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button finishes the screen, and the item is still passed to super
                // afterwards.
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangeEvent(AccountEvent event) {
        switch (event.getStatus()) {
            // Only status 0 closes the login screen; every other status is ignored.
            case 0:
                finish();
                break;

            default:
                break;
        }
    }

    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    public static void launch(Activity activity) {
        ActivityLauncher.create()
                .from(activity)
                .to(LoginActivity.class)
                .launch();
    }

    /**
     * NEW_TASK allows a start outside an existing task, and CLEAR_TOP removes activities above an
     * existing LoginActivity.
     */
    public static void launchNewTask(Activity activity) {
        ActivityLauncher.create()
                .from(activity)
                .to(LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .launch();
    }

    /**
     * Supplies the "from" and "report_from" extras that bindUI reads for fromSource and the
     * exposure event.
     */
    public static void launchWithFrom(Activity activity, String from, String reportFrom) {
        ActivityLauncher.create()
                .from(activity)
                .putExtra("from", from)
                .putExtra("report_from", reportFrom)
                .to(LoginActivity.class)
                .launch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber registered in bindUI.
        EventBus.getDefault().unregister(this);
        if (wxApi != null) {
            wxApi.detach();
            wxApi = null;
        }
    }

    /**
     * 设置中打开权限
     */
    public void showPermissionDeniedDialog(int resId) {
        // Builds a bottom sheet that cannot be dismissed by an outside touch; its two buttons are
        // go-to-settings and cancel, and the message comes from the given string resource read as
        // HTML.
        final LeBottomSheet bottomSheet = new LeBottomSheet(this);
        bottomSheet.getmDialog().setCanceledOnTouchOutside(false);
        bottomSheet.setStyle(5, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // NEW_TASK is set on the settings intent so that screen starts in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
// 如果版本大于等于9
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                }
// 如果版本小于9
                else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                }
                startActivity(intent);
            }

        }
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only hides the sheet; the permission stays denied.
                        if (bottomSheet != null) {
                            bottomSheet.disappear();
                        }
                    }
                }
                , null
                , new String[]{getString(R.string.goto_setting), getString(R.string.cancel)}
                , null, Html.fromHtml(getString(resId))
                , null, getColor(R.color.blue_1), false);
        bottomSheet.appear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PHONE_STATE_PERMISSION_REQUEST_CODE:
                // The result arrays can be empty when the request is interrupted, so the length is
                // checked before index 0 is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showDefaultMobile();
                    requestSmsPermissions();
                }
                // 读取电话权限不给 不影响
                break;
            case SMS_PERMISSION_RESULT_CODE:
                // Only the first result is checked, which belongs to READ_SMS in this request.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    showPermissionDeniedDialog(R.string.need_sms_permissions);
                }
                break;

            default:
                break;
        }
    }

    /**
     * If READ_PHONE_STATE is already held, it prefills at once and moves on to SMS; otherwise it
     * requests the permission, and the same two steps continue in onRequestPermissionsResult on a
     * grant.
     */
    public void checkPhonePermission() {
        boolean hasPermission = ActivityCompat.checkSelfPermission(
                this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    PHONE_STATE_PERMISSION_REQUEST_CODE);
        } else {
            showDefaultMobile();
            requestSmsPermissions();
        }
    }

    /**
     * Requests both SMS permissions together when either one is missing, and does nothing when
     * both are held.
     */
    public void requestSmsPermissions() {
        boolean hasPermission = hasPermission(Manifest.permission.READ_SMS)
                && hasPermission(Manifest.permission.RECEIVE_SMS);
        if (!hasPermission) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS},
                    SMS_PERMISSION_REQUEST_CODE);
        }
    }

    private boolean hasPermission(String permission) {
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void showAuthFailed() {
        // Shows the failure toast and closes the screen straight away.
        ToastUtils.show(R.string.jlogin_auth_failed);
        finish();
    }

    @OnClick(R.id.login_agree_policy_txt)
    public void policyClick() {
        // Opens the bundled legal page from the app's assets, titled with the legal-agreement
        // string.
        PlayActivity.start(this, "file:////android_asset/legal/legal_weather.html",
                getString(R.string.legal_agreement));
    }
    @OnClick(R.id.login_box_img)
    public void loginBoxClick(){
        if(agreePolicyChecked){
            agreePolicyChecked = false;
            loginBoxCheck.setVisibility(View.INVISIBLE);
        } else {
            agreePolicyChecked = true;
            loginBoxCheck.setVisibility(View.VISIBLE);
        }
    }
}
