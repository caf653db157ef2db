package com.belletro.weather.widget.section;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A RecyclerView adapter made of Sections: each visible section contributes its header, its
 * content rows (or one loading, failed or empty row) and its footer, in the order added.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_FOOTER = 1;
    public static final int VIEW_TYPE_ITEM_LOADED = 2;
    public static final int VIEW_TYPE_LOADING = 3;
    public static final int VIEW_TYPE_FAILED = 4;
    public static final int VIEW_TYPE_EMPTY = 5;
    private static final int VIEW_TYPE_QTY = 6;

    private LinkedHashMap<String, Section> sections = new LinkedHashMap<>();
    private final Map<String, Integer> sectionViewTypeNumbers = new HashMap<>();
    private int viewTypeCount = 0;

    /** Adds a section under a new random tag and returns the tag. */
    public String addSection(Section section) {
        String tag = UUID.randomUUID().toString();
        addSection(tag, section);
        return tag;
    }

    /** Adds a section under the given tag; a section already there under that tag is replaced. */
    public void addSection(String tag, Section section) {
        sections.put(tag, section);
        section.setTag(tag);
        if (!sectionViewTypeNumbers.containsKey(tag)) {
            sectionViewTypeNumbers.put(tag, viewTypeCount);
            viewTypeCount += VIEW_TYPE_QTY;
        }
    }

    /** Puts the section at the given index among the sections (0 makes it the first); one already there moves. */
    public String insertSection(Section section, int index) {
        sections.values().remove(section);
        String tag = UUID.randomUUID().toString();
        LinkedHashMap<String, Section> reordered = new LinkedHashMap<>();
        int i = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            if (i++ == index) {
                reordered.put(tag, section);
            }
            reordered.put(entry.getKey(), entry.getValue());
        }
        if (!reordered.containsKey(tag)) {
            reordered.put(tag, section);
        }
        sections = reordered;
        section.setTag(tag);
        sectionViewTypeNumbers.put(tag, viewTypeCount);
        viewTypeCount += VIEW_TYPE_QTY;
        return tag;
    }

    public Section getSection(String tag) {
        return sections.get(tag);
    }

    public void removeSection(String tag) {
        sections.remove(tag);
    }

    public void removeAllSections() {
        sections.clear();
    }

    /** Shows every section again (those hidden with setVisible(false) included). */
    public void reset() {
        for (Section section : sections.values()) {
            section.visible = true;
        }
    }

    public Map<String, Section> getSectionsMap() {
        return sections;
    }

    /** Rows a section takes: placeholder states count as one, plus header and footer. */
    static int getSectionItemsTotal(Section section) {
        int count = section.getState() == Section.State.LOADED ? section.getContentItemCount() : 1;
        return count + (section.hasHeader() ? 1 : 0) + (section.hasFooter() ? 1 : 0);
    }

    private List<Section> visibleSections() {
        List<Section> list = new ArrayList<>();
        for (Section section : sections.values()) {
            if (section.isVisible()) {
                list.add(section);
            }
        }
        return list;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : visibleSections()) {
            count += getSectionItemsTotal(section);
        }
        return count;
    }

    private String findTag(int position) {
        int current = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            Section section = entry.getValue();
            if (!section.isVisible()) {
                continue;
            }
            int total = getSectionItemsTotal(section);
            if (position >= current && position < current + total) {
                return entry.getKey();
            }
            current += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    public Section getSectionForPosition(int position) {
        return sections.get(findTag(position));
    }

    /** Position of the given row inside its section, the header being row 0 when present. */
    public int getPositionInSection(int position) {
        int current = 0;
        for (Section section : visibleSections()) {
            int total = getSectionItemsTotal(section);
            if (position >= current && position < current + total) {
                return position - current - (section.hasHeader() ? 1 : 0);
            }
            current += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /** Adapter position of content row {@code position} of the section. */
    public int getPositionInAdapter(Section section, int position) {
        int current = 0;
        for (Section s : visibleSections()) {
            if (s == section) {
                return current + (s.hasHeader() ? 1 : 0) + position;
            }
            current += getSectionItemsTotal(s);
        }
        throw new IllegalArgumentException("Invalid section");
    }

    public int getPositionInAdapter(String tag, int position) {
        return getPositionInAdapter(sections.get(tag), position);
    }

    /** One of the VIEW_TYPE_ constants for the row at the position. */
    public int getSectionItemViewType(int position) {
        return getItemViewType(position) % VIEW_TYPE_QTY;
    }

    @Override
    public int getItemViewType(int position) {
        int current = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            Section section = entry.getValue();
            if (!section.isVisible()) {
                continue;
            }
            int total = getSectionItemsTotal(section);
            if (position >= current && position < current + total) {
                int base = sectionViewTypeNumbers.get(entry.getKey());
                if (section.hasHeader() && position == current) {
                    return base + VIEW_TYPE_HEADER;
                }
                if (section.hasFooter() && position == current + total - 1) {
                    return base + VIEW_TYPE_FOOTER;
                }
                switch (section.getState()) {
                    case LOADING:
                        return base + VIEW_TYPE_LOADING;
                    case FAILED:
                        return base + VIEW_TYPE_FAILED;
                    case EMPTY:
                        return base + VIEW_TYPE_EMPTY;
                    default:
                        return base + VIEW_TYPE_ITEM_LOADED;
                }
            }
            current += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    private Section sectionForViewType(int viewType) {
        int base = viewType - viewType % VIEW_TYPE_QTY;
        for (Map.Entry<String, Integer> entry : sectionViewTypeNumbers.entrySet()) {
            if (entry.getValue() == base) {
                return sections.get(entry.getKey());
            }
        }
        return null;
    }

    private static View inflate(ViewGroup parent, Integer layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sectionForViewType(viewType);
        switch (viewType % VIEW_TYPE_QTY) {
            case VIEW_TYPE_HEADER:
                return section.createHeaderViewHolder(inflate(parent, section.getHeaderResourceId()));
            case VIEW_TYPE_FOOTER:
                return section.createFooterViewHolder(inflate(parent, section.getFooterResourceId()));
            case VIEW_TYPE_LOADING:
                return section.createLoadingViewHolder(inflate(parent, section.getLoadingResourceId()));
            case VIEW_TYPE_FAILED:
                return section.createFailedViewHolder(inflate(parent, section.getFailedResourceId()));
            case VIEW_TYPE_EMPTY:
                return section.createEmptyViewHolder(inflate(parent, section.getEmptyResourceId()));
            default:
                return section.createItemViewHolder(inflate(parent, section.getItemResourceId()));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Section section = getSectionForPosition(position);
        switch (getSectionItemViewType(position)) {
            case VIEW_TYPE_HEADER:
                section.bindHeaderViewHolder(holder);
                break;
            case VIEW_TYPE_FOOTER:
                section.bindFooterViewHolder(holder);
                break;
            case VIEW_TYPE_LOADING:
                section.bindLoadingViewHolder(holder);
                break;
            case VIEW_TYPE_FAILED:
                section.bindFailedViewHolder(holder);
                break;
            case VIEW_TYPE_EMPTY:
                section.bindEmptyViewHolder(holder);
                break;
            default:
                section.bindItemViewHolder(holder, getPositionInSection(position));
                break;
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        Section section = sectionForViewType(holder.getItemViewType());
        if (section instanceof BaseSection && holder.getItemViewType() % VIEW_TYPE_QTY == VIEW_TYPE_ITEM_LOADED) {
            ((BaseSection) section).onViewShown(holder.itemView);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        Section section = sectionForViewType(holder.getItemViewType());
        if (section instanceof BaseSection) {
            ((BaseSection) section).onViewRecycled(holder);
        }
    }

    public void notifyItemChangedInSection(Section section, int position) {
        notifyItemChanged(getPositionInAdapter(section, position));
    }

    public void notifyItemChangedInSection(String tag, int position) {
        notifyItemChanged(getPositionInAdapter(tag, position));
    }

    /** Rebinds every row (header and footer too) of the section under the tag. */
    public void refreshSection(String tag) {
        Section section = sections.get(tag);
        if (section == null || !section.isVisible()) {
            return;
        }
        int start = getPositionInAdapter(section, 0) - (section.hasHeader() ? 1 : 0);
        notifyItemRangeChanged(start, getSectionItemsTotal(section));
    }

    public void invalidateSection(String tag) {
        refreshSection(tag);
    }

    /** Rebinds one content row of the section. */
    public void refreshSectionItem(Section section, int position) {
        notifyItemChangedInSection(section, position);
    }

    /** A holder that binds nothing, for rows whose layout shows as inflated. */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
