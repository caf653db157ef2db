/*
 * Lists recommended online music with its title and singer. A user can pick an entry as a note's
 * music or open its ring page. Picking a row posts a Music built from it on the default EventBus
 * and moves selectedPosition, then passes the previous position to NoteSelectListener so the owner
 * can redraw that row. A ring id given at construction preselects the first bound row with that
 * id, once. clearSelectionIfRingChanged drops the selection when the current ring id no longer
 * matches the selected row.
 */
package com.belletro.weather.module.note.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels.EventTypes;
import com.belletro.weather.module.browser.PlayActivity;
import com.belletro.weather.module.note.NoteSelectListener;
import com.belletro.weather.module.note.data.Music;
import com.belletro.weather.module.note.data.OnlineMusic;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.NetworkUtil;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OnLineMusicSection extends Section {

    private List<OnlineMusic> musicList;

    private NoteSelectListener listener;

    /**
     * Compared with each row's ring id as it is bound, then set to null after the first match so
     * later binds do not move the selection back.
     */
    private String pendingRingId;

    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;

    private Activity activity;

    public OnLineMusicSection(Activity activity, String ringId) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.online_music_section).build());
        this.activity = activity;
        // Starts empty so the section reports zero rows until setMusicList supplies data.
        musicList = new ArrayList<>();
        pendingRingId = ringId;
    }

    public void setMusicList(List<OnlineMusic> musicList) {
        this.musicList = musicList;
    }

    public void setListener(NoteSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Example: if row 3 is selected with ring id A and this is called with B, the selection
     * becomes -1 and the listener receives 3 to redraw it. Called with A, or with no row selected,
     * nothing changes.
     */
    public void clearSelectionIfRingChanged(String ringId) {
        if (selectedPosition != -1 && !musicList.get(selectedPosition).getRingid().equals(ringId)) {
            int lastSelectedPosition = selectedPosition;
            selectedPosition = -1;
            if (listener != null) {
                listener.onPositionSelected(lastSelectedPosition);
            }
        }
    }

    @Override
    public int getContentItemCount() {
        return musicList != null ? musicList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new MusicViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final MusicViewHolder holder = (MusicViewHolder) viewHolder;
        final OnlineMusic music = musicList.get(position);
        holder.title.setText(music.getName());
        holder.singer.setText(music.getSonger());

        // Once pendingRingId is null, this comparison is false for every row.
        if (music.getRingid().equals(pendingRingId)) {
            selectedPosition = position;
            pendingRingId = null;
        }

        // The icon state is recomputed on every bind because recycled holders keep the state of
        // their previous row.
        if (selectedPosition == position) {
            holder.set.setSelected(true);
        } else {
            holder.set.setSelected(false);
        }

        holder.ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ring icon opens the entry's ring page in PlayActivity without changing the
                // selection.
                PlayActivity.startWithoutTitleChange(activity, music.getRingh5(), music.getName());
                AnalyticsTracker.obtain("NpDPCRBTClk", EventTypes.CLICK).addProp("from", "推荐音乐").send();
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the tap only shows a toast and changes nothing.
                if (!NetworkUtil.isNetworkAvailable()) {
                    ToastUtils.showToastResource(R.string.net_not_connected);
                    return;
                }

                Music localMusic = new Music();
                localMusic.setName(music.getName());
                // The playback URL is taken from the entry's second urilist item, index 1.
                localMusic.setOnlineUrl(music.getUrilist().get(1).getUrl());
                localMusic.setSinger(music.getSonger());
                localMusic.setUniqueKey(music.getRingid());
                localMusic.setRing(music.getRingh5());
                // Subscribers receive the built Music object.
                EventBus.getDefault().post(localMusic);
                int lastSelectedPosition = selectedPosition;
                selectedPosition = position;
                if (listener != null) {
                    // The listener gets the old position, or -1 when nothing was selected, so the
                    // owner can redraw it; the tapped row's icon is set directly below without a
                    // rebind.
                    listener.onPositionSelected(lastSelectedPosition);
                }
                holder.set.setSelected(true);
                AnalyticsTracker.obtain("NpEditBGMSelectClk", EventTypes.CLICK).addProp("from", "推荐音乐").send();
            }
        });
    }

    /**
     * Holds the title, singer, selection icon and ring icon of a music row, bound through
     * ButterKnifeUtil when the holder is created.
     */
    static class MusicViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.music_title)
        TextView title;

        @BindView(R.id.music_singer)
        TextView singer;

        @BindView(R.id.set_music)
        ImageView set;

        @BindView(R.id.set_ring)
        ImageView ring;

        public MusicViewHolder(View view) {
            super(view);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, view);
        }
    }
}
