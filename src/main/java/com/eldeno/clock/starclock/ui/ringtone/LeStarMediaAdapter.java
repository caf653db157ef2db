/*
 * Lists online star ringtones as text rows. A tap marks the row, plays the stream and downloads
 * the file on a new thread into the save directory. The download callback is told on the main
 * thread: onPreparing before the thread starts, then onRingtoneSaved with the file URI, or
 * onError. selected holds the marked position, -1 for none.
 */
package com.eldeno.clock.starclock.ui.ringtone;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.eldeno.clock.starclock.download.ImageDownloader;
import com.eldeno.clock.starclock.download.MediaDownloadManager;
import com.eldeno.clock.starclock.http.model.Ringtone;
import com.eldeno.clock.starclock.ui.adapter.TextRow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Online star ringtones. A tap plays one and downloads it into the clock's folder; the download callback
 * hears it start and end with the saved file, or fail.
 */
public class LeStarMediaAdapter extends RecyclerView.Adapter<TextRow> {
    private final Context context;
    private final List<Ringtone> items = new ArrayList<>();
    /**
     * Lets the download thread hand its results over, so the callback runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaDownloadManager.DownloadCallback downloadCallback;
    private RingtoneCallbacks.NotifyMusicListener notifyMusic;
    private int selected = -1;

    public LeStarMediaAdapter(Context context, RingtoneSearchFragment fragment, List<Ringtone> data) {
        this.context = context;
        setData(data);
    }

    public void setData(List<Ringtone> data) {
        items.clear();
        // Positions refer to the old list, so the mark is cleared.
        selected = -1;
        if (data != null) {
            items.addAll(data);
        }
    }

    /**
     * Appending keeps the positions, so the mark stays.
     */
    public void addData(List<Ringtone> data) {
        items.addAll(data);
    }

    public void setDownloadCallback(MediaDownloadManager.DownloadCallback callback) {
        this.downloadCallback = callback;
    }

    public void setNotifyMusic(RingtoneCallbacks.NotifyMusicListener notifyMusic) {
        this.notifyMusic = notifyMusic;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TextRow onCreateViewHolder(ViewGroup parent, int viewType) {
        return TextRow.create(parent, 16);
    }

    @Override
    public void onBindViewHolder(TextRow holder, final int position) {
        final Ringtone ringtone = items.get(position);
        // A song with a singer reads "name - singer"; without one, just the name.
        holder.bind(ringtone.getSinger() == null ? ringtone.getName() : ringtone.getName() + " - " + ringtone.getSinger(), position == selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind, and notifyDataSetChanged redraws every row
                // so the old mark clears.
                selected = position;
                notifyDataSetChanged();
                // Playback streams the URL while the download runs alongside.
                RingtonePlayer.getInstance().play(context, Uri.parse(ringtone.getUrl()));
                download(ringtone);
            }
        });
    }

    /**
     * Each tap starts its own thread, so tapping the same song twice downloads it twice into the
     * same file.
     */
    private void download(final Ringtone ringtone) {
        if (downloadCallback != null) {
            downloadCallback.onPreparing();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Named by ringtone id, so id 7 is saved as RING_7.mp3.
                final File file = new File(ImageDownloader.getSaveDirectory(context), "RING_" + ringtone.getId() + ".mp3");
                // fetch reports failure with false; only onError is then sent.
                if (!ImageDownloader.fetch(ringtone.getUrl(), file)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadCallback != null) {
                                downloadCallback.onError();
                            }
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadCallback != null) {
                            // singer may be null here.
                            Map<String, String> details = new HashMap<>();
                            details.put("singer", ringtone.getSinger());
                            // The saved file's URI is passed, not the stream URL.
                            downloadCallback.onRingtoneSaved(ringtone.getName(), ringtone.getId(), Uri.fromFile(file).toString(), details);
                        }
                    }
                });
            }
        }).start();
    }
}
