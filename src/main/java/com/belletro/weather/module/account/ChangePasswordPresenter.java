/*
 * Drives the change-password screen. changePassword sends the verification code and new password
 * read from the view, together with the session token. requestPasswordReset asks the server to
 * send a reset code to the stored user's mobile. Both requests run on the io scheduler and report
 * back on the Android main thread, where the view methods are called. Each registers its
 * Disposable through addDisposable, so detachView clears it along with the attached view.
 */
package com.belletro.weather.module.account;

import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.network.ApiParams;
import com.belletro.weather.network.ApiException;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.ResultConsumer;
import com.belletro.weather.util.DeviceUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class ChangePasswordPresenter extends BasePresenter<ChangePasswordActivity> {

    public void changePassword() {
        // Code and password are read once, before the request is built, so edits made while it is
        // in flight are not sent.
        final String code = getView().getVerifyCode();
        final String pwd = getView().getPassword();
        Disposable d = ApiServiceFactory.getAccountService().changePassword(SessionManager.getToken(), code, pwd, "YOUR_PLAT_ID").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultConsumer<Object>() {
            @Override
            public void onSuccess(Object o) {
                getView().onChangeSuccess();
                // The event is posted after the view has been told of success; 5 is the event code
                // this outcome uses.
                EventBus.getDefault().post(new AccountEvent(5));
            }

            @Override
            public boolean shouldIgnoreError(Throwable t) {
                // Only an ApiException has its message shown through showError(true, ...), and
                // only then is true returned; any other Throwable returns false.
                if (t instanceof ApiException) {
                    getView().showError(true, ((ApiException) t).getMessage());
                    return true;
                }

                return false;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors that reach this consumer are only printed; nothing is shown to the user
                // here.
                throwable.printStackTrace();
            }
        });

        addDisposable(d);
    }

    public void requestPasswordReset() {
        // Reads the mobile from the cached or stored User. It is sent with the "resetpwd" purpose
        // and three empty strings, ahead of the common device parameters and the IMEI.
        String mobile = SessionManager.getUser().getMobile();
        Disposable d = ApiServiceFactory.getAccountService().requestVerifyCode(mobile, "YOUR_PLAT_ID", "resetpwd", "", "", "", ApiParams.CommonParams.systemInfo, ApiParams.CommonParams.deviceId,
                ApiParams.CommonParams.appVersion, DeviceUtil.getIMEI(), ApiParams.CommonParams.macAddress, ApiParams.CommonParams.LANGUAGE).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultConsumer<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // The countdown starts only after the server accepts the request.
                        getView().startVerifyCountdown();
                    }

                    @Override
                    public boolean shouldIgnoreError(Throwable t) {
                        if (t instanceof ApiException) {
                            getView().showError(true, ((ApiException) t).getMessage());
                            return true;
                        }

                        return false;
                    }
                }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });

        addDisposable(d);
    }
}
