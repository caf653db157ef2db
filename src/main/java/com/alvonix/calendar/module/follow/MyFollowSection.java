/*
 * Shows a list of Movie items as a RecyclerView section whose look depends on a mode string fixed
 * at construction. With "daily" each row shows the mark and a follow button, and the header offers
 * a more link. Any other value shows the alarm time instead and hides the follow button and the
 * more link. setData decides whether the header and footer appear, while bindItem and bindHeader
 * read mType and the list each time they bind. Row and ticket clicks open other activities through
 * the activity given to the constructor.
 */
package com.alvonix.calendar.module.follow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weathercal.R;
import com.belletro.weather.App;
import com.alvonix.calendar.data.follow.Movie;
import com.belletro.weather.module.browser.PlayActivity;
import com.alvonix.calendar.module.follow.more.MoreMovieActivity;
import com.alvonix.calendar.module.homepage.ui.MoviePageActivity;
import com.alvonix.calendar.util.ImageOptions;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.SectionConfig;

import java.util.List;

public class MyFollowSection extends BaseSectionAdapter<Movie> {
    public static final String TAG = "MyFollowSection";
    public static final String TYPE_FOLLOW = "follow";
    public static final String TYPE_DAILY = "daily";
    private Activity mActivity;
    /**
     * Compared only against TYPE_DAILY, so TYPE_FOLLOW and any other string take the same path.
     */
    private String mType;
    /**
     * Null until setSourcePage is called. The row click handler reads it at click time, so a later
     * set still applies to rows already bound.
     */
    private String sourcePage;

    public MyFollowSection(Activity activity, String type) {
        super(new SectionConfig.SectionBuilder(R.layout.item_follow_section)
                .headerLayout(R.layout.item_daily_section_header)
                .footerLayout(R.layout.item_home_page_margin_layout)
                .build());
        mActivity = activity;
        mType = type;
        // Header and footer stay off until setData receives a non-empty list.
        setHasHeader(false);
        setHasFooter(false);
    }

    @Override
    public void setData(List<Movie> data) {
        super.setData(data);
        // Recomputed on each setData, so passing null or an empty list hides the header and footer
        // again.
        setHasHeader(mDataList != null && mDataList.size() > 0);
        setHasFooter(mDataList != null && mDataList.size() > 0);
    }

    @Override
    public int getItemCount() {
        // Counts rows only, with no cap; a null list gives 0.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final Movie movie = mDataList.get(position);
        Glide.with(mActivity).load(movie.getVerticalUrl())
                .apply(ImageOptions.defaultOptions())
                .apply(ImageOptions.roundedCorners(6))
                .into(itemHolder.image);
        itemHolder.title.setText(movie.getName());
        itemHolder.type.setText(movie.getMovieType());
        // The cast drops any fraction from getMark before it fills the localized template, e.g.
        // 8.7 is shown as 8.
        itemHolder.mark.setText(String.format(App.instance.getString(R.string.mark_number_film), (int) movie.getMark()));
        itemHolder.performer.setText(movie.getPerformer());
        // Both branches set every view they toggle because holders are recycled, and a row bound
        // in one mode must not keep the visibility of the other. Time and mark use INVISIBLE so
        // their space is kept, while the follow button uses GONE.
        if (TYPE_DAILY.equals(mType)) {
            itemHolder.mark.setVisibility(View.VISIBLE);
            itemHolder.mTimeTitle.setVisibility(View.INVISIBLE);
            itemHolder.time.setVisibility(View.INVISIBLE);
            itemHolder.follow.setVisibility(View.VISIBLE);
            itemHolder.follow.setFollowable(movie);
            itemHolder.follow.setState(movie.getStatus());
        } else {
            itemHolder.mark.setVisibility(View.INVISIBLE);
            itemHolder.mTimeTitle.setVisibility(View.VISIBLE);
            itemHolder.time.setVisibility(View.VISIBLE);
            itemHolder.time.setText(movie.getAlarmTime());
            itemHolder.follow.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind, so a recycled row opens the movie it now shows,
        // held in the final local.
        itemHolder.ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayActivity.start(mActivity, movie.getBookUrl(), movie.getName());
            }
        });
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoviePageActivity.launch(mActivity, movie.getFollowId(), movie.getCategoryId(), sourcePage);
            }
        });
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        // Uses the same mode test as bindItem to pick the header title. Only the daily header
        // shows more, which opens MoreMovieActivity with a fixed source label.
        if (TYPE_DAILY.equals(mType)) {
            headerHolder.mTitle.setText(mActivity.getString(R.string.daily_recommend_movie));
            headerHolder.mMore.setVisibility(View.VISIBLE);
            headerHolder.mMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoreMovieActivity.launchFromSource(mActivity, "日历首页电影推荐");
                }
            });
        } else {
            headerHolder.mTitle.setText(mActivity.getString(R.string.my_subscribed_movie));
            headerHolder.mMore.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.more)
        TextView mMore;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.type)
        TextView type;
        @BindView(R.id.performer)
        TextView performer;
        @BindView(R.id.mark)
        TextView mark;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.follow)
        FollowButton follow;
        @BindView(R.id.ticket)
        TextView ticket;
        @BindView(R.id.time_title)
        TextView mTimeTitle;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }
}
