package com.eldeno.clock.starclock.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.eldeno.clock.starclock.models.StarMedia;

import java.util.ArrayList;
import java.util.List;

/** The avatars used before, the alarm's own first; a tap picks one. */
public class MineAvatarAdapter extends RecyclerView.Adapter<StarResCells.Cell> {
    private Activity activity;
    private final int avatarId;
    private final List<StarMedia> items = new ArrayList<>();

    public MineAvatarAdapter(Activity activity, int avatarId) {
        this.activity = activity;
        this.avatarId = avatarId;
    }

    public void setData(List<StarMedia> data) {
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
        return StarResCells.cell(parent, 72);
    }

    @Override
    public void onBindViewHolder(StarResCells.Cell holder, int position) {
        final StarMedia media = items.get(position);
        holder.bind(media.getAvar(), media.getName(), media.getId() == avatarId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    media.setLast_used_time(System.currentTimeMillis());
                    media.save();
                    StarResCells.pick(activity, media.getId());
                }
            }
        });
    }
}
