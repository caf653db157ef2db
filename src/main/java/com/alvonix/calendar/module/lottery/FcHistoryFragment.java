/*
 * History fragment for the "3d" lottery type; it shows the shared ticket list through a single
 * ball section and forwards visibility and has-more changes to that section.
 */
package com.alvonix.calendar.module.lottery;

import android.view.View;

import com.belletro.weathercal.R;

public class FcHistoryFragment extends AbstractLotteryFragment {

   private LotteryFc3dBallSection mBallSection;

    @Override
    public int getLayoutId() {
        return R.layout.lottery_3d_history_layout;
    }

    @Override
    public String getType() {
        return "3d";
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Created after super.bindUI because the adapter exists only from then on; the section
        // gets the same mTickets list that loadData fills.
        mBallSection = new LotteryFc3dBallSection(getActivity());
        mBallSection.setData(mTickets);
        mAdapter.addSection(mBallSection);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        mBallSection.setHasMore(hasMore);
    }

    @Override
    public void setListVisible(boolean visible) {
        mBallSection.setListVisible(visible);
    }
}
