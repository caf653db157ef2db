/*
 * Shows the stored search history as one block of tappable keyword tags inside a sectioned
 * recycler list, under a header with a clear button. setData stores the records and switches the
 * header and footer on only for a non-empty list. The section reports at most one content item,
 * and binding that item fills its flow layout with one tag per record. Tag taps and clear taps go
 * to the HistoryListener given through setListener.
 */
package com.belletro.weather.module.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.flowlayout.FlowLayout;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;
import com.alvonix.calendar.module.search.HistoryRecord;

import java.util.ArrayList;
import java.util.List;

public class HistorySection extends Section {

    /**
     * Holder for the single content item whose flow layout receives every tag.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.flow_layout)
        FlowLayout mFlowLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    /**
     * Holder for the header row: title text, clear button and divider.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView mTitleView;
        @BindView(R.id.clear_button)
        ImageView mClearButton;
        @BindView(R.id.header_divider)
        View mDivider;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    /**
     * Implemented by the screen to react to a tapped keyword tag or the clear button.
     */
    public interface HistoryListener {
        void onItemClick(String keyword);
        void onClearClick();
    }

    /**
     * Starts as an empty list rather than null, so before setData the section already reports one
     * content item, which binds with no tags.
     */
    private List<HistoryRecord> records = new ArrayList<>(0);
    private HistoryListener listener;
    private final Context mContext;

    public HistorySection(Context context) {
        // Content, header and footer layouts are fixed here; whether header and footer are shown
        // is toggled later.
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_section_search_history)
                .setHeaderResourceId(R.layout.item_section_search_header)
                .setFooterResourceId(R.layout.item_space_footer)
                .build());
        mContext = context;
        // The header stays hidden until setData receives a non-empty list.
        setHasHeader(false);
    }

    public void setData(List<HistoryRecord> data) {
        // Keeps the caller's list reference as given, and null is allowed. For example, three
        // records turn the header and footer on, while null or an empty list turns both off.
        records = data;
        if (data != null && !data.isEmpty()) {
            setHasHeader(true);
            setHasFooter(true);
        } else {
            setHasHeader(false);
            setHasFooter(false);
        }
    }

    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }

    // All history tags are shown inside a single flow layout item.
    @Override
    public int getContentItemCount() {
        // Only null yields zero items; an empty list still yields one item, and that item's flow
        // layout is left empty.
        return records == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder vh = (ItemViewHolder) holder;
        // The holder may be rebound, so old tags are removed first; otherwise each rebind would
        // add a second copy of every tag.
        vh.mFlowLayout.removeAllViews();
        for (final HistoryRecord record : records) {
            TextView tag = (TextView) LayoutInflater.from(mContext)
                    .inflate(R.layout.item_search_tag, null, false);
            tag.setText(record.key);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the record's key so the listener can put it back into the search
                    // field.
                    listener.onItemClick(record.key);
                }
            });
            vh.mFlowLayout.addView(tag);
        }
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderViewHolder vh = (HeaderViewHolder) holder;
        // The title, the clear button and divider visibility, and the click handler are all set
        // again on each bind.
        vh.mTitleView.setText(R.string.search_history);
        vh.mClearButton.setVisibility(View.VISIBLE);
        vh.mDivider.setVisibility(View.VISIBLE);
        vh.mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear tap is dropped when no listener has been set.
                if (listener != null) {
                    listener.onClearClick();
                }
            }
        });
    }
}
