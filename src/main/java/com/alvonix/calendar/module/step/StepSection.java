/*
 * Shows a single card row holding a formatted step count and a row of medal icons, for a sectioned
 * RecyclerView list. loadData only stores the figures; they appear when the adapter rebinds the
 * card, at which point bindItemViewHolder rebuilds the medal row and wires the tap to
 * StepDetailActivity. The same activity serves as context for the created icons and as the start
 * point of the launch.
 */
package com.alvonix.calendar.module.step;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvonix.calendar.util.DateUtils;
import com.belletro.weather.module.note.data.MedalBean;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The step card: today's steps and the step medals (dimmed until got); a tap opens the step charts.
 * As a home card (homeCard) it ends with the home page's margin.
 */
public class StepSection extends Section {
    private final Activity activity;
    private List<MedalBean> medals = new ArrayList<>();
    private int steps;

    public StepSection(Activity activity, boolean homeCard) {
        // Both branches use the same content layout; a home card also gets the margin layout as
        // its footer.
        super(homeCard ? new SectionConfig.SectionBuilder(R.layout.item_step_section_layout)
                .footerResourceId(R.layout.item_home_page_margin_layout).build()
                : new SectionConfig.SectionBuilder(R.layout.item_step_section_layout).build());
        this.activity = activity;
    }

    /** Does not refresh the adapter; the caller notifies it. */
    public void loadData(List<MedalBean> medals, int steps) {
        this.medals = medals;
        this.steps = steps;
    }

    @Override
    public int getContentItemCount() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.step)).setText(DateUtils.formatNumber(steps));
        LinearLayout medalViews = holder.itemView.findViewById(R.id.medal_container);
        // A recycled holder keeps the icons of its last bind, so without clearing, each rebind
        // would append another full medal row.
        medalViews.removeAllViews();
        for (MedalBean medal : medals) {
            ImageView icon = new ImageView(activity);
            icon.setImageResource(medal.getMedalResIdLight());
            // A medal whose getGot() is 0 is drawn at 30% opacity; any other value shows it fully.
            icon.setAlpha(medal.getGot() != 0 ? 1f : 0.3f);
            icon.setContentDescription(medal.getTitle());
            medalViews.addView(icon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StepDetailActivity.launch(activity);
            }
        });
    }
}
