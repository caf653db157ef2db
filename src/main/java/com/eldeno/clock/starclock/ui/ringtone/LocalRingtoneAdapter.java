/*
 * Lists device ringtones as text rows; a tap leaves only the tapped row marked and plays its file.
 * When a fragment is set, the tap also records on it a RingtoneMedia and the time of the pick,
 * which RingtoneActivity compares across pages on finish.
 */
package com.eldeno.clock.starclock.ui.ringtone;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.eldeno.clock.starclock.models.RingtoneMedia;
import com.eldeno.clock.starclock.ui.adapter.TextRow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The device's ringtones; a tap picks one for the alarm and plays it. */
public class LocalRingtoneAdapter extends RecyclerView.Adapter<TextRow> {
    private final List<LeMediasCollection> items = new ArrayList<>();
    private LocalRingtoneFragment fragment;

    public LocalRingtoneAdapter(List<LeMediasCollection> data) {
        setData(data);
    }

    public void setFragment(LocalRingtoneFragment fragment) {
        this.fragment = fragment;
    }

    public void setData(List<LeMediasCollection> data) {
        // Passing the adapter's own list would empty it at clear() before addAll, so that case is
        // skipped.
        if (data != items) {
            items.clear();
            items.addAll(data);
        }
    }

    /**
     * Clears the flags without redrawing; the tap that calls it redraws.
     */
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
    public TextRow onCreateViewHolder(ViewGroup parent, int viewType) {
        return TextRow.create(parent, 16);
    }

    @Override
    public void onBindViewHolder(final TextRow holder, int position) {
        final LeMediasCollection item = items.get(position);
        holder.bind(item.getName(), item.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                item.setSelected(true);
                notifyDataSetChanged();
                // uri holds a file path, turned into a file URI for playback.
                RingtonePlayer.getInstance().play(v.getContext(), Uri.fromFile(new File(item.getUri())));
                // Without a fragment the tap plays and marks but records no pick.
                if (fragment != null) {
                    RingtoneMedia media = new RingtoneMedia();
                    media.setName(item.getName());
                    media.setRingtone_media_path(item.getUri());
                    media.setSourceType(item.getSourceType());
                    fragment.ringtoneMedia = media;
                    // The time lets finish() prefer the page picked most recently.
                    fragment.ringtoneSetTime = System.currentTimeMillis();
                }
            }
        });
    }
}
