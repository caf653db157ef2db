/*
 * Supplies one footer row for the rank list: a share button and a line giving the last seven-day
 * window. Whether sharing works is decided from the session token each time the row is bound. Taps
 * while logged in are reported to analytics and forwarded to the ShareListener. formatDate builds
 * the window from today's date.
 */
package com.belletro.weather.module.note.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class RankBottomSection extends Section {
    private Context mContext;
    private ShareListener shareListener;

    public RankBottomSection(Context context) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_rank_footer).build());
        this.mContext = context;
    }

    public void setShareListener(ShareListener listener) {
        shareListener = listener;
    }

    @Override
    public int getContentItemCount() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Login state is read only at bind time, so after logging in the row must be rebound
        // before the button turns active and stops showing the login toast.
        if (!SessionManager.hasToken()) {
            itemViewHolder.share.setBackgroundResource(R.drawable.share_rank_disable);
            itemViewHolder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToastResource(R.string.note_share_login_hint);
                }
            });
        } else {
            itemViewHolder.share.setBackgroundResource(R.drawable.share_rank_enable);
            itemViewHolder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.obtain("ShareRankingclk", EventLabels.EventTypes.CLICK).send();
                    // shareListener must be set through setShareListener before the user can tap
                    // here.
                    shareListener.onShareClick();
                }
            });
        }

        // The window ends yesterday and starts seven days back: with today as day 100 of the year
        // it runs from day 93 to day 99, both written as year.month.day.
        String endDate = formatDate(-1);
        String startDate = formatDate(-7);
        itemViewHolder.schedule.setText(String.format(mContext.getString(R.string.note_rank_schedule), startDate, endDate));
    }

    public String formatDate(int offset) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries across month and year ends, so an offset of -1 on the first day of
        // a year gives the last day of the previous year.
        calendar.add(Calendar.DAY_OF_YEAR, offset);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        return dateFormat.format(calendar.getTimeInMillis());
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rank_schedule)
        TextView schedule;
        @BindView(R.id.share_rank)
        View share;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    interface ShareListener {
        void onShareClick();
    }
}
