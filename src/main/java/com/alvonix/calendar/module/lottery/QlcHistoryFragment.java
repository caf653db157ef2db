/*
 * Shows the qlc lottery history list with four tabs: three weekday filters and an all tab. bindUI
 * labels the tabs, marks the all tab selected and adds a ball section built over the inherited
 * mTickets to the inherited adapter. Each tab click stores its filter in mFilter, moves the
 * selection to that tab and calls initData(null). The base class's hasMore and list-visibility
 * calls are passed on to the ball section.
 */
package com.alvonix.calendar.module.lottery;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weathercal.R;

public class QlcHistoryFragment extends AbstractLotteryFragment {

    @BindView(R.id.week_1)
    TextView week_1;
    @BindView(R.id.week_2)
    TextView week_2;
    @BindView(R.id.week_3)
    TextView week_3;
    @BindView(R.id.all)
    TextView all;

    private LotteryQlcBallSection qlcBallSection;

    @Override
    public int getLayoutId() {
        return R.layout.lottery_ssq_history_layout;
    }

    @Override
    public String getType() {
        return "qlc";
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);


        week_1.setText("一");
        week_2.setText("三");
        week_3.setText("五");
        all.setText("全");
        // The all tab starts selected, and the three weekday tabs start unselected.
        all.setSelected(true);
        qlcBallSection = new LotteryQlcBallSection(getActivity());
        qlcBallSection.setData(mTickets);
        mAdapter.addSection(qlcBallSection);
    }

    @OnClick(R.id.week_1)
    public void onMondaySelected() {
        // The filter is the same character as this tab's label from bindUI, and after any handler
        // exactly one of the four tabs is selected.
        mFilter = "一";
        week_1.setSelected(true);
        week_2.setSelected(false);
        week_3.setSelected(false);
        all.setSelected(false);
        initData(null);
    }

    @OnClick(R.id.week_2)
    public void onWednesdaySelected() {
        mFilter = "三";
        week_1.setSelected(false);
        week_2.setSelected(true);
        week_3.setSelected(false);
        all.setSelected(false);
        initData(null);
    }

    @OnClick(R.id.week_3)
    public void onFridaySelected() {
        mFilter = "五";
        week_1.setSelected(false);
        week_2.setSelected(false);
        week_3.setSelected(true);
        all.setSelected(false);
        initData(null);
    }

    @OnClick(R.id.all)
    public void onAllSelected() {
        // An empty filter stands for the all tab, where no weekday is picked.
        mFilter = "";
        week_1.setSelected(false);
        week_2.setSelected(false);
        week_3.setSelected(false);
        all.setSelected(true);
        initData(null);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // The section is created only in bindUI, so calling this or setListVisible before bindUI
        // throws NullPointerException.
        qlcBallSection.setHasMore(hasMore);
    }

    @Override
    public void setListVisible(boolean visible) {
        qlcBallSection.setListVisible(visible);
    }
}
