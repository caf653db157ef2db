/*
 * Receives WeChat payment results and shows the outcome screen for a paid check-in game entry. The
 * WeChat API object is created in initData and used again in each onNewIntent. It hands the
 * launching intent to onResp. For pay responses, onResp either shows the failure layout and
 * broadcasts the error code, or asks the server whether the game number stored in Prefs has been
 * paid. The server's answer selects the success or the order-update layout, and each path posts a
 * PayResultEvent on EventBus and reports an analytics event. The repay button restarts payment
 * through PayManager, and the share buttons post to WeChat chat or Moments.
 */
package com.alvonix.starcalendar.wxapi;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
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
import com.alvonix.calendar.module.game.PayResultEvent;
import com.alvonix.calendar.module.game.GameConfig;
import com.alvonix.calendar.network.ApiClient;
import com.alvonix.calendar.network.config.ShareConfig;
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
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class WXPayEntryActivity extends VActivity implements PayManager.PayCallback, IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";
    private static final String TITLE = "活动详情";

    private static final int PAY_FAIL = 0;
    private static final int PAY_SUCCESS = 1;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.pay_result_img)
    ImageView mPayResultImg;
    @BindView(R.id.pay_result_tip)
    TextView mPayResultTip;
    @BindView(R.id.punch_content_tip)
    TextView mPunchContentTip;
    @BindView(R.id.punch_time_tip)
    TextView mPunchTimeTip;
    @BindView(R.id.invitation_punch_button)
    TextView mInvitationPunchButton;
    @BindView(R.id.share_wechat)
    ImageView mShareWechat;
    @BindView(R.id.share_wechat_circle)
    ImageView mShareWechatCircle;
    @BindView(R.id.repay_punch_button)
    TextView mRepayBtn;
    @BindView(R.id.divider)
    View mDivider;

    /**
     * Created in initData. onNewIntent also calls it, so it relies on initData having run before
     * any new intent arrives.
     */
    private IWXAPI api;
    private AlertDialog mAlartDialog;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Last WeChat errCode from a pay response. It starts at 0, so the repay button does nothing
     * until a non-zero response has been stored.
     */
    private int errCode;

    /**
     * Award amount formatted into the share title. It is read from Prefs in initData, with 1.09
     * used when nothing is stored.
     */
    private float mLastAward;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest pay result before that result is
        // dispatched to onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.log(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Clears the order-update flag on every response. Only updateOrderPaySuccessUI sets it
        // back to true, so it stays true only after a payment the server did not confirm.
        Prefs.put("sp_update_order_pay_success", false);
        // 5: WeChat pay response
        if (resp.getType() == 5) {
            // Stored for onResultButton, which offers a repay only when this value is non-zero.
            errCode = resp.errCode;
            // Any non-zero code is treated as failure without contacting the server. Zero still
            // needs server confirmation before the success layout is shown.
            if (resp.errCode != 0) {
                updateErrorUI();
                // Subscribers receive the raw WeChat error code here, unlike the server-checked
                // paths, which post 0 or -1.
                EventBus.getDefault().post(new PayResultEvent(resp.errCode));
            } else {
                wechatPayCheck();
            }
        }
    }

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
        EventTracker.newEvent("PaymentResult1YExp", TrackEvent.EventType.EXPOSE)
                .put("type", getString(R.string.wechat_pay_failure))
                .put("from", "app端")
                .report();
    }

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
     * Shown when WeChat reported success but the server did not confirm the payment. Besides the
     * layout, it records the flag and the current time in Prefs.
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
        // -1 is the Prefs default when no game number has been stored. Here it is sent to the
        // server unchanged, whereas onResultButton refuses to pay with it.
        int gameNo = Prefs.getInt("game_no", -1);
        // The request runs on the io scheduler and its results are delivered on the main thread,
        // so both consumers below can change views.
        Disposable disposable = ApiClient.getInstance().checkPayStatus(GameConfig.getUserId(), gameNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<ResponseBody, Integer>() {
                    @Override
                    public Integer apply(ResponseBody responseBody) throws Exception {
                        String data = responseBody.string();
                        JSONObject root = new JSONObject(data);
                        // Only errno 10000 with a data object yields is_payed. Otherwise null is
                        // returned, which RxJava 2 rejects in map, so the error consumer runs
                        // instead.
                        if (root.getInt("errno") == 10000 && root.has("data")) {
                            JSONObject obj = root.getJSONObject("data");
                            return obj.getInt("is_payed");
                        }
                        return null;
                    }
                })
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer payResult) throws Exception {
                        LogUtil.log(TAG, "payResult is" + payResult);
                        // An is_payed value of 1 shows the success layout. Any other value shows
                        // the order-update layout.
                        if (payResult == 1) {
                            updateSuccessUI();
                            // Subscribers receive 0 here, the same code WeChat uses for a
                            // completed payment.
                            EventBus.getDefault().post(new PayResultEvent(PAY_FAIL));
                            EventTracker.newEvent("PaymentResult1YExp", TrackEvent.EventType.EXPOSE)
                                    .put("type", getString(R.string.wechat_pay_success))
                                    .put("from", "app端")
                                    .report();
                        } else {
                            updateOrderPaySuccessUI();
                            // -1 tells subscribers that the server did not confirm the payment.
                            EventBus.getDefault().post(new PayResultEvent(-1));
                            EventTracker.newEvent("PaymentResult1YExp", TrackEvent.EventType.EXPOSE)
                                    .put("type", getString(R.string.wechat_pay_order_update))
                                    .put("from", "app端")
                                    .report();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request or a parse error is handled like an unconfirmed
                        // payment: -1 is posted and the order-update layout is shown.
                        EventBus.getDefault().post(new PayResultEvent(-1));
                        updateOrderPaySuccessUI();
                        throwable.printStackTrace();
                    }
                });
        // Kept so that onDestroy can dispose the request if the screen closes before the server
        // answers.
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void onPayError() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in bindUI, closes this screen.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @OnClick(R.id.repay_punch_button)
    public void onResultButton() {
        LogUtil.log(TAG, "onResultButton errCode is " + errCode);
        // The button only acts after a failed response. With errCode 0 the click is ignored.
        if (errCode != 0) {
            int gameNo = Prefs.getInt("game_no", -1);
            if (gameNo != -1) {
                // Restarts payment for the stored game number, with this activity as the callback.
                PayManager.getInstance().pay(this,
                        GameConfig.getUserId(),
                        gameNo,
                        1,
                        this);
                EventTracker.newEvent("Payment1YClk", TrackEvent.EventType.CLICK)
                        .put("from", getString(R.string.wechat_pay_failure))
                        .report();
            } else {
                // With no game number stored, payment cannot be built, so the value is shown and
                // the screen closes.
                ToastUtils.show("参数错误:" + gameNo);
                finish();
            }
        }
    }

    @OnClick(R.id.share_wechat)
    public void shareWechat() {
        // mLastAward fills the format placeholder in the share title. The same title, link and
        // description are used for Moments below.
        ShareHelper.getInstance().shareToWechat(this,
                String.format(getString(R.string.game_share_title), mLastAward),
                ShareConfig.getInstance().getShareUrl(),
                null,
                "坚持早起打卡，你就能知道，早起的人到底有多赚！！！",
                R.drawable.ic_game_share);
        EventTracker.newEvent("share1YwxClk", TrackEvent.EventType.CLICK)
                .put("from", "一元打卡支付成功")
                .report();
    }

    @OnClick(R.id.share_wechat_circle)
    public void shareWechatCircle() {
        ShareHelper.getInstance().shareToMoments(this,
                String.format(getString(R.string.game_share_title), mLastAward),
                ShareConfig.getInstance().getShareUrl(),
                null,
                "坚持早起打卡，你就能知道，早起的人到底有多赚！！！",
                R.drawable.ic_game_share);
        EventTracker.newEvent("share1YwxqClk", TrackEvent.EventType.CLICK)
                .put("from", "一元打卡支付成功")
                .report();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_result_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Must run before any onNewIntent call, which reuses api. handleIntent then routes the
        // launching intent to onResp.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        mLastAward = Prefs.getFloat("sp_game_punch_last_award", 1.09F);
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mToolbar.setTitle(TITLE);
        // The toolbar has to become the support action bar before the up arrow can be enabled
        // through getSupportActionBar.
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes the pending pay-status check so that its consumers no longer update views
        // after destroy.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }
}
