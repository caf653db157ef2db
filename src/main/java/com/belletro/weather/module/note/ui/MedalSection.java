/*
 * Feeds a sectioned RecyclerView one row per medal; each row shows an icon and a title and starts
 * MedalDetailActivity for that medal when tapped. updateMedals stores the list and an isDefault
 * flag, and both the item count and every bind read them, so it must be called before the section
 * is counted, since medals is null until then. Rows are inflated from the layout passed in the
 * section config, and ItemViewHolder's bindings fill their views.
 */
package com.belletro.weather.module.note.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.module.note.data.MedalBean;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

import java.util.List;

class MedalSection extends Section {

    public MedalSection(Context context) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_note_medal_layout).build());
        this.context = context;
    }

    private List<MedalBean> medals;
    private Context context;
    private boolean isDefault;

    public void updateMedals(List<MedalBean> medals, boolean isDefault) {
        this.medals = medals;
        this.isDefault = isDefault;
    }

    @Override
    public int getContentItemCount() {
        return medals.size() > 0 ? medals.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View rootView) {
        return new ItemViewHolder(rootView);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int pos) {
        ItemViewHolder iHolder = (ItemViewHolder) holder;
        final MedalBean medal = medals.get(pos);
        // With isDefault set the icon is a local resource; otherwise Glide loads the awarded image
        // when getGot() is 1 and the not-awarded image for any other value, cropped to a circle.
        if (isDefault) {
            iHolder.medalIv.setImageResource(medal.getMedalIconResId());
        } else {
            Glide.with(context)
                    .load(medal.getGot() == 1 ? medal.getAwardedIcon() : medal.getNotAwardedIcon())
                    .apply(GlideOptions.circleOptions())
                    .apply(GlideOptions.defaultOptions())
                    .into(iHolder.medalIv);
        }
        iHolder.medalTitle.setText(medal.getTitle());
        iHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the context given to the constructor to be an Activity.
                MedalDetailActivity.start((Activity) context, medal, "medal_pager");
            }
        });
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_root)
        View view;
        @BindView(R.id.medal_img)
        ImageView medalIv;
        @BindView(R.id.medal_title)
        TextView medalTitle;

        public ItemViewHolder(View rootView) {
            super(rootView);
            // Fills the @BindView fields through the generated binding for this holder.
            ButterKnifeUtil.bindButterKnifeWithTarget(this, rootView);
        }
    }
}
