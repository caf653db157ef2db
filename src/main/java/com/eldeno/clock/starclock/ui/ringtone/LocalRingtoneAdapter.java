package com.eldeno.clock.starclock.ui.ringtone;

import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldeno.clock.starclock.models.RingtoneMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The device's ringtones; a tap picks one for the alarm and plays it. */
public class LocalRingtoneAdapter extends RecyclerView.Adapter<LocalRingtoneAdapter.Holder> {
    private final List<LeMediasCollection> items = new ArrayList<>();
    private LocalRingtoneFragment fragment;

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView name) {
            super(name);
            this.name = name;
        }
    }

    public LocalRingtoneAdapter(List<LeMediasCollection> data) {
        setData(data);
    }

    public void setFragment(LocalRingtoneFragment fragment) {
        this.fragment = fragment;
    }

    public void setData(List<LeMediasCollection> data) {
        if (data != items) {
            items.clear();
            items.addAll(data);
        }
    }

    public void clearSelection() {
        for (LeMediasCollection item : items) {
            item.setSelected(false);
        }
    }

    public void resetPlayState() {
        RingtonePlayer.getInstance().stop();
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
    public void onBindViewHolder(final Holder holder, int position) {
        final LeMediasCollection item = items.get(position);
        holder.name.setText(item.getName());
        holder.name.setTextColor(item.isSelected() ? Color.parseColor("#3F6AD8") : Color.parseColor("#333333"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                item.setSelected(true);
                notifyDataSetChanged();
                RingtonePlayer.getInstance().play(v.getContext(), Uri.fromFile(new File(item.getUri())));
                if (fragment != null) {
                    RingtoneMedia media = new RingtoneMedia();
                    media.setName(item.getName());
                    media.setRingtone_media_path(item.getUri());
                    media.setSourceType(item.getSourceType());
                    fragment.ringtoneMedia = media;
                    fragment.ringtoneSetTime = System.currentTimeMillis();
                }
            }
        });
    }
}
