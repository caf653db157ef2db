/*
 * Shows a resource group as a header plus a single row that holds a horizontal RecyclerView of
 * pictures. The section reports one row whenever the group has items. Binding that row hands the
 * whole item list to a fresh PictureAdapter, which loads each item's vertical picture with Glide.
 * The header's "more" link opens FollowMoreActivity for the group with the tag id given at
 * construction.
 */
package com.alvonix.calendar.module.homepage.ui.view;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonix.calendar.data.follow.Followable;
import com.alvonix.calendar.data.homepage.ResourceItem;
import com.alvonix.calendar.module.follow.more.FollowMoreActivity;
import com.alvonix.calendar.util.ImageOptions;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * A resource group shown as one horizontally scrolling row of pictures (wallpapers, stills),
 * under a header with the group's name and a "more" link to the group's full list.
 */
public class RecycleSection extends ResourceSection {
    private final int tagId;

    public RecycleSection(Activity activity, int tagId) {
        super(new SectionConfig.SectionBuilder(R.layout.item_recycle_section)
                .headerLayout(R.layout.item_recycle_section_header)
                .build(), activity);
        this.tagId = tagId;
    }

    @Override
    public int getItemCount() {
        // The whole list lives in one nested row, so the section has one row, not one per item:
        // five items give 1, none give 0.
        return super.getItemCount() > 0 ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder createHeadViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void bindHeadViewHolder(RecyclerView.ViewHolder holder) {
        TextView title = holder.itemView.findViewById(R.id.recycle_section_title);
        // The header can bind before a resource is set, so a null resource leaves the title empty
        // instead of throwing.
        title.setText(resource == null ? null : resource.getResourceName());
        holder.itemView.findViewById(R.id.recycle_section_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resource != null) {
                    // Passes the group's id where RecommendStarSection passes its type.
                    FollowMoreActivity.startWithTag(mActivity, resource.getResourceId(),
                            resource.getResourceName(), tagId);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        RecyclerView list = (RecyclerView) view;
        // The layout manager is set once per created row, since the holder is reused across binds.
        list.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * A new adapter on each bind picks up the current item list. getItemCount reports the row only
     * when resource and its list exist, so resource is not null when this row is bound.
     */
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RecyclerView) holder.itemView).setAdapter(new PictureAdapter(resource.getResourceItemList()));
    }

    private class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<ResourceItem> items;

        PictureAdapter(List<ResourceItem> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recycle_section_picture, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // An item that yields no Followable still gets a Glide request with a null url, so a
            // reused view does not keep the previous item's picture.
            Followable followable = items.get(position).convertToFollowable();
            Glide.with(mActivity).load(followable == null ? null : followable.getVerticalUrl())
                    .apply(ImageOptions.defaultOptions()).into((ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }
}
