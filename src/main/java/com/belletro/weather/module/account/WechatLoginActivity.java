/*
 * Login screen that keeps a WeChat authorization request behind a policy-consent checkbox.
 * initData registers with EventBus and turns the HTML policy text into clickable, coloured links.
 * onDestroy unregisters and detaches the WeChat API. Tapping the checkbox toggles whether the
 * submit row is enabled, and submit checks that WeChat is installed and recent enough before
 * sending the auth request; an AccountEvent with status 0 closes the screen.
 */
package com.belletro.weather.module.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels.EventTypes;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.widget.UrlClickSpan;
import com.belletro.weathercal.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WechatLoginActivity extends ToolbarActivity {

    @BindView(R.id.login_box_check)
    ImageView loginBoxCheck;
    @BindView(R.id.login_agree_policy_txt)
    TextView loginAgreePolicyTxt;
    @BindView(R.id.submit_layout)
    RelativeLayout submitLayout;

    /**
     * Consent starts checked, matching a submit row that starts enabled.
     */
    private boolean agreed = true;

    private IWXAPI wxApi;

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.login_text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wechat_login;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Paired with unregister in onDestroy. EventBus throws on a second registration of the
        // same object, so initData must run only once per instance.
        EventBus.getDefault().register(this);

        loginAgreePolicyTxt.setText(Html.fromHtml(getString(R.string.login_agree_policy)));
        // LinkMovementMethod lets the clickable spans receive taps.
        loginAgreePolicyTxt.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = loginAgreePolicyTxt.getText();

        // Spans can be read back only when the view holds Spannable text; otherwise the rendered
        // HTML is left as it is.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spanText = (Spannable) loginAgreePolicyTxt.getText();
            URLSpan[] urlSpans = spanText.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
            // Every span copied from the text is dropped, and each link is rebuilt as a
            // UrlClickSpan plus a fixed-colour span over the same start and end offsets, so other
            // HTML styling is not kept.
            spanBuilder.clearSpans();
            for (URLSpan span : urlSpans) {
                UrlClickSpan urlClickSpan = new UrlClickSpan(span.getURL());
                spanBuilder.setSpan(urlClickSpan, spanText.getSpanStart(span), spanText.getSpanEnd(span),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.setSpan(new ForegroundColorSpan(0xff55b3e1), spanText.getSpanStart(span), spanText.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            loginAgreePolicyTxt.setText(spanBuilder);
        }

    }

    public WechatLoginPresenter newPresenter() {
        return new WechatLoginPresenter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangeEvent(AccountEvent event) {
        switch (event.getStatus()) {
            // Status 0 closes the screen; other statuses are ignored.
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.login_box_img)
    public void loginBoxClick() {
        // Unchecking disables the submit row and dims it to 30% opacity; checking again restores
        // both.
        if (agreed) {
            agreed = false;
            submitLayout.setEnabled(false);
            submitLayout.setAlpha(0.3f);
            loginBoxCheck.setVisibility(View.INVISIBLE);
        } else {
            agreed = true;
            submitLayout.setEnabled(true);
            submitLayout.setAlpha(1f);
            loginBoxCheck.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.submit_layout)
    public void submitClk() {
        if (agreed) {
            // The API object is created on the first tap, reused afterwards and detached in onDestroy.
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }
            // The click is tracked before any check, so taps that end in a warning are counted
            // too.
            AnalyticsTracker.obtain("WeChatClk", EventTypes.CLICK).send();
            if (!wxApi.isWXAppInstalled()) {
                ToastUtils.showToast(getString(R.string.weixin_not_install));
            } else if (wxApi.getWXAppSupportAPI() < 0x25010400) {
                ToastUtils.showToast(getString(R.string.please_update_weixin));
                finish();
            } else {
                // The auth request asks for the user-info scope with a fixed state string; its
                // response is not handled in this class.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                wxApi.sendReq(req);
            }
        }
    }

    public static void start(Activity activity) {
        ActivityLauncher.getInstance().with(activity)
                .to(WechatLoginActivity.class)
                .launch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The API is released only if a submit tap created it.
        if (wxApi != null) {
            wxApi.detach();
            wxApi = null;
        }
    }
}
