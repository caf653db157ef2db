/*
 * Shows the avatars used before in 72dp cells. A tap stamps the avatar's last-used time, saves it
 * and returns its id to the alarm through StarResCells.pick.
 */
package com.eldeno.clock.starclock.ui.adapter;

import android.app.Activity;
import android.view.View;

import com.eldeno.clock.starclock.models.StarMedia;

/** The avatars used before, the alarm's own first; a tap picks one. */
public class MineAvatarAdapter extends UsedResAdapter<StarMedia> {
    public MineAvatarAdapter(Activity activity, int avatarId) {
        super(activity, avatarId, 72);
    }

    @Override
    public void onBindViewHolder(StarResCells.Cell holder, int position) {
        final StarMedia media = items.get(position);
        // The name turns accent blue when this row's id equals the alarm's current avatar id.
        holder.bind(media.getAvar(), media.getName(), media.getId() == currentId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activity is null after destroy(), so taps from then on are ignored.
                if (activity != null) {
                    media.setLast_used_time(System.currentTimeMillis());
                    media.save();
                    StarResCells.pick(activity, media.getId());
                }
            }
        });
    }
}
