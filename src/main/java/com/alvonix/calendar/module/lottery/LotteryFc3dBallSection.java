package com.alvonix.calendar.module.lottery;

import android.app.Activity;

/** The 3D lottery (three digits): its draws, one row each. */
public class LotteryFc3dBallSection extends LotteryBallSection {
    public LotteryFc3dBallSection(Activity activity) {
        super(activity);
    }
}
