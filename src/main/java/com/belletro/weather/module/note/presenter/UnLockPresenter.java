/*
 * Removes the note lock for the signed-in user, then clears it on the server. unlockNotes deletes
 * the local encryption record through NoteEncrypt. Only on success does it report success to the
 * view and call pushEncryptToServer. That method sends an empty encrypt value through the same
 * updateEncrypt call that PatternLockPresenter uses to upload a pattern. The upload runs on the io
 * scheduler, and its outcome is only logged.
 */
package com.belletro.weather.module.note.presenter;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.data.NoteCallbacks;
import com.belletro.weather.module.note.data.NoteEncrypt;
import com.belletro.weather.module.note.ui.UnLockWeaActivity;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.LogUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class UnLockPresenter extends BasePresenter<UnLockWeaActivity> {

    private NoteEncrypt noteRepository = new NoteEncrypt();

    /**
     * An empty uid only logs. A failed removal shows nothing and sends nothing to the server.
     */
    public void unlockNotes() {
        String uid = SessionManager.getUid();
        if (TextUtils.isEmpty(uid)) {
            LogUtil.debug("uid error");
            return;
        }
        addDisposable(
                noteRepository.removeEncrypt(uid, new NoteCallbacks.SaveCallback() {
                    @Override
                    public void onSuccess() {
                        getView().finishSuccess();
                        pushEncryptToServer();
                    }

                    @Override
                    public void onFailure() {

                    }
                })
        );
    }

    public void pushEncryptToServer() {
        String token = SessionManager.getToken();
        if (token == null) {
            LogUtil.error("token is null, push encrypt to server");
            return;
        }
        JsonObject obj = new JsonObject();
        // Unlike the pattern upload, the field is sent empty rather than read from NoteCache.
        obj.addProperty("encrypt", "");
        addDisposable(
                ApiServiceFactory.getNoteExtraService().updateEncrypt(token,
                        obj.toString()).subscribeOn(Schedulers.io()).subscribe(new Consumer<Result<Boolean>>() {
                    public void handleResult(Result<Boolean> result) throws Exception {
                        if (result != null && result.getData()) {
                            LogUtil.debug("push encrypt info to server success");
                        }
                    }

                    @Override
                    public void accept(Result<Boolean> result) throws Exception {
                        handleResult(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.error("push encrypt info to server fail");
                    }
                })
        );
    }
}
