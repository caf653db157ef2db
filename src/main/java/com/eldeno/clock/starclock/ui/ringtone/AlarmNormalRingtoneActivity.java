package com.eldeno.clock.starclock.ui.ringtone;

import android.os.Bundle;

import com.eldeno.clock.starclock.R;

/** Picks the alarm's ringtone among the device's own, when the star ringtones can't be had. */
public class AlarmNormalRingtoneActivity extends RingtoneActivity {
    @Override
    protected void addPages(Bundle args) {
        LocalRingtoneFragment local = LocalRingtoneFragment.newInstance();
        local.getArguments().putAll(args);
        pages.add(local);
    }

    @Override
    protected int pageTitle(int position) {
        return R.string.ringtone_tab_local;
    }
}
