package com.eldeno.clock.starclock.iflytech.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldeno.clock.starclock.iflytech.model.VoiceRoles;

import java.util.ArrayList;
import java.util.List;

/** The voices a recording can be changed into, in a row; a tap asks the listener to use one. */
public class VoiceChangeAdapter extends RecyclerView.Adapter<VoiceChangeAdapter.Holder> {
    public interface Listener {
        /** True when the voice was taken. */
        boolean onVoiceSelected(int voiceRole);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView label;

        Holder(TextView label) {
            super(label);
            this.label = label;
        }
    }

    private final Context context;
    private final Listener listener;
    private final List<VoiceRoles> roles = new ArrayList<>();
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
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView label = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        label.setPadding(padding, padding, padding, padding);
        return new Holder(label);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final VoiceRoles role = roles.get(position);
        holder.label.setText(role.label);
        holder.label.setTextColor(position == selected ? Color.parseColor("#3F6AD8") : Color.parseColor("#333333"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener.onVoiceSelected(role.role)) {
                    selected = position;
                    notifyDataSetChanged();
                }
            }
        });
    }
}
