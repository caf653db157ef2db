/*
 * Builds the rows of the note settings screen and checks encryption state for a
 * NoteSettingWeaActivity. Row labels come from the activity's strings, so the view must be
 * attached before buildSettingRows runs. setEncryptState reports its result back through
 * onLockSwitchChanged.
 */
package com.belletro.weather.module.note.presenter;

import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.data.NoteCallbacks;
import com.belletro.weather.module.note.data.NoteEncrypt;
import com.belletro.weather.module.note.ui.NoteSettingWeaActivity;
import com.belletro.weather.widget.row.SettingItem;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

public class NoteSettingPresenter extends BasePresenter<NoteSettingWeaActivity> {
    private NoteEncrypt notebookRepository = new NoteEncrypt();

    public List<SettingItem> buildSettingRows() {
        List<SettingItem> rows = new ArrayList<>();
        // Every row shares the values 1, an empty string and 5; only the fourth argument differs
        // (0, 1, 9, 10, 2). Rows are returned in insertion order, so feedback is last even though
        // its value is 2.
        SettingItem encrypt = new SettingItem(getView().getString(R.string.note_encrypt), 1, "", 0, 5);
        SettingItem remind = new SettingItem(getView().getString(R.string.note_remind), 1, "", 1, 5);
        SettingItem signature = new SettingItem(getView().getString(R.string.note_personal_signature), 1, "", 9, 5);
        SettingItem homeCardBg = new SettingItem(getView().getString(R.string.note_home_card_bg), 1, "", 10, 5);
        SettingItem feedback = new SettingItem(getView().getString(R.string.note_feed_back), 1, "", 2, 5);
        rows.add(encrypt);
        rows.add(remind);
        rows.add(signature);
        rows.add(homeCardBg);
        rows.add(feedback);
        return rows;
    }

    public void setEncryptState(String id, final boolean isEncrypted) {
        // Success and failure both notify the view and differ only in the first flag; isEncrypted
        // is passed through unchanged.
        addDisposable(notebookRepository.checkEncrypted(id, new NoteCallbacks.SaveCallback() {

            @Override
            public void onSuccess() {
                getView().onLockSwitchChanged(true, isEncrypted);
            }

            @Override
            public void onFailure() {
                getView().onLockSwitchChanged(false, isEncrypted);
            }
        }));
    }

}
