package com.belletro.weather.module.calendar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.remind.details.WeaAlarmDetailsActivity;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.DateUtil;
import com.letv.shared.widget.LeCheckBox;
import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.Event;

import java.util.List;

public class TodoSection extends BaseSection {
    private List<Event> events;
    private Activity activity;

    @Override
    public int getItemCount() {
        return events == null ? 0 : events.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View v) {
        return new ItemViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(View v) {
        return new HeaderViewHolder(v);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        final Event event = events.get(position);
        // Unlike NormalEventContainer, this shows an HH:mm start time even for all-day events.
        String time = DateUtil.formatDate(event.getStartTime(), "HH:mm");
        itemViewHolder.mEventTime.setText(time);
        itemViewHolder.mEventDescription.setText(event.getTitle());

        updateDoneStyle(itemViewHolder, event.getState()==1);

        // The badge colour goes on the priority view's background, which must be a
        // GradientDrawable. It is the same for every row.
        GradientDrawable gradientDrawable = (GradientDrawable) itemViewHolder.mEventPriority.getBackground();
        gradientDrawable.setColor(activity.getColor(R.color.event_badge_color_2));
        // The old listener is removed before setChecked. Otherwise, restoring the checkbox of a
        // recycled row would fire the listener of the event shown there before and write that
        // event's state to the store.
        itemViewHolder.mEventCheckbox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
        itemViewHolder.mEventCheckbox.setChecked(event.getState() == 1);
        // On a change, checked saves state 1 with alarmDefType 0 and unchecked saves state 0 with
        // alarmDefType 1, then the row is restyled.
        itemViewHolder.mEventCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                Log.d("TodoSection", "onCheckedChanged: ");
                event.setState(check ? 1 : 0);
                event.setAlarmDefType(check ? 0 : 1);
                EventStore.updateEvent(event, false);
                updateDoneStyle(itemViewHolder, check);
            }
        });
        // Tapping the row container opens the alarm details screen for this event's id.
        itemViewHolder.mTodoSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeaAlarmDetailsActivity.start(activity, event.getId());
            }
        });
    }

    /**
     * setFlags overwrites all paint flags, so marking a row done leaves only strike-through and
     * then turns anti-aliasing back on. Clearing masks out only the strike-through bit.
     */
    private void updateDoneStyle(ItemViewHolder itemViewHolder, boolean check) {
        if (check) {
            itemViewHolder.mEventDescription.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            itemViewHolder.mEventDescription.getPaint().setAntiAlias(true);
            itemViewHolder.mEventDescription.setTextColor(Color.GRAY);
            itemViewHolder.mEventTime.setTextColor(Color.GRAY);
        } else {
            itemViewHolder.mEventDescription.getPaint().setFlags(itemViewHolder.mEventDescription.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            itemViewHolder.mEventDescription.getPaint().setAntiAlias(true);
            itemViewHolder.mEventDescription.setTextColor(Color.BLACK);
            itemViewHolder.mEventTime.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        headerViewHolder.eventTitle.setText(activity.getString(R.string.my_todo));
    }


    /**
     * activity supplies colours and strings and launches the details screen, so it must not be
     * null once rows are bound.
     */
    public TodoSection(SectionConfig sectionConfig, Activity activity, List<Event> events) {
        super(sectionConfig);
        this.activity = activity;
        this.events = events;
    }

    /**
     * The constructor passes the holder and itemView to ButterKnifeUtil to fill these annotated
     * fields. mTodoSection is the row container that receives taps.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.event_priority)
        View mEventPriority;
        @BindView(R.id.event_time)
        TextView mEventTime;
        @BindView(R.id.event_description)
        TextView mEventDescription;
        @BindView(R.id.event_tag)
        TextView mEventTag;
        @BindView(R.id.todo_checkbox)
        LeCheckBox mEventCheckbox;
        @BindView(R.id.todo_container)
        RelativeLayout mTodoSection;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.event_title)
        TextView eventTitle;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }
}
