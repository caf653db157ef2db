/*
 * Binds each MonthItem to one item of the year grid, consisting of a YearView showing that month
 * and a TextView with its name. setup() must be called before any holder is created, because each
 * holder hands the config to its YearView once, at creation. On every bind the item height from
 * setItemHeight() is applied and the scheme data, colors and sizes are copied from the config into
 * the views.
 */
package com.belletro.weather.module.calendar.month;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belletro.weathercal.R;

final class YearListAdapter extends BaseMonthAdapter<MonthItem> {
    private int mItemHeight;

    private int itemSpacing;

    private CalendarConfig config;

    YearListAdapter(Context context) {
        super(context);
        itemSpacing = CalendarUtils.dpToPx(context, 36.0F);
    }

    void setup(CalendarConfig config) {
        this.config = config;
    }

    void setItemHeight(int height) {
        this.mItemHeight = height;
    }

    @Override
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes the config held at this moment, so setup() has to come before the RecyclerView
        // creates any holders.
        return new YearViewHolder(mInflater.inflate(R.layout.view_item_list_year, parent, false), config);
    }

    @Override
    void onBindViewHolder(RecyclerView.ViewHolder holder, MonthItem item, int position) {
        YearViewHolder vh = (YearViewHolder) holder;
        // The height is written on every bind, so recycled items also pick up a height changed
        // later through setItemHeight().
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) vh.itemView.getLayoutParams();
        params.height = mItemHeight;
        vh.itemView.setLayoutParams(params);

        YearView yearView = vh.yearView;
        // The schemes list is re-read from the config on each bind, so a newly assigned list shows
        // on the next rebind.
        yearView.setSchemes(config.schemes);
        yearView.setSchemeColor(config.getCurrentDayColor());
        yearView.setTextStyle(config.getSchemeTextSize(), config.getWorkdayTextColor());
        yearView.initMonth(item.getOffset(), item.getCount(), item.getYear(), item.getMonth());
        // Months are 1-based and the string array is 0-based: month 1 reads index 0 and month 12
        // reads index 11.
        vh.monthText.setText(mContext.getResources().getStringArray(R.array.month_string_array)[item.getMonth() - 1]);
        vh.monthText.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.getLunarTextSize());
        vh.monthText.setTextColor(config.getWeekendTextColor());
    }

    private static class YearViewHolder extends RecyclerView.ViewHolder {
        YearView yearView;
        TextView monthText;

        YearViewHolder(View itemView, CalendarConfig config) {
            super(itemView);
            yearView = (YearView) itemView.findViewById(R.id.selectView);
            yearView.setup(config);
            monthText = (TextView) itemView.findViewById(R.id.tv_month);
        }
    }
}
