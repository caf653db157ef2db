/*
 * Provides a grid or list section of stationery choices. Position 0 is a fixed shop tile and
 * positions 1..n map to data entries 0..n-1. bindItemViewHolder draws each tile, shows the check
 * mark only on selectedPosition and sets a click handler. On the shop tile the handler opens the
 * shop through SkinListener. On other tiles it records the chosen id and position and reports
 * deselection and selection to the listener. setSelected and findPosition let the caller restore a
 * selection by id, using the same one-based offset.
 */
package com.belletro.weather.module.note.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weathercal.R;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.module.note.data.Stationery;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.ContentUtils;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

import java.util.List;

public class StationerySection extends Section {
    private List<Stationery> data;
    private Activity activity;
    private StationerySection.SkinListener listener;
    private String selectedType;
    /**
     * Adapter position of the checked tile. -1 means none.
     */
    private int selectedPosition = -1;

    public StationerySection(Activity activity) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_section_stationery).build());
        this.activity = activity;
    }

    public void setData(List<Stationery> data) {
        this.data = data;
    }

    public void setListener(
            StationerySection.SkinListener listener) {
        this.listener = listener;
    }

    @Override
    public int getContentItemCount() {
        // The extra slot is the shop tile. A null list yields no items at all, not even the shop
        // tile.
        return data == null ? 0 : data.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new StationerySection.ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        int size = data.size();

        if (position == 0) {
            itemHolder.preview.setImageResource(R.drawable.shop);
            itemHolder.selectIv.setVisibility(View.GONE);
            // The tag under img_item_view marks the tile kind: "0" for the shop and "1" for a
            // stationery item.
            holder.itemView.setTag(R.id.img_item_view, "0");
        } else if (position < getContentItemCount()) {
            // Preset entries are resolved through ContentUtils.getResourceId against R.drawable.
            // Other entries pass their preview value straight to Glide with the default and media
            // icon options.
            if (data.get(position - 1).getPreset() != 0) {
                Glide.with(activity)
                        .load(ContentUtils.getResourceId(data.get(position - 1).getPreview(), R.drawable.class))
                        .into(itemHolder.preview);
            } else {
                Glide.with(activity)
                        .load(data.get(position - 1).getPreview())
                        .apply(GlideOptions.defaultOptions())
                        .apply(GlideOptions.mediaIconOptions())
                        .into(itemHolder.preview);
            }
            holder.itemView.setTag(R.id.img_item_view, "1");
        }
        // Runs for the shop tile too, so the mark is hidden there unless selectedPosition is 0.
        if (selectedPosition != position) {
            itemHolder.selectIv.setVisibility(View.GONE);
        } else {
            itemHolder.selectIv.setVisibility(View.VISIBLE);
        }
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured when the holder is bound, so the handler acts on the tile's
                // position at that time.
                if (position == 0)
                    listener.openStationeryShop();
                else {
                    selectedType = data.get(position - 1).getId();
                    // The old position is reported before it is overwritten. A first selection
                    // reports -1, and moving from tile 2 to tile 5 reports 2 and then 5.
                    listener.onItemDeselected(selectedPosition);
                    selectedPosition = position;
                    listener.onItemSelected(position);
                    AnalyticsTracker.obtain("NpEditSkinSetClk", EventLabels.EventTypes.CLICK)
                            .addProp("type", "" + data.get(position - 1).getId())
                            .send();
                }
            }
        });

    }

    /**
     * Only updates state. The caller must rebind the tiles for the check mark to move.
     */
    public void setSelected(String type, int position) {
        selectedType = type;
        selectedPosition = position;
    }

    public String getSelectedType() {
        return selectedType;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Maps a stationery id to its adapter position. A match at data index 2 returns 3. An empty or
     * unknown id falls back to 1, the first stationery tile, and a null list returns -1.
     */
    public int findPosition(String type) {
        if (data == null)
            return -1;

        if (TextUtils.isEmpty(type))
            return 1;

        for (int i = 0; i < data.size(); i++) {
            if (type.equals(data.get(i).getId()))
                return i + 1;
        }

        return 1;
    }

    /**
     * Receives selection changes and shop requests from item clicks.
     */
    public interface SkinListener {
        void onItemSelected(int newPosition);

        void onItemDeselected(int oldPosition);

        void openStationeryShop();
    }

    /**
     * Binds its views through ButterKnifeUtil when constructed.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_stationery_selected)
        ImageView selectIv;
        @BindView(R.id.img_item_view)
        ImageView preview;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, view);
        }
    }

}
