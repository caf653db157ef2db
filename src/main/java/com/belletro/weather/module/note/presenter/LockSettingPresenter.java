/*
 * Builds the two fixed rows of the note lock settings screen: change the lock and turn the lock
 * off.
 */
package com.belletro.weather.module.note.presenter;

import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.ui.LockSettingActivity;
import com.belletro.weather.widget.row.SettingItem;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

public class LockSettingPresenter extends BasePresenter<LockSettingActivity> {

    /**
     * The rows share the same numbers and empty value text; they differ only in title and in the
     * fourth argument, 3 and 4.
     */
    public List<SettingItem> buildRows() {
        List<SettingItem> settingItemList = new ArrayList<>();
        SettingItem more = new SettingItem(
                getView().getString(R.string.note_modify_lock),
                1,
                "",
                3,
                5);
        SettingItem seeLock = new SettingItem(
                getView().getString(R.string.note_close_lock),
                1,
                "",
                4,
                5);

        settingItemList.add(more);
        settingItemList.add(seeLock);
        return settingItemList;
    }

}
