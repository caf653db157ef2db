/*
 * Supplies one section of a sectioned RecyclerView with stationery cells built from a list given
 * by setDatas. For each row, bindItemViewHolder loads the preview image with Glide, sets the name,
 * and sets the button's label and click action from the item's personalized flag. Use, download
 * and long-press clicks are reported to an OnStationeryActionListener, and the section also starts
 * the editor or preview screens itself. The constructor's type, source label and edit-page flag
 * decide the long-press support, the extras sent to the preview, and how the editor is opened.
 */
package com.belletro.weather.module.note.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels.EventTypes;
import com.belletro.weather.module.note.data.Stationery;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.GlideOptions;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionConfig;
import com.belletro.weathercal.R;
import com.letv.shared.widget.BorderedRoundedCornersImageView;
import com.letv.shared.widget.LeButton;

import java.util.ArrayList;
import java.util.List;

public class NoteStationerySection extends Section {

    /**
     * Only the value 2 adds the long-press action in bindItemViewHolder.
     */
    private int sectionType;
    private List<Stationery> mDatas;
    private Context mContext;
    /**
     * Sent unchanged to the preview screen as the from_type extra.
     */
    private String mType;
    private OnStationeryActionListener actionListener;
    private boolean fromEditPager;
    /**
     * Sent to the preview screen as the category_stationery extra.
     */
    private int categoryStationery;

    /**
     * Every row of this section is inflated from the item_note_stationery_shop_home layout given
     * in the config.
     */
    public NoteStationerySection(Context context, int type, String from, boolean fromEditPager) {
        super(new SectionConfig.SectionConfigBuilder(R.layout.item_note_stationery_shop_home).build());
        mContext = context;
        sectionType = type;
        mType = from;
        this.fromEditPager = fromEditPager;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show up at the next adapter
     * refresh.
     */
    public void setDatas(List<Stationery> datas) {
        mDatas = datas;
    }

    public List<Stationery> getDatas() {
        return mDatas;
    }

    public void setActionListener(OnStationeryActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getContentItemCount() {
        // A section that has no list yet reports zero rows instead of failing.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The row index and item are copied into final locals so the anonymous click listeners
        // below can capture them.
        final int position1 = position;
        final Stationery stationery = mDatas.get(position);
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        Glide.with(mContext)
                .load(stationery.getPreview())
                .apply(GlideOptions.defaultOptions())
                .apply(GlideOptions.circleOptions())
                .into(itemHolder.roundedCornersImageView);

        itemHolder.letterName.setText(stationery.getName());
        // A personalized item gets a "downloaded" label and a button that opens the editor. Any
        // other item gets an "undownload" label and a button that hands the download to the
        // listener.
        if (stationery.isPersonalized()) {
            itemHolder.letterDownloadState.setText(mContext.getString(R.string.note_stationery_downloaded));
            itemHolder.letterDownloadState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener must be set through setActionListener before the first click,
                    // because it is called here without a null check.
                    actionListener.onUseClick(v, position1, stationery);
                    Intent intent = new Intent(mContext, NoteEditWeaActivity.class);
                    intent.putExtra("open_latest",2);
                    intent.putExtra("stationery",stationery);
                    // With fromEditPager, CLEAR_TOP plus SINGLE_TOP returns to the editor already
                    // on the back stack and delivers the stationery to it. Otherwise a new note is
                    // requested and an add-note click is tracked.
                    if (fromEditPager){
                        // 跳转回编辑页面
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    } else {
                        // 跳转到编辑新建页面
                        intent.putExtra("new_note",true);
                        AnalyticsTracker.obtain("HomeNpAddClk",EventTypes.CLICK).addProp("from","商城信纸").send();
                    }
                    mContext.startActivity(intent);
                }
            });
        } else {
            itemHolder.letterDownloadState.setText(mContext.getString(R.string.note_stationery_undownload));

            itemHolder.letterDownloadState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    actionListener.onDownloadClick(v, position1, stationery);
                }
            });
        }

        itemHolder.roundedCornersImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StationeryPreviewWeaActivity.class);
                ArrayList<Stationery> stationeryArrayList = new ArrayList<>();
                // The preview receives a copy of the whole list plus this row's index, so it can
                // page through all items starting at the tapped one.
                stationeryArrayList.addAll(mDatas);

                intent.putParcelableArrayListExtra("stationery_list",stationeryArrayList);
                intent.putExtra("position",position1);
                intent.putExtra("is_downloading",false);
                intent.putExtra("from_type",mType);
                intent.putExtra("category_stationery",categoryStationery);
                intent.putExtra("is_from_edit_pager", fromEditPager);
                mContext.startActivity(intent);

                AnalyticsTracker.obtain("NpLPSPreviewClk",EventTypes.CLICK).addProp("name",stationery.getName()).send();

            }
        });

        // Only the section built with type 2 supports long press. Returning true consumes the
        // gesture so no normal click follows it.
        if (sectionType == 2) {

            itemHolder.roundedCornersImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    actionListener.onItemLongClick(v,position1,stationery);
                    return true;
                }
            });
        }
    }

    /**
     * Its three view fields are filled by the ButterKnife binding in the constructor.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.stationery_shop_image_item)
        BorderedRoundedCornersImageView roundedCornersImageView;
        @BindView(R.id.letter_name)
        TextView letterName;
        @BindView(R.id.letter_download_state)
        LeButton letterDownloadState;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, view);
        }
    }

    /**
     * Callbacks for the three row actions. Each receives the clicked view, the row index within
     * the section and the row's item.
     */
    interface OnStationeryActionListener {
        void onUseClick(View view, int position, Stationery stationery);

        void onDownloadClick(View view, int position, Stationery stationery);

        void onItemLongClick(View view, int position, Stationery stationery);
    }
}
