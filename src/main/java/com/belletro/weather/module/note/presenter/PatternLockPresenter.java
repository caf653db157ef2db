/*
 * Saves a note-lock pattern for the signed-in user, then mirrors it to the server. setNotePattern
 * stores the pattern locally through NoteEncrypt. Only on its success callback does it close the
 * view and call pushEncryptToServer. That method reads the pattern from the NoteCache singleton
 * rather than taking it as an argument. Both asynchronous jobs are registered through
 * addDisposable from BasePresenter.
 */
package com.belletro.weather.module.note.presenter;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.cache.NoteCache;
import com.belletro.weather.module.note.data.NoteCallbacks;
import com.belletro.weather.module.note.data.NoteEncrypt;
import com.belletro.weather.module.note.data.NoteStore;
import com.belletro.weather.module.note.ui.SetPatternLockWeaActivity;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.LogUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class PatternLockPresenter extends BasePresenter<SetPatternLockWeaActivity> {

    /**
     * Writes and removes the per-user pattern; here it is used only to save one.
     */
    private NoteEncrypt noteRepository = new NoteEncrypt();
    private NoteStore noteSearchRepository = new NoteStore();

    /**
     * When the session has no user id, this only logs. A failed save leaves the view open and
     * pushes nothing.
     */
    public void setNotePattern(String pattern) {
        String uid = SessionManager.getUid();
        if (TextUtils.isEmpty(uid)) {
            LogUtil.error("uid can't be empty");
            return;
        }
        addDisposable(
                noteRepository.savePattern(uid, pattern, new NoteCallbacks.SaveCallback() {
                    @Override
                    public void onSuccess() {
                        // The view is finished before the upload starts, so the server result
                        // never reaches the screen.
                        getView().finish();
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
        String pattern = NoteCache.getInstance().getNote().getPattern();
        JsonObject obj = new JsonObject();
        // Commas in the stored pattern become ampersands, so "0,3,6" is sent as "0&3&6" inside a
        // JSON body of the form {"encrypt": ...}, passed as a string.
        obj.addProperty("encrypt", pattern.replace(",","&"));

        // Runs on the io scheduler with no observeOn, so both consumers run off the main thread,
        // and they only log.
        addDisposable(
                ApiServiceFactory.getNoteExtraService().updateEncrypt(token,
                        obj.toString()).subscribeOn(Schedulers.io()).subscribe(new Consumer() {
                    // Logs only when the response carries true; a null result is ignored.
                    public void handleResult(Result<Boolean> result) throws Exception {
                        if (result != null && result.getData()) {
                            LogUtil.debug("push encrypt info to server success");
                        }
                    }

                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((Result) o);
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
