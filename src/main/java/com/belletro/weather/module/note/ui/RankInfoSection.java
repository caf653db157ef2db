/*
 * Renders one row for each entry of the ranking list handed in through setData, showing rank,
 * avatar, nickname, note count and medal. Rows use the item_rank layout and bind their views
 * through ItemViewHolder, and the first three positions get a highlight color.
 */
package com.belletro.weather.module.note.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weather.module.note.data.RankData;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

import java.util.List;

public class RankInfoSection extends Section {
    private Context mContext;
    /**
     * Held by reference. setData does not notify the adapter, so the caller must refresh after
     * replacing the list. While the list is null, the section reports no rows.
     */
    private List<RankData.UserRankInfo> rankList;

    public RankInfoSection(Context context) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_rank).build());
        this.mContext = context;
    }

    @Override
    public int getContentItemCount() {
        return rankList != null ? rankList.size() : 0;
    }

    public void setData(List<RankData.UserRankInfo> data) {
        this.rankList = data;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // position is used directly as the index into rankList, so it must be counted from the
        // start of this section.
        RankData.UserRankInfo info = rankList.get(position);
        viewHolder.rankNum.setText(info.getRank());
        viewHolder.userName.setText(info.getNickname());
        viewHolder.userNoteNum.setText(String.format(mContext.getString(R.string.note_rank_item_num), info.getNum()));
        Glide.with(mContext).load(info.getAvatar())
                .apply(GlideOptions.cropOptionsDefault())
                .apply(GlideOptions.avatarOptions())
                .into(viewHolder.userAvatar);

        // Positions 0 to 2 are the top three and use the note_rank_top color, and from position 3
        // onward the regular rank color applies. Both branches set a color, so a recycled holder
        // never keeps a previous row's highlight.
        if (position > 2) {
            viewHolder.rankNum.setTextColor(mContext.getColor(R.color.rank_user_rank));
        } else {
            viewHolder.rankNum.setTextColor(mContext.getColor(R.color.note_rank_top));
        }
        // The medal is loaded without the crop and avatar options used for the avatar above.
        Glide.with(mContext).load(info.getMedal_icon())
                .into(viewHolder.rankMedal);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rank_num)
        TextView rankNum;
        @BindView(R.id.user_avatar)
        ImageView userAvatar;
        @BindView(R.id.user_name)
        TextView userName;
        @BindView(R.id.user_note_num)
        TextView userNoteNum;
        @BindView(R.id.rank_medal)
        ImageView rankMedal;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }
}
