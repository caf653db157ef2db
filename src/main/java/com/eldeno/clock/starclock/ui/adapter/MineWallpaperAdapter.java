package com.eldeno.clock.starclock.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.eldeno.clock.starclock.models.WallPaper;

import java.util.ArrayList;
import java.util.List;

/** The wallpapers used before, the alarm's own first; a tap picks one. */
public class MineWallpaperAdapter extends RecyclerView.Adapter<StarResCells.Cell> {
    private Activity activity;
    private final int wallpaperId;
    private final List<WallPaper> items = new ArrayList<>();

    public MineWallpaperAdapter(Activity activity, int wallpaperId) {
        this.activity = activity;
        this.wallpaperId = wallpaperId;
    }

    public void setData(List<WallPaper> data) {
        items.clear();
        items.addAll(data);
    }

    /** This list has no title rows. */
    public boolean isHeader(int position) {
        return false;
    }

    public void destroy() {
        activity = null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public StarResCells.Cell onCreateViewHolder(ViewGroup parent, int viewType) {
        return StarResCells.cell(parent, 160);
    }

    @Override
    public void onBindViewHolder(StarResCells.Cell holder, int position) {
        final WallPaper wallPaper = items.get(position);
        holder.bind(wallPaper.getMedia_path(), wallPaper.getClass_by_star(), wallPaper.getId() == wallpaperId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    wallPaper.setLast_used_time(System.currentTimeMillis());
                    wallPaper.save();
                    StarResCells.pick(activity, wallPaper.getId());
                }
            }
        });
    }
}
