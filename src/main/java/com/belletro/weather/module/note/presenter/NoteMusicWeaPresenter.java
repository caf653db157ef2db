/*
 * Saves a chosen music item through MusicRepository, then reports either the stored music id or a
 * failure back to NoteMusicWeaActivity. The save's subscription is added to the presenter's
 * disposables.
 */
package com.belletro.weather.module.note.presenter;

import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.data.Music;
import com.belletro.weather.module.note.data.MusicRepository;
import com.belletro.weather.module.note.data.NoteCallbacks;
import com.belletro.weather.module.note.ui.NoteMusicWeaActivity;

/**
 * @description: presenter for NoteMusicWeaActivity
 */

public class NoteMusicWeaPresenter extends BasePresenter<NoteMusicWeaActivity> {

    private MusicRepository musicStore = new MusicRepository();

    /**
     * Returns at once; the view hears the outcome only through onMusicIdReady or onMusicSetFail.
     */
    public void bindMusic(Music music) {
        addDisposable(musicStore.saveMusic(music, new NoteCallbacks.ResultIdCallback() {
            @Override
            public void onSaved(long musicId) {
                getView().onMusicIdReady(musicId);
            }

            @Override
            public void onFailure() {
                getView().onMusicSetFail();
            }
        }));
    }
}
