/*
 * Shows the outcome of a WeChat Pay payment and lets the user retry or share. initData and
 * onNewIntent hand the incoming intent to IWXAPI.handleIntent, and the SDK calls back onResp. A
 * nonzero error code shows the failure layout and posts a PayResultEvent carrying that code. A
 * zero code starts a server query of the pay state for the game number stored in prefs, and its
 * answer picks the success or "order update" layout. errCode gates the repay button, mLastAward
 * feeds the share titles, and the pending query lives in a CompositeDisposable that onDestroy
 * clears.
 */
package com.belletro.weathercal.wxapi;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weathercal.R;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.util.LogUtil;
import com.belletro.weather.module.base.VActivity;
import com.alvonix.calendar.module.PayManager;
import com.alvonix.calendar.module.ShareHelper;
import com.alvonix.calendar.module.game.GameConfig;
import com.alvonix.calendar.module.game.PayResultEvent;
import com.alvonix.calendar.network.ApiClient;
import com.alvonix.calendar.network.config.ShareConfig;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class WXPayEntryActivity extends VActivity implements PayManager.PayCallback, IWXAPIEventHandler {
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    private IWXAPI api;
    /**
     * Last pay error code seen in onResp. It stays 0 until a pay response arrives, so the repay
     * button does nothing before then.
     */
    private int errCode;

    /**
     * Toolbar title applied in bindUI.
     */
    private static final String TITLE = "活动详情";

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.pay_result_img) ImageView mPayResultImg;
    @BindView(R.id.pay_result_tip) TextView mPayResultTip;
    @BindView(R.id.punch_content_tip) TextView mPunchContentTip;
    @BindView(R.id.punch_time_tip) TextView mPunchTimeTip;
    @BindView(R.id.invitation_punch_button) TextView mInvitationPunchButton;
    @BindView(R.id.divider) View mDivider;
    @BindView(R.id.repay_punch_button) TextView mRepayBtn;
    @BindView(R.id.share_wechat) ImageView mShareWechat;
    @BindView(R.id.share_wechat_circle) ImageView mShareWechatCircle;


    private static final int PAY_FAIL = 0;
    private static final int PAY_SUCCESS = 1;

    /**
     * Amount formatted into both share titles. initData reads it from prefs and falls back to 1.09
     * when none is stored.
     */
    private float mLastAward;

    /**
     * Holds the pay-state query from wechatPayCheck so onDestroy can dispose it.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private AlertDialog mAlartDialog;

    /**
     * Runs when the activity is reused for a new WeChat result. setIntent keeps getIntent current,
     * and handleIntent dispatches the new result to onResp. It relies on api having been created
     * in initData.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * No-op, because this screen only handles responses.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * Acts only on pay-type responses; any other type leaves the screen as it is. The order-update
     * flag is reset to false first, so a true value written by an earlier updateOrderPaySuccessUI
     * never outlives a new result. A zero code is not trusted on its own: wechatPayCheck asks the
     * server to confirm it.
     */
    @Override
    public void onResp(BaseResp resp) {
        Log.d("TAG", "onPayFinish, errCode = " + resp.errCode);
        Prefs.put("sp_update_order_pay_success", false);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            errCode = resp.errCode;
            if (resp.errCode != 0) {
                updateErrorUI();
                EventBus.getDefault().post(new PayResultEvent(resp.errCode));
            } else {
                wechatPayCheck();
            }
        }
    }

    /**
     * Failure layout: hides the time tip, divider, invite button and both share buttons, and shows
     * the repay button. It also reports an exposure event using the failure text as its type.
     */
    private void updateErrorUI() {
        mPayResultImg.setImageResource(R.drawable.pay_failure);
        mPayResultTip.setText(R.string.wechat_pay_failure);
        mPunchContentTip.setText(R.string.pay_failure_content);

        mPunchTimeTip.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
        mInvitationPunchButton.setVisibility(View.GONE);
        mRepayBtn.setVisibility(View.VISIBLE);

        mShareWechat.setVisibility(View.GONE);
        mShareWechatCircle.setVisibility(View.GONE);

        EventTracker.event("PaymentResult1YExp", TrackEvent.EventType.EXPOSE)
                .param("type", getString(R.string.wechat_pay_failure))
                .param("from", "app端")
                .report();
    }

    /**
     * Mirror image of updateErrorUI. It writes no prefs and reports nothing; the caller in
     * wechatPayCheck sends the tracking event.
     */
    private void updateSuccessUI() {
        mPayResultImg.setImageResource(R.drawable.pay_success);
        mPayResultTip.setText(R.string.wechat_pay_success);
        mPunchContentTip.setText(R.string.punch_tomorrow);

        mPunchTimeTip.setVisibility(View.VISIBLE);
        mDivider.setVisibility(View.VISIBLE);
        mInvitationPunchButton.setVisibility(View.VISIBLE);
        mRepayBtn.setVisibility(View.GONE);

        mShareWechat.setVisibility(View.VISIBLE);
        mShareWechatCircle.setVisibility(View.VISIBLE);
    }

    /**
     * Same visibility as the success layout but with the order-update text. It sets the pref flag
     * that onResp clears and stamps it with the current time in milliseconds.
     */
    private void updateOrderPaySuccessUI() {
        mPayResultImg.setImageResource(R.drawable.pay_success);
        mPayResultTip.setText(R.string.wechat_pay_order_update);
        mPunchContentTip.setText(R.string.punch_tomorrow);
        mPunchTimeTip.setVisibility(View.VISIBLE);
        mDivider.setVisibility(View.VISIBLE);
        mInvitationPunchButton.setVisibility(View.VISIBLE);
        mRepayBtn.setVisibility(View.GONE);
        mShareWechat.setVisibility(View.VISIBLE);
        mShareWechatCircle.setVisibility(View.VISIBLE);
        Prefs.put("sp_update_order_pay_success", true);
        Prefs.put("sp_update_order_pay_success_TIME", System.currentTimeMillis());
    }

    private void wechatPayCheck() {
        // A game number of -1 means none is stored, and it is still sent to the server as -1.
        int gameNo = Prefs.getInt("game_no", -1);
        Disposable disposable = ApiClient.getService()
                .queryPayState(GameConfig.getGameId(), gameNo)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<ResponseBody, Integer>() {
                    @Override
                    public Integer apply(ResponseBody responseBody) throws Exception {
                        String resultString = responseBody.string();
                        JSONObject jsonObject = new JSONObject(resultString);
                        int no = jsonObject.getInt("errno");
                        // Only errno 10000 with a data object yields is_payed. Any other reply
                        // returns null, which RxJava 2's map turns into an error, so the error
                        // consumer below runs instead of the success consumer.
                        if (no == 10000 && jsonObject.has("data")) {
                            return jsonObject.getJSONObject("data").getInt("is_payed");
                        }
                        return null;
                    }
                })
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer result) throws Exception {
                        LogUtil.debug("payResult is" + result);
                        // is_payed 1 shows success and posts event code 0. Any other value, such
                        // as 0, shows the order-update state and posts -1.
                        if (result == 1) {
                            updateSuccessUI();
                            EventBus.getDefault().post(new PayResultEvent(0));
                            EventTracker.event("PaymentResult1YExp", TrackEvent.EventType.EXPOSE)
                                    .param("type", getString(R.string.wechat_pay_success))
                                    .param("from", "app端")
                                    .report();

                        } else {
                            updateOrderPaySuccessUI();
                            EventBus.getDefault().post(new PayResultEvent(-1));
                            EventTracker.event("PaymentResult1YExp", TrackEvent.EventType.EXPOSE)
                                    .param("type", getString(R.string.wechat_pay_order_update))
                                    .param("from", "app端")
                                    .report();

                        }
                    }

                }, new Consumer<Throwable>() {
                    // Network, HTTP or JSON failures also end in the order-update state with event
                    // code -1, never in the failure layout.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        EventBus.getDefault().post(new PayResultEvent(-1));
                        updateOrderPaySuccessUI();
                        throwable.printStackTrace();
                    }
                });
        // Registered so onDestroy can dispose the query before its callbacks touch views of a
        // finished activity.
        mCompositeDisposable.add(disposable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The up arrow enabled in bindUI arrives as android.R.id.home and closes the screen.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Relaunches payment only after a nonzero errCode, using the stored game number and passing 2
     * and this activity as the callback. The activity finishes on both paths, including when no
     * game number is stored and only a toast is shown.
     */
    @OnClick(R.id.repay_punch_button)
    public void onResultButton() {
        Log.i("TAG", "onResultButton errCode is " + errCode);
        if (errCode != 0) {
            int gameNo = Prefs.getInt("game_no", -1);
            if (gameNo != -1) {
                PayManager.getInstance().pay(this, GameConfig.getGameId(), gameNo, 2, this);
            } else {
                ToastUtils.showToast("参数错误:" + gameNo);
            }
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_result_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Creates the WeChat API and dispatches the launching intent. It must run before
        // onNewIntent, which uses api.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        // Read once here; later pref changes are not seen until the screen is recreated.
        mLastAward = Prefs.getFloat("sp_game_punch_last_award", 1.09f);
    }

    @Override
    public Object createPresenter() {
        // The screen has no presenter.
        return null;
    }

    @Override
    public void bindUI(View parentView) {
        super.bindUI(parentView);
        // Sets the title before setSupportActionBar and enables the up arrow that
        // onOptionsItemSelected handles.
        mToolbar.setTitle(TITLE);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Shares the configured URL to a WeChat chat, with mLastAward formatted into the title string
     * resource, then reports a click event.
     */
    @OnClick(R.id.share_wechat)
    public void shareWechat() {
        ShareHelper.getInstance().shareToWechat(this, String.format(getString(R.string.game_share_title), mLastAward),
                ShareConfig.getInstance().getShareUrl(), null, "坚持早起打卡，你就能知道，早起的人到底有多赚！！！", R.drawable.ic_game_share);
        EventTracker.event("share1YwxClk", TrackEvent.EventType.CLICK)
                .param("from", "一元打卡支付成功")
                .report();
    }

    /**
     * Same as shareWechat but targets WeChat Moments, and reports under its own event name.
     */
    @OnClick(R.id.share_wechat_circle)
    public void shareWechatCircle() {
        ShareHelper.getInstance().shareToWechatCircle(this, String.format(getString(R.string.game_share_title), mLastAward),
                ShareConfig.getInstance().getShareUrl(), null, "坚持早起打卡，你就能知道，早起的人到底有多赚！！！", R.drawable.ic_game_share);
        EventTracker.event("share1YwxqClk", TrackEvent.EventType.CLICK)
                .param("from", "一元打卡支付成功")
                .report();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null) {
            // clear disposes of every pending subscription, so a late pay-state answer cannot
            // update views after destruction.
            mCompositeDisposable.clear();
        }
    }

    /**
     * Empty PayCallback error handler, so a retry started from onResultButton that fails produces
     * no reaction here.
     */
    @Override
    public void onPayError() {
    }

}
