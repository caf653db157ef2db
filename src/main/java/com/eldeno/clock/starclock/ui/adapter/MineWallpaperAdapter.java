/*
 * Shows the wallpapers used before in 160dp cells, labelled by class_by_star. A tap stamps the
 * last-used time, saves the row and returns its id to the alarm through StarResCells.pick.
 */
package com.eldeno.clock.starclock.ui.adapter;

import android.app.Activity;
import android.view.View;

import com.eldeno.clock.starclock.models.WallPaper;

/** The wallpapers used before, the alarm's own first; a tap picks one. */
public class MineWallpaperAdapter extends UsedResAdapter<WallPaper> {
    public MineWallpaperAdapter(Activity activity, int wallpaperId) {
        super(activity, wallpaperId, 160);
    }

    @Override
    public void onBindViewHolder(StarResCells.Cell holder, int position) {
        final WallPaper wallPaper = items.get(position);
        // Highlighted when the id equals the alarm's current wallpaper id.
        holder.bind(wallPaper.getMedia_path(), wallPaper.getClass_by_star(), wallPaper.getId() == currentId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activity is cleared by destroy(), after which a tap neither saves nor picks.
                if (activity != null) {
                    wallPaper.setLast_used_time(System.currentTimeMillis());
                    wallPaper.save();
                    StarResCells.pick(activity, wallPaper.getId());
                }
            }
        });
    }
}
