/*
 * Shows the female cycle's coming days for one of four time tabs. The constructor inflates the
 * layout, binds the views, wires each tab row's click to selectTab with that tab's index, and
 * selects today. selectTab keeps the chosen tab in selectedTab, moves the underline, and asks
 * FemaleModeManager.upcoming for that tab's day range counted from now. It then replaces the days
 * list of the one DayAdapter, which turns each CycleDay into a row with its date and kind label.
 */
package com.alvonix.calendar.module.calendar.female;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvonix.calendar.util.DateUtils;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The female mode's reminders: the cycle's coming days (period start and end, ovulation) under
 * four time tabs, today, tomorrow, the next seven days and later; the tab picked is underlined
 * and its days are listed, or an empty note shows.
 */
public class FemaleRemindView extends FrameLayout {
    /**
     * These values are indexes into the underline array and the firstDay and lastDay arrays in
     * selectTab, and they match the order of the click wiring, so they must stay 0 to 3 in this
     * order.
     */
    public static final int TAB_TODAY = 0;
    public static final int TAB_TOMORROW = 1;
    public static final int TAB_SEVEN_DAYS = 2;
    public static final int TAB_LATER = 3;

    /** How far "later" reaches, in days. */
    private static final int LATER_DAYS = 90;

    @BindView(R.id.remind_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.remind_time_today_layout)
    LinearLayout todayContainer;
    @BindView(R.id.remind_time_tomorrow_layout)
    LinearLayout tomorrowContainer;
    @BindView(R.id.remind_time_seven_day_layout)
    LinearLayout sevenDayContainer;
    @BindView(R.id.remind_time_later_layout)
    LinearLayout laterContainer;
    @BindView(R.id.remind_time_layout)
    LinearLayout timeLayout;
    @BindView(R.id.remind_time_today_line)
    ImageView todayLineImg;
    @BindView(R.id.remind_time_tomorrow_line)
    ImageView tomorrowLineImg;
    @BindView(R.id.remind_time_seven_day_line)
    ImageView sevenDayLineImg;
    @BindView(R.id.remind_time_later_line)
    ImageView laterLineImg;
    @BindView(R.id.remind_time_empty_layout)
    LinearLayout timeEmptyLayout;
    @BindView(R.id.remind_scrollview)
    ScrollView allScrollView;

    /**
     * The only adapter the list has; selectTab swaps its days list instead of building a new
     * adapter.
     */
    private final DayAdapter adapter = new DayAdapter();
    /**
     * Kept so FemaleRemindFragment can select the same tab again on resume and recount its days.
     */
    private int selectedTab = TAB_TODAY;

    public FemaleRemindView(Context context) {
        this(context, null);
    }

    public FemaleRemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before ButterKnife.bind, because the bound fields are looked up in the views
        // this adds.
        inflate(context, R.layout.female_remind_view, this);
        ButterKnife.bind(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Array order follows the TAB_ constants, so index i is the tab number passed to
        // selectTab.
        LinearLayout[] tabs = {todayContainer, tomorrowContainer, sevenDayContainer, laterContainer};
        for (int i = 0; i < tabs.length; i++) {
            final int tab = i;
            tabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
        }
        // Fills the list while the view is being built, so the first frame already shows today's
        // days or the empty note.
        selectTab(TAB_TODAY);
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    /** Underlines the tab and lists its days, counted from today (the settings may have changed). */
    public void selectTab(int tab) {
        selectedTab = tab;
        ImageView[] lines = {todayLineImg, tomorrowLineImg, sevenDayLineImg, laterLineImg};
        for (int i = 0; i < lines.length; i++) {
            lines[i].setVisibility(i == tab ? VISIBLE : INVISIBLE);
        }
        // Day offsets from today, both inclusive. For TAB_SEVEN_DAYS the range starts 2 days ahead
        // and runs 6 - 2 + 1 = 5 days. For TAB_LATER it starts 7 days ahead and runs 90 - 7 + 1 =
        // 84 days. A tab outside 0 to 3 throws ArrayIndexOutOfBoundsException here, after
        // selectedTab has already been stored.
        int[] firstDay = {0, 1, 2, 7};
        int[] lastDay = {0, 1, 6, LATER_DAYS};
        // The current time of day is kept here; upcoming moves it back to the start of the day.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, firstDay[tab]);
        adapter.days = FemaleModeManager.upcoming(from, lastDay[tab] - firstDay[tab] + 1);
        adapter.notifyDataSetChanged();
        // An empty range hides the list and shows the empty layout instead.
        boolean empty = adapter.days.isEmpty();
        recyclerView.setVisibility(empty ? GONE : VISIBLE);
        timeEmptyLayout.setVisibility(empty ? VISIBLE : GONE);
    }

    private class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<FemaleModeManager.CycleDay> days = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with no parent drops the row's layout params, so the next line gives it
            // full width and content height.
            View row = inflate(parent.getContext(), R.layout.female_remind_item, null);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
            // hold the row.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FemaleModeManager.CycleDay day = days.get(position);
            // A CycleDay's kind picks its label: PERIOD_START 0, PERIOD_END 1, OVULATION 2.
            int[] names = {R.string.female_period_start, R.string.female_period_end, R.string.female_ovulation};
            ((TextView) holder.itemView.findViewById(R.id.female_remind_date)).setText(DateUtils.formatDate(day.date, "M月d日"));
            ((TextView) holder.itemView.findViewById(R.id.female_remind_title)).setText(names[day.kind]);
        }

        @Override
        public int getItemCount() {
            return days.size();
        }
    }
}
