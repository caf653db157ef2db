/*
 * Shows a list of voice options as a section of round avatars with names, and tracks one selected
 * entry. The caller supplies the list, a selection listener and a disabled flag.
 * bindItemViewHolder reads all three each time a row is bound, so changes to them show only after
 * rows are bound again. An icon comes from the entry's remote URL when it has one. Otherwise it is
 * a default drawable looked up by the entry's value in a map filled once at construction.
 */
package com.belletro.weather.module.note.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weather.module.note.c.ScreenUtils;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;
import com.alvonix.calendar.module.remind.voice.VoiceSquareEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoicePeopleSection extends Section {
    private Map<String, Integer> iconResIds = new HashMap<>();
    private List<VoiceSquareEntity.CloudBean> voiceList;
    /**
     * Index into voiceList of the highlighted row. It changes only through an icon click, and only
     * while a listener is set.
     */
    private int selectedPosition = 0;//选中项，默认为0
    private OnVoiceSelectListener selectListener;
    private int borderWidth;
    private ColorMatrix colorMatrix = new ColorMatrix();
    ColorMatrixColorFilter grayscaleFilter;
    private boolean iconDisabled;
    private Context mContext;

    public VoicePeopleSection(Context context) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_voice_people).build());
        mContext = context;
        borderWidth = ScreenUtils.dpToPx(1.0F);
        // Must run after mContext is assigned, since the lookup reads resources through it.
        loadIconResIds();
        colorMatrix.setSaturation(0); //饱和度为0即灰度
        grayscaleFilter = new ColorMatrixColorFilter(colorMatrix);
    }

    public void setSelectListener(OnVoiceSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setVoiceList(List<VoiceSquareEntity.CloudBean> voiceList) {
        this.voiceList = voiceList;
    }

    @Override
    public int getContentItemCount() {
        return voiceList != null ? voiceList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        VoiceSquareEntity.CloudBean voiceBean = voiceList.get(position);
        final ItemViewHolder holder = (ItemViewHolder) viewHolder;
        holder.name.setText(voiceBean.getShow_name());
        // The selected row shows its mask and border only while icons are enabled. Every other row
        // hides both and resets the icon border width to 0, because a recycled holder may still
        // carry an earlier row's highlight.
        if (selectedPosition == position) {
            if (!iconDisabled) {
                holder.mask.setVisibility(View.VISIBLE);
                holder.border.setVisibility(View.VISIBLE);
            } else {
                holder.mask.setVisibility(View.GONE);
                holder.border.setVisibility(View.GONE);
            }
        } else {
            holder.icon.setBorderWidth(0);
            holder.mask.setVisibility(View.GONE);
            holder.border.setVisibility(View.GONE);
        }
        final VoiceSquareEntity.CloudBean voice = voiceBean;
        final int p = position;
        // An entry without an icon URL falls back to the drawable stored under its value by
        // loadIconResIds.
        if (!TextUtils.isEmpty(voiceBean.getIcon())) {
            Glide.with(mContext)
                    .load(voiceBean.getIcon())
                    .apply(GlideOptions.defaultOptions())
                    .apply(GlideOptions.avatarOptions())
                    .into(holder.icon);
        } else {
            Glide.with(mContext).load(iconResIds.get(voiceBean.getValue())).into(holder.icon);
        }
        // p and voice are captured at bind time. The listener gets the selectedPosition from
        // before the click as oldPosition; then this row shows its highlight and becomes the
        // selection. Tapping the row that is already selected only repeats the callback, and with
        // no listener set a tap changes nothing.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onVoiceSelected(voice.getValue(), selectedPosition, voice.getShow_name());
                    if (p != selectedPosition) {
                        holder.mask.setVisibility(View.VISIBLE);
                        holder.border.setVisibility(View.VISIBLE);
                        selectedPosition = p;
                    }
                }
            }
        });

        // Disabled icons ignore taps and are drawn at half opacity.
        if (iconDisabled) {
            holder.icon.setClickable(false);
            holder.icon.setAlpha(0.5f);
            Log.d("testVoicePeople", "setColorFilter");
        } else {
            holder.icon.setClickable(true);
            holder.icon.setAlpha(1.0f);
            Log.d("testVoicePeople", "remove setColorFilter");
        }
    }

    /**
     * Only stores the flag; rows pick it up on their next bind.
     */
    public void setIconDisabled(boolean iconDisabled) {
        this.iconDisabled = iconDisabled;
        Log.d("testVoicePeople", "IconDisable = " + this.iconDisabled);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.people_item_name)
        TextView name;
        @BindView(R.id.people_item_img)
        CircleImageView icon;
        @BindView(R.id.people_item_mask)
        CircleImageView mask;
        @BindView(R.id.people_item_border)
        CircleImageView border;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, view);
        }
    }

    /**
     * oldPosition is the selection held before the click, so it equals the clicked position when
     * the same row is tapped again.
     */
    public interface OnVoiceSelectListener {
        void onVoiceSelected(String voiceValue, int oldPosition, String desc);
    }

    /**
     * Pairs the two resource arrays by index: the i-th voice value maps to the i-th drawable, or
     * to 0 when that slot has no resource id. The loop runs over the values array, and the typed
     * array is recycled afterwards.
     */
    public void loadIconResIds() {
        String[] voiceValueArr = mContext.getResources().getStringArray(R.array.voicer_cloud_values);
        TypedArray defaultAvatarArrs = mContext.getResources().obtainTypedArray(R.array.voice_default_icon);
        for (int i = 0; i < voiceValueArr.length; i++) {
            iconResIds.put(voiceValueArr[i], defaultAvatarArrs.getResourceId(i, 0));
        }
        defaultAvatarArrs.recycle();
    }
}
