/*
 * Shows the ssq lottery history list with three weekday tabs and an all tab, using the same layout
 * as the qlc screen. bindUI gives the tabs the ssq weekday labels, marks all selected and adds a
 * ball section over the inherited mTickets to the inherited adapter. Each tab click sets mFilter,
 * selects only that tab and calls initData(null). The hasMore and list-visibility calls from the
 * base class are forwarded to the section.
 */
package com.alvonix.calendar.module.lottery;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weathercal.R;

public class SsqHistoryFragment extends AbstractLotteryFragment {

    @BindView(R.id.week_1)
    TextView week_1;
    @BindView(R.id.week_2)
    TextView week_2;
    @BindView(R.id.week_3)
    TextView week_3;
    @BindView(R.id.all)
    TextView all;

    private LotterySsqBallSection ssqBallSection;

    @Override
    public int getLayoutId() {
        return R.layout.lottery_ssq_history_layout;
    }

    @Override
    public String getType() {
        return "ssq";
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);


        week_1.setText("二");
        week_2.setText("四");
        week_3.setText("日");
        all.setText("全");
        // At start only the all tab is selected.
        all.setSelected(true);
        ssqBallSection = new LotterySsqBallSection(getActivity());
        ssqBallSection.setData(mTickets);
        mAdapter.addSection(ssqBallSection);
    }

    @OnClick(R.id.week_1)
    public void onTuesdaySelected() {
        // The filter equals this tab's label set in bindUI, and the other three tabs are cleared
        // so only one stays selected.
        mFilter = "二";
        week_1.setSelected(true);
        week_2.setSelected(false);
        week_3.setSelected(false);
        all.setSelected(false);
        initData(null);
    }

    @OnClick(R.id.week_2)
    public void onThursdaySelected() {
        mFilter = "四";
        week_1.setSelected(false);
        week_2.setSelected(true);
        week_3.setSelected(false);
        all.setSelected(false);
        initData(null);
    }

    @OnClick(R.id.week_3)
    public void onSundaySelected() {
        mFilter = "日";
        week_1.setSelected(false);
        week_2.setSelected(false);
        week_3.setSelected(true);
        all.setSelected(false);
        initData(null);
    }

    @OnClick(R.id.all)
    public void onAllSelected() {
        // The empty string is the filter value for the all tab.
        mFilter = "";
        week_1.setSelected(false);
        week_2.setSelected(false);
        week_3.setSelected(false);
        all.setSelected(true);
        initData(null);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // ssqBallSection is set only in bindUI, so this and setListVisible throw
        // NullPointerException if called before it.
        ssqBallSection.setHasMore(hasMore);
    }

    @Override
    public void setListVisible(boolean visible) {
        ssqBallSection.setListVisible(visible);
    }
}
