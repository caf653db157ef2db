/*
 * Sends the chosen signature type to the server for the signed-in user and only logs the outcome.
 * The JSON body has one property, signature, set to the given int, and it goes through the extra
 * service's updateEncrypt call.
 */
package com.belletro.weather.module.note.presenter;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.ui.NoteSignatureSetWeaActivity;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.LogUtil;

import io.reactivex.functions.Consumer;

public class NoteSignaturePresenter extends BasePresenter<NoteSignatureSetWeaActivity> {

    public void uploadSignature(final int type) {
        String token = SessionManager.getToken();
        // Without a token nothing is sent, and the caller gets no signal beyond the debug log.
        if (TextUtils.isEmpty(token)) {
            LogUtil.debug("token is null, save signature fail");
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("signature", type);
        // No observeOn is applied, so both consumers run on the io scheduler. That works only
        // because they log and never touch the view.
        addDisposable(ApiServiceFactory.getNoteExtraService().updateEncrypt(token, body.toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<Result<Boolean>>() {
                    @Override
                    public void accept(Result<Boolean> result) throws Exception {
                        handleResult(result);
                    }

                    public void handleResult(Result<Boolean> result) throws Exception {
                        // Success is logged only when the result is non-null and its data is true.
                        if (result != null && result.getData()) {
                            LogUtil.debug("push signature info to server success");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.error("push signature info to server fail");
                    }
                }));
    }

}
