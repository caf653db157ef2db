/*
 * Presenter for the remind tab's fragment that only records, through markLoaded, that loading
 * happened.
 */
package com.belletro.weather.module.remind.tab;

import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.remind.RemindWeaFragment;

public class RemindTabPresenter extends BasePresenter<RemindWeaFragment>{

    private boolean loaded;

    public void markLoaded() {
        loaded = true;
    }
}
