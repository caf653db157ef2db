package com.alvonix.calendar.module.lottery;

import android.app.Activity;

/** The double colour ball (six red numbers and a blue one): its draws, one row each. */
public class LotterySsqBallSection extends LotteryBallSection {
    public LotterySsqBallSection(Activity activity) {
        super(activity);
    }
}
