/*
 * Supplies the star grid of the guide page: a header checkbox followed by one checkable item per
 * star. Check states live in checkedStates, keyed by item position, and setData sets them all to
 * true. Item and header checkboxes write into that array and post DataChangedEvent, so the hosting
 * page rebinds everything. GuidePage reads the same array through getCheckedStates to decide which
 * stars to follow.
 */
package com.alvonix.calendar.module.guide;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.letv.shared.widget.LeCheckBox;
import com.alvonix.calendar.event.DataChangedEvent;
import com.alvonix.calendar.data.follow.Star;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GuideStarSection extends Section {

    public static final String TAG = "GuideStarSection";

    private Context mContext;
    /**
     * Cached by setData; it stays 0 until then, and a null list leaves it unchanged.
     */
    private int mCount = 0;
    private List<Star> items;
    public SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Maps item position to its checked flag; a missing key reads as false.
     */
    SparseBooleanArray checkedStates = new SparseBooleanArray();

    public GuideStarSection(Context context) {
        super(new SectionConfig.SectionBuilder(R.layout.item_section_guide_star)
                .setHeaderLayout(R.layout.calendar_guide_header_view)
                .build(), 4);
        setHasHeader(true);
        // Must be an Activity, since bindItemViewHolder casts it to load icons.
        this.mContext = context;
    }

    public void setData(List<Star> data) {
        this.items = data;
        if (items != null) {
            mCount = items.size();
            for (int i = 0; i < mCount; i++) {
                checkedStates.put(i, true);
            }
        }
    }


    @Override
    public int getContentItemCount() {
        return mCount;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }


    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        final Star star = items.get(position);
        star.loadIcon((Activity) mContext, itemHolder.starIv);
        itemHolder.starTv.setText(star.getName());

        itemHolder.checkBox.setOnCheckedChangeListener(null);
        // A recycled holder still carries the listener for its previous position, so that listener
        // is removed before setChecked. Otherwise setChecked would write this state into the old
        // position: a holder moving from position 2 to 5 would overwrite entry 2.
        itemHolder.checkBox.setChecked(checkedStates.get(position));
        itemHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedStates.put(position, isChecked);
                EventBus.getDefault().post(new DataChangedEvent()); //inform header
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new GuideSectionHeaderHolder(view);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        GuideSectionHeaderHolder headerHolder = (GuideSectionHeaderHolder) holder;

        // the header is checked only when every item is checked
        boolean checked = true;
        // With no items the loop does not run, and the header shows as checked.
        for (int i = 0; i < mCount; i++) {
            if (!checkedStates.get(i)) {
                checked = false;
                break;
            }
        }

        // The header is rebound as unchecked when one item is off. If the old listener were still
        // attached, that setChecked(false) would set every item to false.
        headerHolder.headerTitle.setOnCheckedChangeListener(null);
        headerHolder.headerTitle.setChecked(checked);
        headerHolder.headerTitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling the header gives every entry the same value, and the event then rebinds
                // the items to show it.
                for (int i = 0; i < mCount; i++) {
                    checkedStates.put(i, isChecked);
                }
                EventBus.getDefault().post(new DataChangedEvent());
            }
        });
    }


    public SparseBooleanArray getCheckedStates() {
        // Returns the live array, not a copy, so later checkbox changes show up in it.
        return checkedStates;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.star_avatar)
        ImageView starIv;

        @BindView(R.id.star_name)
        TextView starTv;

        @BindView(R.id.checkbox)
        LeCheckBox checkBox;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }
}
