/*
 * Saves the user's chosen note card type to the server for the current session. The presenter
 * builds a one-field JSON body holding the card type and sends it, with the session token, through
 * the note extra service on the io scheduler. The result is only logged, and the bound activity is
 * never called back, so the screen gets no success or failure signal from here.
 */
package com.belletro.weather.module.note.presenter;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.ui.NoteCardBgSetWeaActivity;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.LogUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds no state of its own; the only request it starts is tracked through addDisposable.
 */
public class NoteCardBgSetPresenter extends BasePresenter<NoteCardBgSetWeaActivity> {

    /**
     * Does nothing but log when no token exists, so the server call needs a signed-in session.
     */
    public void saveCardType(int cardType){
        final String token = SessionManager.getToken();
        if (TextUtils.isEmpty(token)){
            LogUtil.debug("token is null, save card type fail");
            return;
        }
        // The body is the JSON text {"cardtype":N}. For example, cardType 3 becomes
        // {"cardtype":3}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cardtype", cardType);
        // There is no observeOn, so both consumers below run on an io thread and must not touch
        // the view.
        addDisposable(ApiServiceFactory.getNoteExtraService()
            .updateEncrypt(token, jsonObject.toString())
                .subscribeOn(Schedulers.io())
            .subscribe(new Consumer<Result<Boolean>>() {
                @Override
                public void accept(Result<Boolean> booleanResult) throws Exception {
                    // Success is logged only when a result arrives and its data is true.
                    if (booleanResult != null && booleanResult.getData()){
                        LogUtil.debug("push card type info to server success");
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    LogUtil.error("push card type info to server fail");
                }
            }));
    }
}
