/*
 * Lists events as section items, one per entry in the events list, with a header holder for the
 * title. Each bind builds a new NormalEventContainer tied to this section and its calendar, places
 * it alone in the item's FrameLayout and binds the event into it. A null events list yields no
 * items.
 */
package com.belletro.weather.module.calendar;

import android.app.Activity;
import com.belletro.weathercal.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.BaseSection;
import com.alvonix.calendar.data.Event;

import java.util.Calendar;
import java.util.List;

public class EventSection extends BaseSection {

    private List<Event> events;
    private Activity activity;
    private Calendar calendar;

    protected EventSection() {
        super(null);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding is never asked for an event.
        return events == null ? 0 : events.size();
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
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every bind adds a new container view after clearing the old one,
        // so containers do not pile up in one FrameLayout.
        holder.setIsRecyclable(false);

        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        final Event event = events.get(position);

        // Each bind creates a fresh container wired to this section and calendar before it is
        // attached and filled.
        final NormalEventContainer eventContainer = new NormalEventContainer(activity);
        eventContainer.setEventSection(this);
        eventContainer.setCalendar(calendar);

        itemViewHolder.mContainer.removeAllViews();
        itemViewHolder.mContainer.addView(eventContainer);

        eventContainer.bindEvent(event, true);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

    }

    /**
     * Holds the FrameLayout that hosts the per-bind event container.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.container)
        FrameLayout mContainer;
        public ItemViewHolder(View view) {
            super(view);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, view);
        }
    }

    /**
     * Holds the section header's title text.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.event_title)
        TextView eventTitle;
        public HeaderViewHolder(View view) {
            super(view);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, view);
        }
    }
}
