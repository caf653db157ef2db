/*
 * Drives the login screen. Each public method reads its input from the attached LoginActivity,
 * checks it, runs an account-service request on the io scheduler and handles the answer on the
 * main thread, adding each subscription through addDisposable. Two handlers see errors: the
 * ResultConsumer's shouldIgnoreError, which for code logins shows server refusals through
 * showApiError, and a trailing Consumer that shows a generic error. Both sign-in paths end in
 * saveUser, which stores the session, posts AccountEvent 0 and starts an account sync.
 */
package com.alvonix.calendar.module.account;

import android.text.TextUtils;

import com.alvonix.calendar.data.account.User;
import com.belletro.weather.data.account.AccountSync;
import com.belletro.weather.module.account.AccountEvent;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.network.ApiException;
import com.belletro.weather.network.ApiParams;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.ResultConsumer;
import com.belletro.weather.util.DeviceUtil;
import com.belletro.weather.util.PhoneNumberUtils;
import com.belletro.weathercal.R;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Signs in with the phone number and the SMS code (or a one-tap token): a number that is no mobile
 * number or a code that is not six digits is refused here, a code the server refuses shows its
 * message; a success keeps the user and token and posts AccountEvent 0.
 */
public class LoginPresenter extends BasePresenter<LoginActivity> {

    /** The sign-in type the one-tap token is sent under. */
    private static final int OAUTH_TYPE_LOCAL_NUMBER = 7;

    /**
     * Shows the mobile-number alert and returns false when PhoneNumberUtils rejects the number;
     * every caller stops on false.
     */
    private boolean checkMobile(String mobile) {
        if (!PhoneNumberUtils.isMobileNumber(mobile)) {
            getView().showErrorAlert(true, R.string.error_alert_input_mobile);
            return false;
        }
        return true;
    }

    /** Asks the server to text a login code to the number typed; the countdown starts once it accepts. */
    public void sendVerifyCode() {
        String mobile = getView().getMobileNumber();
        if (!checkMobile(mobile)) {
            return;
        }
        // Hides any alert left from an earlier attempt before the request starts.
        getView().showErrorAlert(false, 0);
        addDisposable(ApiServiceFactory.getAccountService()
                .requestVerifyCode(mobile, "YOUR_APP_KEY", "shortloginreg", "", "", "",
                        ApiParams.CommonParams.systemInfo, ApiParams.CommonParams.deviceId,
                        ApiParams.CommonParams.appVersion, DeviceUtil.getIMEI(),
                        ApiParams.CommonParams.macAddress, ApiParams.CommonParams.LANGUAGE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultConsumer() {
                    @Override
                    public void onSuccess(Object data) {
                        getView().startCountdown();
                    }

                    @Override
                    public boolean shouldIgnoreError(Throwable error) {
                        // A server refusal (ApiException) shows its message and returns true; any
                        // other error returns false.
                        return showApiError(error);
                    }
                }, new ErrorConsumer()));
    }

    public void login() {
        String mobile = getView().getMobileNumber();
        String code = getView().getVerifyCode();
        if (!checkMobile(mobile)) {
            return;
        }
        // Only exactly six digits pass, so "12345" or "12a456" are refused; the isEmpty check also
        // catches null, on which matches() would throw.
        if (TextUtils.isEmpty(code) || !code.matches("\\d{6}")) {
            getView().showErrorAlert(true, R.string.error_alert_input_code);
            return;
        }
        getView().showErrorAlert(false, 0);
        addDisposable(ApiServiceFactory.getAccountService()
                .loginByCode(mobile, code, "YOUR_APP_KEY", ApiParams.CommonParams.systemInfo,
                        ApiParams.CommonParams.deviceId, ApiParams.CommonParams.appVersion,
                        DeviceUtil.getIMEI(), ApiParams.CommonParams.macAddress, "", "", "", "", true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultConsumer() {
                    @Override
                    public void onSuccess(Object user) {
                        // The cast takes the response data to be a User; the string is the status
                        // label stored for this sign-in path.
                        saveUser((User) user, "手机号登录");
                    }

                    @Override
                    public boolean shouldIgnoreError(Throwable error) {
                        return showApiError(error);
                    }
                }, new ErrorConsumer()));
    }

    /** Signs in with the token of the one-tap (local number) login; a refusal closes the screen. */
    public void loginWithToken(String token) {
        // The token is sent under the sign-in type OAUTH_TYPE_LOCAL_NUMBER; the other arguments
        // are empty or fixed.
        addDisposable(ApiServiceFactory.getAccountService()
                .oauthLogin("", token, "", OAUTH_TYPE_LOCAL_NUMBER, "", "YOUR_APP_KEY", "true",
                        ApiParams.CommonParams.systemInfo, ApiParams.CommonParams.deviceId,
                        ApiParams.CommonParams.appVersion, DeviceUtil.getIMEI(),
                        ApiParams.CommonParams.macAddress, "YOUR_APP_KEY")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultConsumer() {
                    @Override
                    public void onSuccess(Object user) {
                        saveUser((User) user, "本机号码登录");
                    }

                    @Override
                    public boolean shouldIgnoreError(Throwable error) {
                        // Unlike the code paths, any refusal here shows the auth-failed state and
                        // returns true, whatever the error type.
                        getView().showAuthFailed();
                        return true;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Checks isViewAttached because the screen may be gone by the time the
                        // request fails.
                        if (isViewAttached()) {
                            getView().showAuthFailed();
                        }
                    }
                }));
    }

    private boolean showApiError(Throwable error) {
        // Needs the view attached, so a refusal that arrives after the screen is gone returns
        // false.
        if (error instanceof ApiException && isViewAttached()) {
            getView().showErrorAlert(true, error.getMessage());
            return true;
        }
        return false;
    }

    private void saveUser(User user, String status) {
        // The token, user and status are stored before the success screen and the AccountEvent, so
        // listeners of the event already read the new session.
        SessionManager.setToken(user.getSsoToken());
        SessionManager.setUser(user);
        SessionManager.setUserStatus(status);
        if (isViewAttached()) {
            getView().showLoginSuccess();
        }
        // Posted even when the view has detached, so other screens still learn of the sign-in.
        EventBus.getDefault().post(new AccountEvent(0));
        AccountSync.syncAccount();
    }

    /** A request that did not reach the server. */
    private class ErrorConsumer implements Consumer<Throwable> {
        @Override
        public void accept(Throwable throwable) throws Exception {
            if (isViewAttached()) {
                // Any failure that reaches this consumer shows the generic connection error, not a
                // server message.
                getView().showErrorAlert(true, R.string.connect_error);
            }
        }
    }
}
