/*
 * A list section that shows one row per medal rule, pairing titles[i] with descriptions[i] in a
 * row layout with two TextViews. The owner supplies both arrays through setData. The adapter then
 * asks for the count and binds each row.
 */
package com.belletro.weather.module.note.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

/**
 * 成就奖牌规则
 */
public class NoteMedalRulesSection extends Section {


    private String[] titles;
    private String[] descriptions;
    private Context context;

    public NoteMedalRulesSection(Context context) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_note_medal_rules_layout)
                .build());
        this.context = context;
    }

    /**
     * The arrays are stored as given. descriptions needs at least as many entries as titles, since
     * binding indexes both with the same position.
     */
    public void setData(String[] titles, String[] descriptions) {
        this.titles = titles;
        this.descriptions = descriptions;
    }

    @Override
    public int getContentItemCount() {
        // Returns titles.length, so setData must be called before the adapter queries the count;
        // an empty array yields no rows.
        return titles.length > 0 ? titles.length : 0;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        String title;
        // Only the first row shows its title bare. Later rows get the note_obtain_medal_rules
        // string appended, so titles {"A","B"} render as "A" and then "B" followed by that text.
        if (position == 0) {
            title = titles[position];
        } else {
            title = titles[position] + context.getString(R.string.note_obtain_medal_rules);
        }
        itemViewHolder.medalTitleTv.setText(title);
        itemViewHolder.medalDescriptionTv.setText(descriptions[position]);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.medal_title)
        TextView medalTitleTv;
        @BindView(R.id.medal_description)
        TextView medalDescriptionTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }
}
