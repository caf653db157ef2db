/*
 * Shows a card of service tiles as a four-column grid nested inside one item of a sectioned list.
 * The section reports one item whenever items holds at least one entry. That item's holder hosts a
 * RecyclerView driven by the shared ServiceAdapter, which reads the same items list and the
 * activity field. Each tile shows an icon name and a Glide-loaded image. A tap copies the item
 * into a JumpInfo, passes it to JumpUtil and sends a click event labeled with the calendar name
 * for mMode.
 */
package com.belletro.weather.module.calendar;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.data.CardItem;
import com.belletro.weather.data.JumpInfo;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.util.JumpUtil;
import com.belletro.weather.widget.section.Section;
import com.belletro.weathercal.R;

import java.util.List;

public class CardServiceSection extends Section {
    /**
     * Read by both getContentItemCount and ServiceAdapter; a null list and an empty list both hide
     * the card.
     */
    private List<CardItem> items;
    private Activity activity;
    /**
     * One adapter instance serves every ItemViewHolder this section creates.
     */
    private ServiceAdapter adapter = new ServiceAdapter();
    /**
     * Passed to EventLabels.getCalendarName to label tile clicks.
     */
    private int mMode;

    @Override
    public int getContentItemCount() {
        // The whole grid is one item: 0 when there is nothing to show, otherwise 1 whatever the
        // list size.
        return items == null || items.size() == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
    }

    protected CardServiceSection() {
        super(null);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recycler_common_view)
        RecyclerView mRecyclerView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
            // Nested scrolling is off so the outer list does the scrolling, and the grid takes no
            // focus.
            mRecyclerView.setHasFixedSize(false);
            mRecyclerView.setFocusable(false);
            mRecyclerView.setNestedScrollingEnabled(false);
            // Four tiles per row. activity comes from the enclosing section at the moment the
            // holder is created.
            mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
            mRecyclerView.setAdapter(adapter);
        }
    }

    private class ServiceAdapter extends RecyclerView.Adapter {
        /**
         * Explicit handle on the outer section, used to read items, activity and mMode.
         */
        CardServiceSection section = CardServiceSection.this;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every position uses the same tile layout, so viewType is ignored.
            return createInnerViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindInnerViewHolder((InnerViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return section.items == null?0:section.items.size();
        }

        public InnerViewHolder createInnerViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(section.activity).inflate(
                    R.layout.item_card_service, parent, false);
            // section.new is needed because InnerViewHolder is an inner class tied to a section
            // instance.
            return section.new InnerViewHolder(view);
        }

        public void bindInnerViewHolder(InnerViewHolder holder, int position) {
            // position indexes items directly; getItemCount keeps it within the list size.
            final CardItem item = section.items.get(position);
            holder.mServiceName.setText(item.getIcon_name());
            Glide.with(section.activity)
                    .load(item.getIcon_url())
                    .apply(GlideOptions.defaultOptions())
                    .into(holder.mServiceImage);
            // A new listener is set on every bind and captures this position's item, so a reused
            // view acts on its current item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // JumpInfo carries the tile's name, type and URL, and JumpUtil decides where
                    // they lead.
                    JumpInfo info = new JumpInfo();
                    info.name = item.getIcon_name();
                    info.type = item.getType();
                    info.url = item.getUrl();
                    JumpUtil.jump(section.activity, info);
                    AnalyticsTracker.obtain("CanlSquClk", EventLabels.EventTypes.CLICK)
                            .addProp("from",EventLabels.getCalendarName(section.mMode))
                            .addProp("content",item.getIcon_name())
                            .send();
                }
            });
        }
    }

    /**
     * An inner rather than static class, so createInnerViewHolder builds it through the section
     * instance.
     */
    class InnerViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_service_logo)
        ImageView mServiceImage;
        @BindView(R.id.item_service_name)
        TextView mServiceName;

        public InnerViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

}
