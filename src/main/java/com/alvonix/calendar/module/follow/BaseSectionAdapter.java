package com.alvonix.calendar.module.follow;

import android.support.v7.widget.RecyclerView;

import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;

import java.util.List;

/**
 * A section showing one list of items (mDataList): one content row per item by default.
 * Subclasses bind a row in bindItem and the header in bindHeader.
 */
public abstract class BaseSectionAdapter<T> extends BaseSection {
    protected List<T> mDataList;
    /** Most rows the section shows; 0 for no limit (subclasses apply it in getItemCount). */
    protected int mMaxCount;

    public BaseSectionAdapter(SectionConfig sectionConfig) {
        super(sectionConfig);
    }

    public BaseSectionAdapter(SectionConfig sectionConfig, int maxCount) {
        super(sectionConfig);
        mMaxCount = maxCount;
    }

    public void setData(List<T> data) {
        mDataList = data;
    }

    public List<T> getData() {
        return mDataList;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public void bindHeadViewHolder(RecyclerView.ViewHolder holder) {
        bindHeader(holder);
    }

    public abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    public void bindHeader(RecyclerView.ViewHolder holder) {
    }
}
