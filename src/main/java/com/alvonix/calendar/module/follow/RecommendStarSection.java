/*
 * Presents at most maxCount Star items as a RecyclerView section under a header with title, more
 * and refresh controls. setCategory supplies both the list and the category that the more link
 * needs, and it switches the header on. getItemCount then caps how many rows are bound. Each row
 * shows a follow button and a birthday cue, and it opens the star page unless the star's status is
 * -1. Refresh clicks are handed to the RecommendRefreshListener.
 */
package com.alvonix.calendar.module.follow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.alvonix.calendar.data.follow.Category;
import com.alvonix.calendar.data.follow.Star;
import com.alvonix.calendar.module.follow.more.FollowPagerActivity;
import com.alvonix.calendar.module.follow.recommend.RecommendRefreshListener;
import com.alvonix.calendar.module.homepage.ui.StarPageActivity;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.SectionConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@VersionMarker(value = 2)
public class RecommendStarSection extends BaseSectionAdapter<Star> {
    public static final String TAG = "StarSection";

    /**
     * Kept only in source, so it is not visible at runtime through reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StarSectionMarker {
    }

    /**
     * Shares the value 0 with MODE_ALL.
     */
    public static final int DEFAULT_MODE = 0;

    public static final int MODE_ALL = 0;
    public static final int MODE_TODAY = 1;

    private Activity activity;
    /**
     * Also passed to the base constructor; here it caps getItemCount.
     */
    private int maxCount;
    private String sourcePage;

    protected Category<Star> category;

    /**
     * Must be set before the header's refresh view is tapped, because the click calls it directly.
     */
    private RecommendRefreshListener refreshListener;

    public RecommendStarSection(Activity activity, int maxCount) {
        super(new SectionConfig.SectionBuilder(R.layout.item_section_star)
                .headerLayout(R.layout.item_section_recommend_star_header)
                .build(), maxCount);
        this.activity = activity;
        this.maxCount = maxCount;
    }

    /**
     * Takes the row list straight from category.getTags(), so category must not be null. The
     * stored category also makes bindHeader show the more link.
     */
    public void setCategory(Category<Star> category) {
        this.category = category;
        this.mDataList = category.getTags();
        setHasHeader(true);
    }

    public void setRefreshListener(RecommendRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public int getItemCount() {
        // Returns the smaller of list size and maxCount: 12 stars with maxCount 8 give 8, 5 stars
        // give 5, and a null list gives 0.
        return mDataList == null ? 0 : mDataList.size() > maxCount ? maxCount : mDataList.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final Star star = mDataList.get(position);
        // A birthday today picks the birthday color, otherwise light black. The color is set on
        // every bind because rows are recycled.
        itemHolder.mStarName.setTextColor(star.isTodayBirthday() ? activity.getColor(R.color.birthday_color) : activity.getColor(R.color.light_black));
        itemHolder.mStarName.setText(star.getName());
        itemHolder.mFollowButton.setFollowable(star);
        itemHolder.mFollowButton.setState(star.getStatus());
        star.loadIcon(activity, itemHolder.mStarAvatar);
        // A status of -1 leaves the row unclickable. Clearing the listener stops a recycled row
        // from keeping the previous star's click.
        if (star.getStatus() != -1) {
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StarPageActivity.start(activity, star.getFollowId(), 2, sourcePage);
                }
            });
        } else {
            itemHolder.itemView.setOnClickListener(null);
        }
        itemHolder.mBirthIcon.setVisibility(star.isTodayBirthday() ? View.VISIBLE : View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        headerHolder.mTitle.setText(R.string.hot_star);
        // Without a category the more link is hidden, since its click needs the category name.
        if (category == null) {
            headerHolder.mMore.setVisibility(View.GONE);
        } else {
            headerHolder.mMore.setVisibility(View.VISIBLE);
            headerHolder.mMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FollowPagerActivity.start(activity, 2, category.getName());
                    EventTracker.newEvent("DailyRcmdStarMoreClk", TrackEvent.EventType.CLICK).report();
                }
            });
        }
        // The refresh listener is set whether or not a category exists.
        headerHolder.mRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshListener.onRefresh();
                EventTracker.newEvent("DailyRcmdStarRefreshClk", TrackEvent.EventType.CLICK).report();
            }
        });
    }

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.more)
        TextView mMore;
        @BindView(R.id.exchange_common)
        TextView mRefresh;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.star_avatar)
        ImageView mStarAvatar;
        @BindView(R.id.star_name)
        TextView mStarName;
        @BindView(R.id.star_follow)
        FollowButton mFollowButton;
        @BindView(R.id.birthday_icon)
        ImageView mBirthIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }
}
