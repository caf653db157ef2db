/*
 * Builds the fixed list of account rows for the settings screen, taking each title from the view's
 * string resources.
 */
package com.belletro.weather.module.setting;

import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.widget.row.SettingItem;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

public class SettingPresenter extends BasePresenter<SettingWeaActivity> {
    /**
     * Each row's last argument is the action code that SettingWeaActivity.onSettingClick switches
     * on, so a change on one side needs the same change on the other. The second argument is 1 and
     * the third is empty for every row.
     */
    public List<SettingItem> getItems(){
        SettingItem item0 = new SettingItem(getView().getString(R.string.complete_information), 1, "", 0);
        SettingItem item1 = new SettingItem(getView().getString(R.string.change_phone_num), 1, "", 1);
        SettingItem item2 = new SettingItem(getView().getString(R.string.change_password), 1, "", 2);
        SettingItem item3 = new SettingItem(getView().getString(R.string.logout), 1, "", 4);
        List<SettingItem> list = new ArrayList<>();
        list.add(item0);
        list.add(item1);
        list.add(item2);
        list.add(item3);
        return list;
    }
}
