/*
 * Renders the voice list for VoicerSquareWeaActivity. Each row shows a voice's name, download
 * count and avatar, a play or pause icon, and a use or cancel-use button. The activity pushes
 * state through the setters (the list, the selected value, the playing flag and the playing value)
 * and then calls notifyDataSetChanged. bindItem derives each row's look from that state by
 * matching the row's value. Taps go back to the activity: the button calls selectVoice and the
 * whole row calls toggleVoice, both with the row's value and name.
 */
package com.belletro.weather.module.remind.voice;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weathercal.R;
import com.alvonix.calendar.module.remind.voice.VoiceSquareEntity;

import java.util.List;

public class VoiceAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Holds the reference passed to setData. It is null until the first setData, and getItemCount
     * reports zero in that case.
     */
    private List<VoiceSquareEntity.CloudBean> cloudBeans;
    /**
     * A row whose value equals this shows the cancel-use text and the selected styling. The
     * activity sets it to an empty string to show no selection.
     */
    private String selectedValue;
    /**
     * A row shows the pause icon only when this is true and its value equals playingValue. The
     * activity can set playingValue while this is false, so that no row shows pause.
     */
    private boolean playing;
    private String playingValue;
    private VoicerSquareWeaActivity activity;

    public VoiceAdapter(VoicerSquareWeaActivity activity) {
        this.activity = activity;
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.voice_square_person_img)
        ImageView personImg;

        @BindView(R.id.voice_square_person_name)
        TextView personName;

        @BindView(R.id.voice_square_download_num_txt)
        TextView downloadNum;

        @BindView(R.id.voice_square_item_use_btn)
        TextView useBtn;

        @BindView(R.id.voice_square_item_layout)
        RelativeLayout allItem;

        @BindView(R.id.voice_square_play_status_img)
        ImageView playStatusImg;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }


    /**
     * There is a single view type, so every holder is an ItemViewHolder, and the cast in
     * onBindViewHolder depends on that.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 int position) {

        bindItem((ItemViewHolder) holder, position);

    }


    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent,
                                                 int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The parent is passed for layout params, but the row is not attached to it, because
        // RecyclerView attaches rows itself.
        View view = inflater.inflate(R.layout.voice_square_item, parent, false);
        return new ItemViewHolder(view);
    }


    public void bindItem(final ItemViewHolder holder, final int position) {
        // position is below getItemCount, so cloudBeans is non-null whenever a row is bound.
        final VoiceSquareEntity.CloudBean bean = cloudBeans.get(position);
        holder.downloadNum.setText(bean.getDownload_num());
        holder.personName.setText(bean.getShow_name());
        // A non-empty icon URL is loaded by Glide with the default options and then the avatar
        // options. Otherwise a bundled icon is picked by the voice value.
        if (!TextUtils.isEmpty(bean.getIcon())) {
            Glide.with(activity)
                    .load(bean.getIcon())
                    .apply(GlideOptions.defaultOptions())
                    .apply(GlideOptions.avatarOptions())
                    .into(holder.personImg);
        } else {
            holder.personImg.setImageResource(VoiceIconLoader.getIconRes(bean.getValue()));
        }

        // The play icon is reset on every bind, because a recycled holder may still show pause
        // from another row.
        holder.playStatusImg.setImageResource(R.drawable.voice_play);
        if (playing && TextUtils.equals(playingValue, bean.getValue())) {

            holder.playStatusImg.setImageResource(R.drawable.voice_pause);

        }


        // TextUtils.equals treats two nulls as equal, so a row with a null value also matches a
        // null selectedValue.
        if (TextUtils.equals(selectedValue, bean.getValue())) {

            holder.useBtn.setText(activity.getString(R.string.voice_cancel_use));
            holder.useBtn.setTextColor(activity.getColor(R.color.calendar_primary));
            holder.useBtn.setBackground(activity.getDrawable(R.drawable.shape_voice_item_btn_select));

        } else {

            holder.useBtn.setText(activity.getString(R.string.voice_use));
            holder.useBtn.setTextColor(
                    activity.getColor(R.color.orange_3));
            holder.useBtn.setBackground(activity.getDrawable(R.drawable.shape_voice_item_btn_normal));

        }


        // Both listeners are replaced on every bind, so a recycled holder reports the value and
        // name of the row it currently shows.
        final String value = bean.getValue();
        final String name = bean.getShow_name();
        bean.getIcon();
        holder.useBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.selectVoice(value, name);
            }
        });

        holder.allItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.toggleVoice(value, name);

            }
        });


    }

    @Override
    public int getItemCount() {
        // Returns zero before setData, or after setData(null).
        return cloudBeans != null ? cloudBeans.size() : 0;
    }

    public void setData(List<VoiceSquareEntity.CloudBean> cloudBeans) {
        this.cloudBeans = cloudBeans;
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setPlayingValue(String playingValue) {
        this.playingValue = playingValue;
    }

    /**
     * Returns the same list last passed to setData. The activity's saveResult scans it to find the
     * chosen voice's name and icon.
     */
    public List<VoiceSquareEntity.CloudBean> getData() {

        return cloudBeans;
    }
}
