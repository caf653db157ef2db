package com.eldeno.clock.starclock.iflytech.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldeno.clock.starclock.iflytech.model.VoicePeople;

import java.util.ArrayList;
import java.util.List;

/** The speech voices; a tap picks one, except while there is no text to speak. */
public class VoicePeopleAdapter extends RecyclerView.Adapter<VoicePeopleAdapter.Holder> {
    public interface VoicePeopleListener {
        void onVoiceSelected(String value);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView name) {
            super(name);
            this.name = name;
        }
    }

    private final Context context;
    private final VoicePeopleListener listener;
    private final List<VoicePeople> people = new ArrayList<>();
    private boolean inputEmpty;
    private int selected;

    public VoicePeopleAdapter(Context context, VoicePeopleListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<VoicePeople> data) {
        people.clear();
        people.addAll(data);
        selected = 0;
    }

    /** With no text to speak the voices show greyed and take no taps. */
    public void setInputEmpty(boolean inputEmpty) {
        this.inputEmpty = inputEmpty;
    }

    @Override
    public int getItemCount() {
        return people.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView name = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        name.setPadding(padding, padding, padding, padding);
        return new Holder(name);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final VoicePeople voice = people.get(position);
        holder.name.setText(voice.getName() != null ? voice.getName() : voice.getValue());
        holder.name.setAlpha(inputEmpty ? 0.4f : 1f);
        holder.name.setTextColor(position == selected ? Color.parseColor("#3F6AD8") : Color.parseColor("#333333"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!inputEmpty) {
                    selected = position;
                    notifyDataSetChanged();
                    listener.onVoiceSelected(voice.getValue());
                }
            }
        });
    }
}
