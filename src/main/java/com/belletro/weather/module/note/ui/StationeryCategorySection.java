/*
 * A list section that shows one circular thumbnail per stationery category, using the
 * item_section_stationery_category layout. The caller supplies the category list and a click
 * listener. The section takes its item count from the list, makes an ItemViewHolder for each row,
 * loads each category's thumb with Glide, and forwards taps with the category and its position.
 */
package com.belletro.weather.module.note.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weather.module.note.data.NoteStationeryCategory;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;
import com.letv.shared.widget.BorderedRoundedCornersImageView;

import java.util.List;

/**
 * 便签主题分类的section
 */

public class StationeryCategorySection extends Section {
    private List<NoteStationeryCategory> mDatas;
    private OnItemClickListener itemClickListener;
    private Context mContext;

    public StationeryCategorySection(Context context) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_section_stationery_category).build());
        this.mContext = context;
    }

    /**
     * The list is stored by reference, not copied, so changes made to it by the caller appear on
     * the next bind.
     */
    public void setDatas(List<NoteStationeryCategory> mDatas) {
        this.mDatas = mDatas;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getContentItemCount() {
        // A null list counts as empty, so the section can be shown before setDatas is called.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final NoteStationeryCategory category = mDatas.get(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Glide ties the load to mContext and replaces any earlier request on the same recycled
        // image view.
        Glide.with(mContext)
                .load(category.getThumb())
                .apply(GlideOptions.defaultOptions())
                .apply(GlideOptions.circleOptions())
                .into(itemViewHolder.topicImgView);
        // A new listener is set on every bind and captures this position and category.
        // setOnItemClickListener must have been called before the first tap, because the listener
        // is called without a null check.
        itemViewHolder.topicImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view, position, category);
            }
        });
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_topic_img)
        BorderedRoundedCornersImageView topicImgView;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, view);
        }

    }

    /**
     * Callback for a tap on a category thumbnail, with the category that was bound at that
     * position.
     */
    interface OnItemClickListener {
        void onItemClick(View view, int position, NoteStationeryCategory category);
    }
}
