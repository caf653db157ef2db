/*
 * Shows one year as twelve month items in a grid. init builds a MonthItem per month, with its
 * leading offset for the config's week start and its day count. A tap is looked up in the adapter
 * and passed to the listener as year and month. setup must come before init because init reads the
 * config.
 */
package com.belletro.weather.module.calendar.month;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The twelve months of one year in three columns and four rows; a tap on a month reports it.
 */
public class YearRecyclerView extends RecyclerView {
    private final YearListAdapter adapter;
    private CalendarConfig config;
    private OnMonthSelectedListener listener;

    public YearRecyclerView(Context context) {
        this(context, null);
    }

    public YearRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new YearListAdapter(context);
        // Three columns over twelve items make four rows, matching the h / 4 item height below.
        setLayoutManager(new GridLayoutManager(context, 3));
        setAdapter(adapter.getAdapter());
        adapter.setOnItemClickListener(new BaseMonthAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The listener field is read at tap time, so a listener set later still receives
                // taps.
                MonthItem item = adapter.getItem(position);
                if (listener != null) {
                    listener.onMonthSelected(item.getYear(), item.getMonth());
                }
            }
        });
    }

    void setup(CalendarConfig config) {
        this.config = config;
        adapter.setup(config);
    }

    /** Shows the months of year. */
    void init(int year) {
        List<MonthItem> items = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            items.add(new MonthItem(year, month,
                    CalendarUtils.getMonthViewStartDiff(year, month, config.getWeekStart()),
                    CalendarUtils.getMonthDaysCount(year, month)));
        }
        adapter.setItems(items);
    }

    void setOnMonthSelectedListener(OnMonthSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each row takes a quarter of the view's height so the four rows fill it;
        // notifyDataSetChanged rebinds the items at that height.
        adapter.setItemHeight(h / 4);
        adapter.getAdapter().notifyDataSetChanged();
    }

    public interface OnMonthSelectedListener {
        /** month is 1-based. */
        void onMonthSelected(int year, int month);
    }
}
