package com.alvonix.calendar.widget.section;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;

/**
 * The other version's section with a loading / failed switch and a content switch (a section
 * without content shows no rows), and its own names for the header hooks (getHeaderViewHolder,
 * onBindHeaderViewHolder). It starts without content and hidden, until its owner hands it some.
 */
public abstract class Section2 extends BaseSection {
    private boolean hasContent = false;

    public Section2(SectionConfig sectionConfig) {
        super(sectionConfig);
        setShowEmpty(false);
    }

    /** Shows the loading row, or the content again. */
    public void setLoading(boolean loading) {
        setState(loading ? State.LOADING : State.LOADED);
    }

    /** Shows the failed row, or the content again. */
    public void setFailed(boolean failed) {
        setState(failed ? State.FAILED : State.LOADED);
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }

    @Override
    public int getContentItemCount() {
        return hasContent ? super.getContentItemCount() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(View view) {
        return getHeaderViewHolder(view);
    }

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return super.onCreateHeaderViewHolder(view);
    }

    @Override
    public void bindHeadViewHolder(RecyclerView.ViewHolder holder) {
        onBindHeaderViewHolder(holder);
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }
}
