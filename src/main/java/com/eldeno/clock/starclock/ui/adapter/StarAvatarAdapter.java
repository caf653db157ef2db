/*
 * Lists server avatars with title rows between sections and highlights the star whose tag matches
 * the alarm's stored avatar. A tap creates or updates a local StarMedia, starts an avatar download
 * when the icon is a web address, and returns the row id to the alarm. items mixes TitledItem and
 * StarAvatar objects, and each position's view type decides which holder it gets.
 */
package com.eldeno.clock.starclock.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.eldeno.clock.starclock.download.DownloadCallback;
import com.eldeno.clock.starclock.download.ImageDownloader;
import com.eldeno.clock.starclock.http.model.StarAvatar;
import com.eldeno.clock.starclock.models.StarMedia;
import com.eldeno.clock.starclock.models.TitledItem;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * The stars' avatars from the server under their section titles. A tap keeps the star as a StarMedia
 * (its avatar is downloaded in the background) and picks it for the alarm.
 */
public class StarAvatarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final int avatarId;
    private final List<Object> items = new ArrayList<>();

    public StarAvatarAdapter(Activity activity, int avatarId) {
        this.activity = activity;
        this.avatarId = avatarId;
    }

    /**
     * Replaces the list without notifying the view; a null list throws.
     */
    public void setData(List<StarAvatar> data) {
        items.clear();
        items.addAll(data);
    }

    /** Appends title rows and avatars. */
    public void addData(List data) {
        // Takes a raw list so title rows and avatars can be appended together; anything else in it
        // fails the StarAvatar cast on bind.
        items.addAll(data);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof TitledItem ? StarResCells.TYPE_TITLE : StarResCells.TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == StarResCells.TYPE_TITLE ? StarResCells.title(parent) : StarResCells.cell(parent, 72);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof TitledItem) {
            ((TextRow) holder).text.setText(((TitledItem) item).getTitle());
            return;
        }
        final StarAvatar star = (StarAvatar) item;
        // Falls back to new_icon when icon is null or empty.
        final String icon = !TextUtils.isEmpty(star.getIcon()) ? star.getIcon() : star.getNew_icon();
        // Looked up on every bind. The highlight compares tag ids, not row ids, and no row is
        // highlighted when avatarId finds no StarMedia.
        StarMedia current = LitePal.find(StarMedia.class, avatarId);
        ((StarResCells.Cell) holder).bind(icon, star.getName(), current != null && current.getTag_id() == star.getTag_id());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reusing the row with the same tag_id keeps one StarMedia per star however often
                // it is picked.
                StarMedia media = LitePal.where("tag_id = ?", String.valueOf(star.getTag_id())).findFirst(StarMedia.class);
                if (media == null) {
                    media = new StarMedia();
                    media.setTag_id(star.getTag_id());
                }
                media.setName(star.getName());
                media.setAvar(icon);
                media.setLast_used_time(System.currentTimeMillis());
                // Saving first gives the row the id that pick returns and that the download
                // callback saves over.
                media.save();
                // Only web addresses are downloaded; the avatar field holds the URL until the
                // callback replaces it with the local path.
                if (icon != null && icon.startsWith("http")) {
                    // The file is named by tag id, so tag 42 gives AVATAR_42.jpg.
                    new ImageDownloader<StarMedia>(activity, new DownloadCallback<StarMedia>() {
                        @Override
                        public void onDownloaded(String path, StarMedia downloaded) {
                            downloaded.setAvar(path);
                            downloaded.save();
                        }
                    }).download(icon, "AVATAR_" + star.getTag_id() + ".jpg", 1, media);
                }
                // The pick does not wait for the download to end.
                StarResCells.pick(activity, media.getId());
            }
        });
    }
}
