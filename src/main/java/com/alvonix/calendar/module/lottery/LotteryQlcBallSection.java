package com.alvonix.calendar.module.lottery;

import android.app.Activity;

/** The seven-number lottery (seven numbers and a special one): its draws, one row each. */
public class LotteryQlcBallSection extends LotteryBallSection {
    public LotteryQlcBallSection(Activity activity) {
        super(activity);
    }
}
