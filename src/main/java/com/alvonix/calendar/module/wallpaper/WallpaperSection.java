/*
 * Binds the base adapter's WallpaperItem list into grid cells: each bind loads the item's picture
 * with Glide, shows the video mark only for videos, and sets a tap that opens PlayActivity with
 * the picture URL and the resource's description.
 */
package com.alvonix.calendar.module.wallpaper;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alvonix.calendar.module.follow.BaseSectionAdapter;
import com.alvonix.calendar.util.ImageOptions;
import com.belletro.weather.module.browser.PlayActivity;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;
import com.bumptech.glide.Glide;

/** The wallpaper grid: each cell shows its picture (videos with a play mark) and opens it on tap. */
public class WallpaperSection extends BaseSectionAdapter<WallpaperItem> {
    private final Activity activity;

    public WallpaperSection(Activity activity) {
        super(new SectionConfig.SectionBuilder(R.layout.item_wallpaper_section).build());
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final WallpaperItem item = mDataList.get(position);
        // Read once and captured by the listener, so a tap opens the same URL this bind loaded.
        final String url = item.getImageUrl();
        Glide.with(activity).load(url).apply(ImageOptions.defaultOptions()).into(itemHolder.image);
        // Set both ways because holders are recycled; a mark left visible would show over a later
        // picture.
        itemHolder.videoMark.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cell without a picture ignores taps; a non-empty URL implies a non-null
                // resource, since getImageUrl returns null for a null resource, so getResource()
                // is non-null here.
                if (!TextUtils.isEmpty(url)) {
                    PlayActivity.start(activity, url, item.getResource().getDescription());
                }
            }
        });
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView videoMark;

        ItemViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.wallpaper_image);
            videoMark = view.findViewById(R.id.wallpaper_video_mark);
        }
    }
}
