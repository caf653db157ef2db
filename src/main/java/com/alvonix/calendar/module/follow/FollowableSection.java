/*
 * Base for lists of followable items, each row showing a poster, name and follow button bound from
 * the item. Subclasses supply open, which launches the item's page with sourcePage; setSourcePage,
 * setFrom and setSource all write that same field. getItemCount caps the rows at mMaxCount when it
 * is positive, and bindItem reads only positions inside that count.
 */
package com.alvonix.calendar.module.follow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonix.calendar.data.follow.Followable;
import com.alvonix.calendar.util.ImageOptions;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;
import com.bumptech.glide.Glide;

/**
 * A list of followable items (stars, films, series, shows): poster, name and follow button per
 * row; a tap opens the item's page, telling it which page the user came from.
 */
public abstract class FollowableSection<T extends Followable> extends BaseSectionAdapter<T> {
    protected final Activity mActivity;
    protected String sourcePage;
    protected boolean showMore = true;

    public FollowableSection(Activity activity) {
        // maxCount 0 means no cap in getItemCount.
        this(activity, 0);
    }

    public FollowableSection(Activity activity, int maxCount) {
        // Every subclass shares the item_followable_section row layout, whose view ids
        // ItemViewHolder looks up.
        super(new SectionConfig.SectionBuilder(R.layout.item_followable_section).build(), maxCount);
        mActivity = activity;
    }

    /** Opens the item's page. */
    protected abstract void open(T item);

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    public void setFrom(String from) {
        setSourcePage(from);
    }

    public void setSource(String source) {
        setSourcePage(source);
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    /** The header shows only when the section has a header layout. */
    public void setHeaderVisible(boolean visible) {
        // Asking for a header has no effect when the config gives no header layout; the footer
        // below follows the same rule.
        setHasHeader(visible && getHeaderResourceId() != null);
    }

    public void setFooterVisible(boolean visible) {
        setHasFooter(visible && getFooterResourceId() != null);
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // E.g. 10 items with mMaxCount 6 give 6 rows; with mMaxCount 0 all 10 show.
        return mMaxCount > 0 ? Math.min(count, mMaxCount) : count;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final T item = mDataList.get(position);
        Glide.with(mActivity).load(item.getVerticalUrl()).apply(ImageOptions.defaultOptions())
                .into(itemHolder.poster);
        itemHolder.name.setText(item.getName());
        // The button gets the item before its state, so a tap acts on the item now shown in this
        // row.
        itemHolder.follow.setFollowable(item);
        itemHolder.follow.setState(item.getStatus());
        // Set on every bind, so a recycled row opens the item it last showed.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(item);
            }
        });
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView poster;
        final TextView name;
        final FollowButton follow;

        ItemViewHolder(View view) {
            super(view);
            // Looked up once per holder and reused for every item bound into it.
            poster = view.findViewById(R.id.followable_poster);
            name = view.findViewById(R.id.followable_name);
            follow = view.findViewById(R.id.followable_follow);
        }
    }
}
