/*
 * Shows a list of VoiceRoles as text rows and keeps one highlighted. A tap offers that row's role
 * number to the Listener and moves the highlight only when the Listener answers true. The
 * highlight is kept as a row index in selected, starting at the first row.
 */
package com.eldeno.clock.starclock.iflytech.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.eldeno.clock.starclock.iflytech.model.VoiceRoles;
import com.eldeno.clock.starclock.ui.adapter.TextRow;

import java.util.ArrayList;
import java.util.List;

/** The voices a recording can be changed into, in a row; a tap asks the listener to use one. */
public class VoiceChangeAdapter extends RecyclerView.Adapter<TextRow> {
    public interface Listener {
        /** True when the voice was taken. */
        boolean onVoiceSelected(int voiceRole);
    }

    private final Context context;
    private final Listener listener;
    private final List<VoiceRoles> roles = new ArrayList<>();
    /**
     * Row index, not role number; setData leaves it unchanged, so after new data it marks whatever
     * row now sits there.
     */
    private int selected;

    public VoiceChangeAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<VoiceRoles> data) {
        roles.clear();
        roles.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return roles.size();
    }

    @Override
    public TextRow onCreateViewHolder(ViewGroup parent, int viewType) {
        return TextRow.create(parent, 12);
    }

    @Override
    public void onBindViewHolder(TextRow holder, final int position) {
        final VoiceRoles role = roles.get(position);
        // label is a string resource id, resolved here.
        holder.bind(context.getString(role.label), position == selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On false the previous row stays marked; on true every row is redrawn so the old
                // mark clears.
                if (listener.onVoiceSelected(role.role)) {
                    selected = position;
                    notifyDataSetChanged();
                }
            }
        });
    }
}
