/*
 * Re-authenticates the user with an SMS code. requestLoginCode asks the account service to send a
 * code and starts the view's countdown. loginWithCode exchanges the typed code for a User, and
 * saveUser then clears the cached note and, if the SSO token changed, installs the new session.
 * removeNotePattern clears the local note lock for a uid and then sends the view to pattern setup.
 * Network calls run on the io scheduler and deliver on the main thread; API errors are shown on
 * the view through shouldIgnoreError, and other errors are only printed.
 */
package com.belletro.weather.module.note.presenter;

import android.text.TextUtils;

import com.belletro.weather.data.account.AccountSync;
import com.belletro.weather.module.account.AccountEvent;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.cache.NoteCache;
import com.belletro.weather.module.note.data.NoteCallbacks;
import com.belletro.weather.module.note.data.NoteEncrypt;
import com.belletro.weather.module.note.ui.ReLoginWeaActivity;
import com.belletro.weather.network.ApiException;
import com.belletro.weather.network.ApiParams;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.ResultConsumer;
import com.belletro.weather.util.DeviceUtil;
import com.belletro.weather.util.LogUtil;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.account.User;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ReLoginPresenter extends BasePresenter<ReLoginWeaActivity> {

    /**
     * Local encryption store, used here only to drop a user's lock.
     */
    private NoteEncrypt noteRepository = new NoteEncrypt();

    /**
     * The username argument is sent as is. Only the code read from the view is checked, and an
     * empty code shows an inline error without sending any request.
     */
    public void loginWithCode(String username) {

        String code = getView().getSmsCode();

        if (TextUtils.isEmpty(code)) {
            getView().showErrorResId(true, R.string.error_alert_input_code);
            return;
        }

        // Positional arguments follow the service signature: the username and code, a fixed key
        // string, device and version values from ApiParams.CommonParams, the IMEI and MAC address,
        // four empty strings and a final true flag.
        addDisposable(
                ApiServiceFactory.getAccountService()
                        .loginByCode(username, code,
                                "YOUR_APP_KEY",
                                ApiParams.CommonParams.systemInfo,
                                ApiParams.CommonParams.deviceId,
                                ApiParams.CommonParams.appVersion,
                                DeviceUtil.getIMEI(),
                                ApiParams.CommonParams.macAddress,
                                "", "", "", "", true)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResultConsumer() {
                            @Override
                            public void onSuccess(Object o) {
                                onUser((User) o);
                            }

                            // The cast is needed because the raw ResultConsumer hands over Object.
                            public void onUser(User user) {
                                saveUser(user);
                            }

                            // An ApiException has its message shown and returns true to mark it
                            // handled. Any other error returns false and is left to
                            // ResultConsumer.
                            @Override
                            public boolean shouldIgnoreError(Throwable error) {
                                if (error instanceof ApiException) {
                                    ApiException apiException = (ApiException) error;
                                    getView().showErrorMessage(true, apiException.getMessage());
                                    return true;
                                }
                                return false;
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        })
        );
    }

    /**
     * Clears the cached note on every successful login, even when the token is unchanged. Only
     * when the returned SSO token differs from the stored one does it save the token and user,
     * post AccountEvent(0) on the default EventBus, record a fixed login status label and start an
     * account sync. Logging in again with the same token therefore changes nothing but the cache.
     */
    private void saveUser(User user) {
        NoteCache.getInstance().setNote(null);
        if (!TextUtils.equals(SessionManager.getToken(), user.getSsoToken())) {
            SessionManager.setToken(user.getSsoToken());
            SessionManager.setUser(user);
            EventBus.getDefault().post(new AccountEvent(0));
            SessionManager.setUserStatus("手机号登录");
            AccountSync.syncAccount();
        }
    }

    /**
     * Sends a verification request with the fixed type string "shortloginreg" plus the device
     * parameters. On success the view starts its countdown; API errors are shown as in
     * loginWithCode.
     */
    public void requestLoginCode(String username) {
        addDisposable(
                ApiServiceFactory.getAccountService()
                        .requestVerifyCode(username,
                                "YOUR_APP_KEY",
                                "shortloginreg",
                                "",
                                "",
                                "",
                                ApiParams.CommonParams.systemInfo,
                                ApiParams.CommonParams.deviceId,
                                ApiParams.CommonParams.appVersion,
                                DeviceUtil.getIMEI(),
                                ApiParams.CommonParams.macAddress,
                                ApiParams.CommonParams.LANGUAGE)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResultConsumer() {
                            @Override
                            public boolean shouldIgnoreError(Throwable error) {
                                if (error instanceof ApiException) {
                                    ApiException apiException = (ApiException) error;
                                    getView().showErrorMessage(true, apiException.getMessage());
                                    return true;
                                }
                                return false;
                            }

                            @Override
                            public void onSuccess(Object user) {
                                getView().startCountDown();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        })
        );
    }

    /**
     * An empty uid only logs, and a failed removal leaves the view where it is. On success the
     * view moves to the pattern lock screen.
     */
    public void removeNotePattern(String uid) {
        if (TextUtils.isEmpty(uid)) {
            LogUtil.debug("uid error");
            return;
        }
        addDisposable(
                noteRepository.removeEncrypt(uid, new NoteCallbacks.SaveCallback() {
                    @Override
                    public void onSuccess() {
                        getView().goToPatternLock();
                    }

                    @Override
                    public void onFailure() {

                    }
                })
        );
    }
}
