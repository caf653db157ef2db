/*
 * Shows a popup over the activity's InsettableLayout that lists week events, with an arrow
 * pointing at the tapped event's rectangle. show places either an up arrow with the list below it
 * or a down arrow with the list above it, depending on which half of the parent the anchor falls
 * in, then attaches itself to the parent and refreshes the list. Tapping the backdrop or any item
 * removes the popup and clears showing, which show checks so only one popup is attached at a time.
 * Tapping an item also opens the matching detail screen and logs an analytics event.
 */
package com.belletro.weather.module.calendar.week;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.data.store.EventStore;
import com.belletro.weather.module.WeatherActivity;
import com.belletro.weather.module.calendar.NormalEventContainer;
import com.belletro.weather.module.calendar.month.CalendarUtils;
import com.belletro.weather.module.note.ui.NoteDetailsActivity;
import com.belletro.weather.module.remind.BirthdayWeaActivity;
import com.belletro.weather.module.remind.details.WeaAlarmDetailsActivity;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.InsettableLayout;
import com.belletro.weathercal.R;
import com.alvonix.calendar.data.Event;

import java.util.ArrayList;

public class WeekEventDialogView extends RelativeLayout {

    private InsettableLayout parentLayout;
    private ImageView upArrow;
    private ImageView downArrow;
    private RecyclerView mRecyclerView;
    private EventAdapter eventAdapter;
    /**
     * Set by show and cleared on dismissal; while true, show does nothing.
     */
    private boolean showing;

    private int mHeight;
    private int mWidth;
    private int mMaxHeight;
    private int itemHeight;
    private int maxItemCount;
    private int mArrowWidth;
    private int mArrowHeight;
    private int contentTop;
    private int horizontalMargin;
    private int overlap;
    /**
     * Set through setBounds; show reads topBound to keep a timed event's arrow inside the visible
     * part of its rectangle.
     */
    private float topBound, bottomBound;

    private ArrayList<WeekViewEvent> events = new ArrayList<>();

    public WeekEventDialogView(Context context) {
        this(context, null, -1);
    }


    public WeekEventDialogView(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.week_event_dialog_layout, this, true);
        upArrow = (ImageView) findViewById(R.id.arrow);
        downArrow = (ImageView) findViewById(R.id.arrow2);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        eventAdapter = new EventAdapter();
        mRecyclerView.setAdapter(eventAdapter);

        // The context must be an Activity whose container view is an InsettableLayout. Its size is
        // read once here, so later size changes do not reach mWidth, mHeight or mMaxHeight.
        parentLayout = (InsettableLayout) ((Activity) getContext()).findViewById(R.id.container);
        mWidth = parentLayout.getWidth();
        mHeight = parentLayout.getHeight();
        // The list may take at most half of the parent height less 48 dp. For example, height 1000
        // with 48 dp converting to 96 gives 452, and with itemHeight 132, maxItemCount is 3.
        mMaxHeight = (mHeight - CalendarUtils.dpToPx(context, 48.0f)) / 2;

        itemHeight = CalendarUtils.dpToPx(context, 66.0f);
        maxItemCount = mMaxHeight / itemHeight;
        InsettableLayout.LayoutParams lp = new InsettableLayout.LayoutParams(mWidth, mHeight);
        lp.ignoreInsets = true;
        setLayoutParams(lp);

        // Offset of the content area from the parent's top, the top inset plus 52 dp; the anchor Y
        // that show computes is relative to it.
        contentTop = parentLayout.getInsetTop() + CalendarUtils.dpToPx(context, 52.0f);

        mArrowWidth = CalendarUtils.dpToPx(context, 13.0f);
        mArrowHeight = CalendarUtils.dpToPx(context, 9.0f);
        horizontalMargin = CalendarUtils.dpToPx(context, 16.0f);
        overlap = CalendarUtils.dpToPx(context, 1.0f);

