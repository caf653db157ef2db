/*
 * Holds a list of lottery tickets and shows one row per ticket, with a footer whose text depends
 * on the has-more flag. The list and the flag are set from outside and only read when rows are
 * bound, so new data shows once the section is rebound.
 */
package com.alvonix.calendar.module.lottery;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvonix.calendar.bean.LotteryTicket;
import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

import java.util.ArrayList;

/**
 * The draws of one lottery history page, one row a draw (issue, date and weekday, the drawn
 * numbers and the special ones), with a footer that tells whether more pages follow.
 */
abstract class LotteryBallSection extends BaseSection {
    private final Activity mActivity;
    /**
     * Starts empty so the count is 0 before any setData call.
     */
    private ArrayList<LotteryTicket> mTickets = new ArrayList<>();
    private boolean mHasMore;

    LotteryBallSection(Activity activity) {
        super(new SectionConfig.SectionBuilder(R.layout.lottery_ball_item)
                .footerLayout(R.layout.lottery_ball_footer).build());
        mActivity = activity;
    }

    /** The list the fragment fills page by page; the section shows it as it stands. */
    public void setData(ArrayList<LotteryTicket> tickets) {
        // Keeps the caller's list itself, so tickets the caller appends later are counted without
        // another call.
        mTickets = tickets;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public void setListVisible(boolean visible) {
        setVisible(visible);
    }

    @Override
    public int getContentItemCount() {
        return mTickets.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        LotteryTicket ticket = mTickets.get(position);
        // The date cell joins date and weekday with a space, and shows the date alone when the
        // weekday is null.
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.lottery_issue)).setText(
                mActivity.getString(R.string.lottery_issue, ticket.issue));
        ((TextView) view.findViewById(R.id.lottery_date)).setText(
                ticket.week == null ? ticket.date : ticket.date + " " + ticket.week);
        ((TextView) view.findViewById(R.id.lottery_red)).setText(ticket.red);
        TextView blue = view.findViewById(R.id.lottery_blue);
        blue.setText(ticket.blue);
        // A ticket without special numbers hides that cell, so a recycled row drops the previous
        // ticket's value.
        blue.setVisibility(ticket.blue == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * Shows the loading text while more pages are expected, and the no-more text once they run
     * out.
     */
    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
        ((TextView) holder.itemView).setText(mHasMore ? R.string.lottery_loading_more : R.string.more_footer_no_more);
    }
}
