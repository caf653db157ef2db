package com.alvonix.calendar.module.homepage.ui.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvonix.calendar.data.homepage.StarResource;
import com.alvonix.calendar.module.homepage.ui.holder.HomePageHeaderHolder;
import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;

/**
 * A section of a star, film or series page showing one resource group: one content row per
 * resource item by default.
 */
public abstract class ResourceSection extends BaseSection {
    protected final Activity mActivity;
    protected StarResource resource;

    public ResourceSection(SectionConfig sectionConfig, Activity activity) {
        super(sectionConfig);
        mActivity = activity;
    }

    public void setResource(StarResource resource) {
        this.resource = resource;
    }

    public StarResource getResource() {
        return resource;
    }

    @Override
    public int getItemCount() {
        return resource == null || resource.getResourceItemList() == null ? 0
                : resource.getResourceItemList().size();
    }

    /** Headers of resource sections show the group's title and a "more" link. */
    @Override
    public RecyclerView.ViewHolder createHeadViewHolder(View view) {
        return new HomePageHeaderHolder(view);
    }
}
