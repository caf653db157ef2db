/*
 * Renders NoteResource entries as selectable music rows and tracks at most one selected position.
 * The first selection comes from targetUri, marked on the first bound row whose uri equals it.
 * After that, tapping a row posts a Music event on the default EventBus, moves the selection and
 * tells the listener the previous position so the old row can be redrawn. deselectIfChanged clears
 * the selection when an outside key no longer matches the selected row.
 */
package com.belletro.weather.module.note.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.module.note.NoteSelectListener;
import com.belletro.weather.module.note.data.Music;
import com.belletro.weather.module.note.data.NoteResource;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocalMusicSection extends Section {

    private Context mContext;
    private List<NoteResource> items;
    private NoteSelectListener listener;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
    /**
     * Consumed by the first match in bindItemViewHolder and then nulled, so a later rebind cannot
     * pull the selection back after the user moves it.
     */
    private String targetUri;

    public LocalMusicSection(Context mContext, String targetUri) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.local_music_section).build());
        this.mContext = mContext;
        this.items = new ArrayList<>();
        this.targetUri = targetUri;
    }

    public void setItems(List<NoteResource> items) {
        this.items = items;
    }

    public void setListener(NoteSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getContentItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Example: row 2 is selected with uri a and key b arrives; selectedPosition becomes -1 and the
     * listener gets 2 so that row redraws unselected. With key a nothing changes.
     */
    public void deselectIfChanged(String key) {
        if (selectedPosition != -1) {
            if (!items.get(selectedPosition).getUri().equals(key)) {
                int preSelectPos = selectedPosition;
                selectedPosition = -1;
                if (listener != null) {
                    listener.onPositionSelected(preSelectPos);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new MusicViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MusicViewHolder viewHolder = (MusicViewHolder) holder;
        final NoteResource item = items.get(position);
        viewHolder.title.setText(item.getTitle());
        // Each item's uri must be non-null, since equals is called on it for every bind.
        if (item.getUri().equals(targetUri)) {
            selectedPosition = position;
            targetUri = null;
        }
        // Both states are set explicitly because a recycled holder may still show another row's
        // selection.
        if (selectedPosition == position) {
            viewHolder.set.setSelected(true);
        } else {
            viewHolder.set.setSelected(false);
        }
        viewHolder.set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Music music = new Music();
                music.setName(item.getTitle());
                music.setUniqueKey(item.getUri());
                music.setPath(item.getLocalPath());
                EventBus.getDefault().post(music);

                // Example: row 1 is selected and row 4 is tapped; selectedPosition becomes 4, the
                // listener redraws row 1, and row 4's icon is selected directly without a rebind.
                int pre = selectedPosition;
                selectedPosition = position;
                if (listener != null) {
                    listener.onPositionSelected(pre);
                }
                viewHolder.set.setSelected(true);
                // The click is recorded in analytics with a from property naming the local music
                // source.
                AnalyticsTracker.obtain("NpEditBGMSelectClk", EventLabels.EventTypes.CLICK)
                        .addProp("from", "本地音乐").send();

            }
        });
    }

    static class MusicViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.music_title)
        TextView title;
        @BindView(R.id.set_music)
        ImageView set;

        public MusicViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor means title and set exist before the first bind.
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }
}
