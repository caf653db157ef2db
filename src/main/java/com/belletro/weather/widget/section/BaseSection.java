package com.belletro.weather.widget.section;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A Section whose subclasses name their hooks in several ways: the content count as
 * getItemCount, getCount, getContentItemsTotal or getContentItemCount; the item holder as
 * createViewHolder, getItemViewHolder or createItemViewHolder; its binding as bindViewHolder,
 * onBindItemViewHolder or bindItemViewHolder; the header as createHeadViewHolder and
 * bindHeadViewHolder. Each name hands on to the next, so a subclass overrides whichever it uses.
 */
public abstract class BaseSection extends Section {

    public BaseSection(SectionConfig sectionConfig) {
        super(sectionConfig);
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Whether the section still shows (its header and footer) while it has no content rows; it does by default. */
    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    /** Whether the section may show its loading row; turned off, a loading section shows its content. */
    public void setLoadingEnabled(boolean enabled) {
        loadingEnabled = enabled;
        if (!enabled && getState() == State.LOADING) {
            setState(State.LOADED);
        }
    }

    /** Whether the section may show its empty row; turned off, an empty section shows its (no) content. */
    public void setEmptyEnabled(boolean enabled) {
        emptyEnabled = enabled;
        if (!enabled && getState() == State.EMPTY) {
            setState(State.LOADED);
        }
    }

    @Override
    public int getContentItemCount() {
        return getContentItemsTotal();
    }

    public int getContentItemsTotal() {
        return getCount();
    }

    public int getCount() {
        return getItemCount();
    }

    /** The content rows of this section (not counting header and footer); none by default. */
    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return getItemViewHolder(view);
    }

    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return createViewHolder(view);
    }

    public RecyclerView.ViewHolder createViewHolder(View view) {
        return onCreateItemViewHolder(view);
    }

    public RecyclerView.ViewHolder onCreateItemViewHolder(View view) {
        return new SectionedRecyclerViewAdapter.EmptyViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder(holder, position);
    }

    /** Binds content row {@code position}; binds nothing by default. */
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return createHeadViewHolder(view);
    }

    public RecyclerView.ViewHolder createHeadViewHolder(View view) {
        return onCreateHeaderViewHolder(view);
    }

    public RecyclerView.ViewHolder onCreateHeaderViewHolder(View view) {
        return new SectionedRecyclerViewAdapter.EmptyViewHolder(view);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        bindHeadViewHolder(holder);
    }

    public void bindHeadViewHolder(RecyclerView.ViewHolder holder) {
    }

    /** Called by the adapter each time a content row of this section is attached to the window. */
    public RecyclerView.ViewHolder onViewShown(View view) {
        return null;
    }

    /** Called by the adapter when a holder of this section is recycled. */
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
    }
}
