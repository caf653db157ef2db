package com.eldeno.clock.starclock.ui.ringtone;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldeno.clock.starclock.download.ImageDownloader;
import com.eldeno.clock.starclock.download.MediaDownloadManager;
import com.eldeno.clock.starclock.http.model.Ringtone;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Online star ringtones. A tap plays one and downloads it into the clock's folder; the download callback
 * hears it start and end with the saved file.
 */
public class LeStarMediaAdapter extends RecyclerView.Adapter<LeStarMediaAdapter.Holder> {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private final List<Ringtone> items = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaDownloadManager.DownloadCallback downloadCallback;
    private RingtoneCallbacks.NotifyMusicListener notifyMusic;
    private int selected = -1;

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView name) {
            super(name);
            this.name = name;
        }
    }

    public LeStarMediaAdapter(Context context, RingtoneSearchFragment fragment, List<Ringtone> data) {
        this.context = context;
        setData(data);
    }

    public void setData(List<Ringtone> data) {
        items.clear();
        selected = -1;
        if (data != null) {
            items.addAll(data);
        }
    }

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
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, parent.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final Ringtone ringtone = items.get(position);
        holder.name.setText(ringtone.getSinger() == null ? ringtone.getName() : ringtone.getName() + " - " + ringtone.getSinger());
        holder.name.setTextColor(position == selected ? Color.parseColor("#3F6AD8") : Color.parseColor("#333333"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                notifyDataSetChanged();
                RingtonePlayer.getInstance().play(context, Uri.parse(ringtone.getUrl()));
                download(ringtone);
            }
        });
    }

    private void download(final Ringtone ringtone) {
        if (downloadCallback != null) {
            downloadCallback.onPreparing();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(ImageDownloader.getSaveDirectory(context), "RING_" + ringtone.getId() + ".mp3");
                try (Response response = CLIENT.newCall(new Request.Builder().url(ringtone.getUrl()).build()).execute();
                     InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadCallback != null) {
                            Map<String, String> details = new HashMap<>();
                            details.put("singer", ringtone.getSinger());
                            downloadCallback.onRingtoneSaved(ringtone.getName(), ringtone.getId(), Uri.fromFile(file).toString(), details);
                        }
                    }
                });
            }
        }).start();
    }
}