        // A tap on the backdrop outside the list dismisses the popup.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                parentLayout.removeView(WeekEventDialogView.this);
                showing = false;
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void show(RectF first, ArrayList<WeekViewEvent> events) {
        if (!showing) {
            showing = true;
            RelativeLayout.LayoutParams lp;
            // Vertical anchor of the arrow, relative to the content top
            float arrowY;
            // All-day anchors point at the rectangle's bottom edge and timed ones at its vertical
            // middle. The middle is pulled toward the visible part when it lies at or above
            // topBound, or at or beyond the lower limit mMaxHeight * 2 - contentTop. For example,
            // top 100, bottom 300 and topBound 250 give a middle of 200, which moves to (300 +
            // 250) / 2 = 275.
            if (events.get(0).isAllDay()) {
                arrowY = first.bottom;
            } else {
                arrowY = (first.bottom + first.top) / 2.0f;
                if (arrowY <= topBound) {
                    arrowY = (first.bottom + topBound) / 2.0f;
                } else if (arrowY >= mMaxHeight * 2 - contentTop) {
                    arrowY = (mMaxHeight * 2 - contentTop + first.top) / 2.0f;
                }
            }

            float arrowX = (first.left + first.right) / 2.0f;
            // When an all-day anchor's centre is within 10 px of the right edge or past it, the
            // arrow moves to the midpoint between the rectangle's left edge and the parent width.
            if (events.get(0).isAllDay() && 10.0f + arrowX >= mWidth) {
                arrowX = (first.left + mWidth) / 2.0f;
            }
            // Anchors in the upper half of the parent get an up arrow with the list below it, and
            // the rest get a down arrow with the list above it; mHeight / 2 is integer division.
            if (arrowY + contentTop < mHeight / 2) {
                upArrow.setVisibility(VISIBLE);
                RelativeLayout.LayoutParams arrowPs = (LayoutParams) upArrow.getLayoutParams();
                arrowPs.topMargin = (int) arrowY + contentTop;
                // Subtracting half the arrow width centres the arrow on arrowX.
                arrowPs.leftMargin = (int) arrowX - mArrowWidth / 2;
                arrowPs.bottomMargin = 0;
                upArrow.setLayoutParams(arrowPs);
                // The list wraps its content until the events would exceed mMaxHeight; beyond that
                // it is fixed at mMaxHeight and scrolls, e.g. 4 items of 132 make 528 against 452,
                // so the height is capped.
                lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, events.size() * itemHeight > mMaxHeight ? mMaxHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = horizontalMargin;
                lp.rightMargin = horizontalMargin;
                // A negative margin of one dp makes the list overlap the arrow, so no seam shows
                // between them.
                lp.topMargin = 0 - overlap;
                lp.addRule(RelativeLayout.BELOW, R.id.arrow);
                mRecyclerView.setLayoutParams(lp);
                downArrow.setVisibility(INVISIBLE);
            } else {
                upArrow.setVisibility(INVISIBLE);
                downArrow.setVisibility(VISIBLE);
                RelativeLayout.LayoutParams arrowPs = (LayoutParams) downArrow.getLayoutParams();
                arrowPs.topMargin = 0;
                // Measures the arrow's distance from the parent's bottom, net of the bottom inset,
                // so its tip lands arrowY below the content top.
                arrowPs.bottomMargin = mHeight - parentLayout.getInset().bottom - contentTop - (int) arrowY;
                arrowPs.leftMargin = (int) arrowX - mArrowWidth / 2;
                downArrow.setLayoutParams(arrowPs);
                lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, events.size() * itemHeight > mMaxHeight ? mMaxHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = horizontalMargin;
                lp.rightMargin = horizontalMargin;
                lp.bottomMargin = 0 - overlap;
                lp.addRule(RelativeLayout.ABOVE, R.id.arrow2);
                mRecyclerView.setLayoutParams(lp);
            }
            // The popup is sized to the full parent with insets ignored, matching the
            // constructor's params.
            InsettableLayout.LayoutParams parentLp = new InsettableLayout.LayoutParams(mWidth, mHeight);
            parentLp.ignoreInsets = true;
            setLayoutParams(lp);
            parentLayout.addView(this, parentLp);
            // The caller's list is copied, so later changes to it do not reach the adapter.
            this.events.clear();
            this.events.addAll(events);
            if (eventAdapter != null) {
                eventAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setBounds(float top, float bottom) {
        this.topBound = top;
        this.bottomBound = bottom;
    }

    /**
     * Holds one list row whose container is filled with an event view at bind time.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.container)
        FrameLayout container;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return events.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_xy_event_section_container, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            // Each bind clears the row and builds a new NormalEventContainer for the event, so
            // recycled rows never keep an older event view.
            final Event event = events.get(position).getEvent();
            vh.container.removeAllViews();
            NormalEventContainer container = new NormalEventContainer(getContext());
            vh.container.addView(container);
            container.bindEvent(event, false);
            // The item click first dismisses the popup, then opens a detail screen chosen by event
            // type; the context must be a WeatherActivity.
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    parentLayout.removeView(WeekEventDialogView.this);
                    showing = false;
                    if (event.getEventType() == Event.EVENT_TYPE_BIRTHDAY) {
                        BirthdayWeaActivity.start((WeatherActivity) getContext(),
                                2, event.getId(), null);
                    } else if (event.getEventType() == Event.EVENT_TYPE_NOTE_BOOK) {
                        // Note-book events are looked up again in EventStore by id, and the note
                        // screen opens the stored event's follow id.
                        Event noteEvent = EventStore.findEventById(event.getId());
                        NoteDetailsActivity.launch((WeatherActivity) getContext(), noteEvent.getFollowId(), null);
                    } else {
                        WeaAlarmDetailsActivity.start((WeatherActivity) getContext(), event.getId());
                    }
                    // The analytics event is sent after the screen is launched and is labelled
                    // with the event's type.
                    AnalyticsTracker.obtain("EventsclClk", EventLabels.EventTypes.CLICK)
                            .addProp("type", EventLabels.getEventTypeLabel(event))
                            .send();
                }
            });
        }
    }

}
