/*
 * A list section that shows one taboo per row, as its name followed by a colon and then its
 * description. setData stores the list and shows the header and footer only when the list is
 * non-empty.
 */
package com.belletro.weather.module.calendar.festival;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.data.festival.Taboo;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

import java.util.List;

public class TabooSection extends Section {

    protected List<Taboo> tabooList;


    public TabooSection(Activity activity) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_convention_taboo_layout)
                .setHeaderResourceId(R.layout.item_convention_taboo_head_layout)
                .setFooterResourceId(R.layout.item_home_page_margin_layout).build());
        setHasHeader(false);
        setHasFooter(false);
    }

    public void setData(List<Taboo> tabooList) {
        this.tabooList = tabooList;
        // A null or empty list hides both the header and the footer, so the section takes no
        // space.
        setHasHeader(this.tabooList != null && this.tabooList.size() > 0);
        setHasFooter(this.tabooList != null && this.tabooList.size() > 0);
    }

    @Override
    public int getContentItemCount() {
        // Returns one row per taboo, or 0 for a null or empty list.
        return tabooList == null || tabooList.isEmpty() ? 0 : tabooList.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        Taboo taboo = tabooList.get(position);
        // A name of "Morning" is shown as "Morning:".
        holder.time.setText(taboo.name + ":");
        holder.des.setText(taboo.desc);
    }


    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.taboo_time)
        TextView time;
        @BindView(R.id.taboo_des)
        TextView des;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }
}
