/*
 * Base for one block of rows in a sectioned RecyclerView. It keeps the layout ids copied from a
 * SectionConfig, header and footer flags, a span count for grids, and a State. The state decides
 * how many rows the section reports and which bind method a holder goes to: LOADED shows
 * getContentItemCount rows bound by the subclass, while LOADING, FAILED and EMPTY each show one
 * placeholder row. Subclasses supply the content count, the item holder and its binding. The other
 * create and bind hooks default to a plain SectionedRecyclerViewAdapter.EmptyViewHolder and to
 * no-ops.
 */
package com.belletro.weather.widget.section;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Section {

    /**
     * Null means the config set no header; the constructors derive hasHeader from this.
     */
    @LayoutRes
    Integer headerResourceId;
    @LayoutRes
    Integer footerResourceId;
    @LayoutRes int itemResourceId ;
    @LayoutRes private Integer loadingResourceId;
    @LayoutRes private Integer failedResourceId;
    @LayoutRes private Integer emptyResourceId;

    boolean visible ;
    /**
     * When false, a section whose content count is 0 reports itself invisible even if visible is
     * true.
     */
    boolean showEmpty = true;
    /**
     * These two flags let setState turn a LOADING or EMPTY request into LOADED.
     */
    boolean loadingEnabled = true;
    boolean emptyEnabled = true;
    /**
     * These two only start out matching the header and footer ids; the setters below can change
     * them independently.
     */
    boolean hasHeader ;
    boolean hasFooter ;

    private State state;
    /**
     * 0 means no column split, and SectionSpanSizeLookup then gives each item the full width.
     */
    private int spanCount;

    private String tag;


    public enum State {LOADING, LOADED, FAILED, EMPTY}

    public Section (SectionConfig sectionConfig) {
        state  = State.LOADED;
        spanCount = 0;
        visible = true;
        hasHeader = false;
        hasFooter = false;

        this.headerResourceId = sectionConfig.headerResourceId;
        this.footerResourceId = sectionConfig.footerResourceId;
        this.itemResourceId = sectionConfig.itemResourceId;
        this.loadingResourceId = sectionConfig.loadingResourceId;
        this.failedResourceId = sectionConfig.failedResourceId;
        this.emptyResourceId = sectionConfig.emptyResourceId;

        this.hasHeader = (headerResourceId != null);
        this.hasFooter = (footerResourceId != null);
    }

    /**
     * Same as the one-argument constructor, except that the given spanCount replaces the default 0
     * at the end.
     */
    public Section(SectionConfig sectionConfig, int spanCount) {
        state  = State.LOADED;
        this.spanCount = 0;
        visible = true;
        hasHeader = false;
        hasFooter = false;

        this.headerResourceId = sectionConfig.headerResourceId;
        this.footerResourceId = sectionConfig.footerResourceId;
        this.itemResourceId = sectionConfig.itemResourceId;
        this.loadingResourceId = sectionConfig.loadingResourceId;
        this.failedResourceId = sectionConfig.failedResourceId;
        this.emptyResourceId = sectionConfig.emptyResourceId;

        this.hasHeader = (headerResourceId != null);
        this.hasFooter = (footerResourceId != null);

        this.spanCount = spanCount;
    }

    /**
     * Works on the possibly rewritten state. LOADED needs no layout, and the three placeholder
     * states throw IllegalStateException when their layout id is null. The field is assigned only
     * after the check, so a throw keeps the previous state. Example: EMPTY with emptyEnabled false
     * becomes LOADED and never reaches the null check.
     */
    public final void setState(State state) {
        // a placeholder that BaseSection turned off gives way to the content
        if (state == State.LOADING && !loadingEnabled || state == State.EMPTY && !emptyEnabled) {
            state = State.LOADED;
        }
        switch (state) {
            case LOADING:
                if (loadingResourceId == null) {
                    throw new IllegalStateException("Missing 'loading state' resource id");
                }
                break;

            case FAILED:
                if (failedResourceId == null) {
                    throw new IllegalStateException("Missing 'failed state' resource id");
                }
                break;

            case EMPTY:
                if (emptyResourceId == null) {
                    throw new IllegalStateException("Missing 'empty state' resource id");
                }
                break;
        }

        this.state = state;
    }

    public final State getState() {
        return state;
    }

    /**
     * Example: visible true, showEmpty false and zero content items give false; with showEmpty
     * true the section stays visible while empty.
     */
    public final boolean isVisible() {
        return visible && (showEmpty || getContentItemCount() > 0);
    }

    public final boolean hasHeader() {
        return hasHeader;
    }

    public final void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public final boolean hasFooter() {
        return hasFooter;
    }

    public final void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public final Integer getHeaderResourceId() {
        return headerResourceId;
    }

    public final Integer getFooterResourceId() {
        return footerResourceId;
    }

    public final int getItemResourceId() {
        return itemResourceId;
    }

    public final Integer getLoadingResourceId() {
        return loadingResourceId;
    }

    public final Integer getFailedResourceId() {
        return failedResourceId;
    }

    public final Integer getEmptyResourceId() {
        return emptyResourceId;
    }

    /**
     * Position is passed only to bindItemViewHolder; the placeholder binders take just the holder.
     */
    public void bindViewHolder(RecyclerView.ViewHolder sectionViewHolder, int position) {
        switch (state) {
            case LOADING:
                bindLoadingViewHolder(sectionViewHolder);
                break;

            case LOADED:
                bindItemViewHolder(sectionViewHolder, position);
                break;

            case FAILED:
                bindFailedViewHolder(sectionViewHolder);
                break;

            case EMPTY:
                bindEmptyViewHolder(sectionViewHolder);
                break;

            default:
                throw new IllegalStateException("Invalid state");
        }
    }

    /**
     * Adds one row each for the header and footer to the state's own count. Example: LOADED with 5
     * content items, a header and a footer gives 7; LOADING with only a header gives 2.
     */
    public int getItemCount() {
        int itemCount;

        switch (state) {
            case LOADING:
                itemCount = 1;
                break;

            case LOADED:
                itemCount = getContentItemCount();
                break;

            case FAILED:
                itemCount = 1;
                break;

            case EMPTY:
                itemCount = 1;
                break;

            default:
                throw new IllegalStateException("Invalid state");
        }

        return itemCount + (hasHeader? 1 : 0) + (hasFooter? 1 : 0);
    }

    public abstract int getContentItemCount();

    /**
     * The default holders just wrap the view, so header, footer and placeholder layouts need no
     * code unless a subclass overrides these and the matching bind methods.
     */
    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new SectionedRecyclerViewAdapter.EmptyViewHolder(view);
    }

    public RecyclerView.ViewHolder createFooterViewHolder(View view) {
        return new SectionedRecyclerViewAdapter.EmptyViewHolder(view);
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(View view);

    public RecyclerView.ViewHolder createLoadingViewHolder(View view) {
        return new SectionedRecyclerViewAdapter.EmptyViewHolder(view);
    }

    public RecyclerView.ViewHolder createFailedViewHolder(View view) {
        return new SectionedRecyclerViewAdapter.EmptyViewHolder(view);
    }

    public RecyclerView.ViewHolder createEmptyViewHolder(View view) {
        return new SectionedRecyclerViewAdapter.EmptyViewHolder(view);
    }

    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    public void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
    }

    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public void bindLoadingViewHolder(RecyclerView.ViewHolder holder) {
    }

    public void bindFailedViewHolder(RecyclerView.ViewHolder holder) {
    }

    public void bindEmptyViewHolder(RecyclerView.ViewHolder holder) {
    }

    public int getSpanCount () {
        return spanCount;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Compares the class, the visible flag and the layout ids only. State, span count, tag and the
     * header or footer flags are left out, so two sections of one class built from equal configs
     * are equal whatever their data.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Section section = (Section) o;

        return visible == section.visible
                && itemResourceId == section.itemResourceId
                && (headerResourceId != null ? headerResourceId.equals(section.headerResourceId) : section.headerResourceId == null)
                && (footerResourceId != null ? footerResourceId.equals(section.footerResourceId) : section.footerResourceId == null)
                && (loadingResourceId != null ? loadingResourceId.equals(section.loadingResourceId) : section.loadingResourceId == null)
                && (failedResourceId != null ? failedResourceId.equals(section.failedResourceId) : section.failedResourceId == null)
                && (emptyResourceId != null ? emptyResourceId.equals(section.emptyResourceId) : section.emptyResourceId == null);

    }

    /**
     * Hashes the same fields that equals compares, which keeps the two consistent.
     */
    @Override
    public int hashCode() {
        int result = (visible ? 1 : 0);
        result = 31 * result + (headerResourceId != null ? headerResourceId.hashCode() : 0);
        result = 31 * result + (footerResourceId != null ? footerResourceId.hashCode() : 0);
        result = 31 * result + itemResourceId;
        result = 31 * result + (loadingResourceId != null ? loadingResourceId.hashCode() : 0);
        result = 31 * result + (failedResourceId != null ? failedResourceId.hashCode() : 0);
        result = 31 * result + (emptyResourceId != null ? emptyResourceId.hashCode() : 0);
        return result;
    }
}
