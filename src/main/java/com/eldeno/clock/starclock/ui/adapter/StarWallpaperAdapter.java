/*
 * Lists server wallpapers between section titles in 160dp cells and highlights the one whose image
 * URL equals originUrl. A tap finds or creates the local WallPaper for that URL, saves it, starts
 * its image download and returns its id to the alarm. The list mixes TitledItem and StarWallpaper
 * objects, and none of the list methods here notifies the view.
 */
package com.eldeno.clock.starclock.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.eldeno.clock.starclock.download.DownloadCallback;
import com.eldeno.clock.starclock.download.ImageDownloader;
import com.eldeno.clock.starclock.http.model.StarWallpaper;
import com.eldeno.clock.starclock.models.TitledItem;
import com.eldeno.clock.starclock.models.WallPaper;
import com.eldeno.clock.starclock.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * The stars' wallpapers from the server under their section titles. A tap keeps the wallpaper (its image
 * is downloaded in the background) and picks it for the alarm; originUrl marks the alarm's own.
 */
public class StarWallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final String originUrl;
    private final List<Object> items = new ArrayList<>();

    public StarWallpaperAdapter(Activity activity, String originUrl) {
        this.activity = activity;
        this.originUrl = originUrl;
    }

    /**
     * Unlike addData, tolerates null by leaving the list empty.
     */
    public void setData(List data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    public void addData(List data) {
        items.addAll(data);
    }

    /**
     * Appends without notifying the view.
     */
    public void addWallpapers(List<StarWallpaper> wallpapers) {
        items.addAll(wallpapers);
    }

    public void clearWallpapers() {
        items.clear();
    }

    /**
     * Title rows answer true, so a grid layout can give them the full width.
     */
    public boolean isFullSpanItem(int position) {
        return getItemViewType(position) == StarResCells.TYPE_TITLE;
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
        return viewType == StarResCells.TYPE_TITLE ? StarResCells.title(parent) : StarResCells.cell(parent, 160);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof TitledItem) {
            ((TextRow) holder).text.setText(((TitledItem) item).getTitle());
            return;
        }
        // No name is shown, and a null URL is never highlighted.
        final StarWallpaper star = (StarWallpaper) item;
        ((StarResCells.Cell) holder).bind(star.getImg(), "", star.getImg() != null && star.getImg().equals(originUrl));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keyed by the image URL, so picking the same wallpaper again reuses one row.
                WallPaper wallPaper = LitePal.where("origin_url = ?", star.getImg()).findFirst(WallPaper.class);
                if (wallPaper == null) {
                    wallPaper = new WallPaper();
                    wallPaper.setOrigin_url(star.getImg());
                    // media_path starts as the remote URL and is replaced by the local path when
                    // the download ends.
                    wallPaper.setMedia_path(star.getImg());
                }
                wallPaper.setLast_used_time(System.currentTimeMillis());
                // Saved before the download so the callback and pick get a stored id.
                wallPaper.save();
                // Unlike avatars, every tap downloads, even for a row that already has a local
                // path.
                new ImageDownloader<WallPaper>(activity, new DownloadCallback<WallPaper>() {
                    @Override
                    public void onDownloaded(String path, WallPaper downloaded) {
                        downloaded.setMedia_path(path);
                        downloaded.save();
                    }
                }).download(star.getImg(), "WALLPAPER_" + FileUtils.md5(star.getImg()) + ".jpg", 2, wallPaper);
                // The file name hashes the URL, so one URL always maps to the same WALLPAPER_
                // file; the pick does not wait for it.
                StarResCells.pick(activity, wallPaper.getId());
            }
        });
    }
}
