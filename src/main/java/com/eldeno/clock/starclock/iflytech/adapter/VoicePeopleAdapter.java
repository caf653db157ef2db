/*
 * Lists VoicePeople as text rows with one highlighted, tracked by row index in selected. Taps are
 * ignored while inputEmpty is set. Otherwise the tapped row becomes the highlight and its voice
 * value is passed to the listener.
 */
package com.eldeno.clock.starclock.iflytech.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.eldeno.clock.starclock.iflytech.model.VoicePeople;
import com.eldeno.clock.starclock.ui.adapter.TextRow;

import java.util.ArrayList;
import java.util.List;

/** The speech voices; a tap picks one, except while there is no text to speak. */
public class VoicePeopleAdapter extends RecyclerView.Adapter<TextRow> {
    public interface VoicePeopleListener {
        void onVoiceSelected(String value);
    }

    private final VoicePeopleListener listener;
    private final List<VoicePeople> people = new ArrayList<>();
    private boolean inputEmpty;
    private int selected;

    public VoicePeopleAdapter(Context context, VoicePeopleListener listener) {
        this.listener = listener;
    }

    public void setData(List<VoicePeople> data) {
        people.clear();
        people.addAll(data);
        // New data always puts the highlight back on the first row.
        selected = 0;
    }

    /** With no text to speak the voices show greyed and take no taps. */
    public void setInputEmpty(boolean inputEmpty) {
        // Takes effect on rows as they are bound next. The flag is also read at tap time, so a tap
        // after this call is judged by the new value.
        this.inputEmpty = inputEmpty;
    }

    @Override
    public int getItemCount() {
        return people.size();
    }

    @Override
    public TextRow onCreateViewHolder(ViewGroup parent, int viewType) {
        return TextRow.create(parent, 12);
    }

    @Override
    public void onBindViewHolder(TextRow holder, final int position) {
        final VoicePeople voice = people.get(position);
        // A voice with no name shows its synthesizer value instead.
        holder.bind(voice.getName() != null ? voice.getName() : voice.getValue(), position == selected);
        holder.text.setAlpha(inputEmpty ? 0.4f : 1f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!inputEmpty) {
                    // The highlight moves and the rows redraw before the listener hears the value.
                    selected = position;
                    notifyDataSetChanged();
                    listener.onVoiceSelected(voice.getValue());
                }
            }
        });
    }
}
