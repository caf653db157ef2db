/*
 * Shows a section with a header carrying a name, one row per ItemInfo with image, title,
 * description and optional subtitle, and a margin footer. setData stores the list and name that
 * the count and bind methods later read. Holders are built by the section framework through the
 * create methods, and each holder binds its annotated fields in its constructor.
 */
package com.belletro.weather.module.remind.details;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weather.bean.ItemInfo;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;

import java.util.List;

public class BirthdayInfoSection extends Section {
    private Activity mActivity;
    private List<ItemInfo> mList;
    private String mName;

    public BirthdayInfoSection(Activity activity) {
        // Content rows use birthday_info_section, the header uses birthday_section_header and the
        // footer reuses a page margin layout; both are enabled just below.
        super(new SectionConfig.SectionConfigBuilder(R.layout.birthday_info_section)
                .setHeaderResourceId(R.layout.birthday_section_header)
                .setFooterResourceId(R.layout.item_home_page_margin_layout).build());
        mActivity = activity;
        setHasHeader(true);
        setHasFooter(true);
    }

    /**
     * Only the references are stored, and nothing here triggers a redraw, so a caller must refresh
     * the list after changing data.
     */
    public void setData(List<ItemInfo> list, String name) {
        mList = list;
        mName = name;
    }

    @Override
    public int getContentItemCount() {
        // A list not yet set reports zero rows rather than failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // position is the row's index within mList, so position 0 is the first ItemInfo.
        ItemInfo itemInfo = mList.get(position);
        ItemViewHolder itemViewHolder = ((ItemViewHolder) viewHolder);
        Glide.with(mActivity).load(itemInfo.drawableRes).apply(GlideOptions.defaultOptions()).into(itemViewHolder.img);
        itemViewHolder.title.setText(itemInfo.title);
        itemViewHolder.des.setText(itemInfo.description);
        // Holders are recycled, so the subtitle is made VISIBLE again whenever text exists;
        // otherwise a row shown after a subtitle-less one would stay hidden.
        if (TextUtils.isEmpty(itemInfo.subTitle)) {
            itemViewHolder.subTitle.setVisibility(View.GONE);
        } else {
            itemViewHolder.subTitle.setVisibility(View.VISIBLE);
            itemViewHolder.subTitle.setText(itemInfo.subTitle);
        }
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new HeadViewHolder(view);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
        HeadViewHolder holder = (HeadViewHolder) viewHolder;
        // The stored name fills the placeholder in the birthday_user_information string.
        holder.header.setText(String.format(mActivity.getString(R.string.birthday_user_information), mName));
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img)
        ImageView img;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.des)
        TextView des;
        @BindView(R.id.subTitle)
        TextView subTitle;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor fills img, title, des and subTitle before the section
            // ever binds data.
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    static class HeadViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.header)
        TextView header;

        public HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }
}
