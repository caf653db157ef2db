/*
 * Shows alarm ringtones in a RecyclerView with optional section header rows, a selection check
 * mark, and, on the system tab only, a per-row icon and a long-press delete. Every row uses one
 * item layout, and ItemViewHolder binds its views through ButterKnife. The list is held by
 * reference, so the owning RingtoneTabFragment can refill it in place and then call
 * notifyDataSetChanged. A tap marks the row, reports it to RingtoneSelectListener and redraws all
 * rows. Icon taps and long presses call openPlayer and showDeleteDialog on the fragment.
 */
package com.belletro.weather.module.remind.ringtone;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weathercal.R;
import com.alvonix.calendar.module.remind.ringtone.AlarmRingtone;

import java.util.List;

class RingtoneAdapter extends RecyclerView.Adapter {

    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<AlarmRingtone> ringtones;
    private RingtoneSelectListener selectListener;
    private RingtoneTabFragment fragment;
    /**
     * Compared with each ringtone's getRingType to decide whether the icon is shown. It stays 0
     * until setRingType runs.
     */
    private int ringType;

    public RingtoneAdapter(List<AlarmRingtone> ringtones, RingtoneTabFragment fragment) {
        this.ringtones = ringtones;
        this.fragment = fragment;
    }

    public void setSelectListener(RingtoneSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Only swaps the reference. The caller must notify the adapter afterwards.
     */
    public void setData(List<AlarmRingtone> data) {
        this.ringtones = data;
    }

    public void setRingType(int ringType) {
        this.ringType = ringType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    /**
     * viewType is ignored because there is only one row kind. attachToRoot is false because
     * RecyclerView attaches the row itself.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ringtone, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return ringtones == null ? 0 : ringtones.size();
    }

    /**
     * Every view is set in both branches because holders are recycled. Without that, a row that
     * was once a header or selected would keep that look when reused for another ringtone.
     */
    public void bindItemViewHolder(final ItemViewHolder holder, int position) {
        final AlarmRingtone ringTone = ringtones.get(position);

        holder.mTitle.setText(ringTone.getName());
        if (ringTone.isSelected()) {
            holder.mSelectedView.setVisibility(View.VISIBLE);
        } else {
            holder.mSelectedView.setVisibility(View.GONE);
        }
        if(ringTone.isTitle()){
            holder.ringtoneItemTitleLayout.setVisibility(View.VISIBLE);
            holder.subTitleText.setText(ringTone.getTitleText());
        } else {
            holder.ringtoneItemTitleLayout.setVisibility(View.GONE);
        }
        if(ringTone.isSystem()){
            holder.spaceImg.setVisibility(View.VISIBLE);
        } else {
            holder.spaceImg.setVisibility(View.GONE);
        }

        // The listener captures this row's ringtone. selectListener must be set before the first
        // tap. Redrawing every row lets the listener's deselection of the other rows show.
        holder.ringtoneItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ringTone.setSelected(true);
                // 建立选择状态
                selectListener.onRingtoneSelected(ringTone);
                notifyDataSetChanged();
            }
        });
        // Only the system tab sets up the icon and the long press. On other tabs these views keep
        // whatever state they were inflated or recycled with.
        if (fragment.getType() == RingtoneTabFragment.TYPE_SYSTEM) {
            // Example: after setRingType(3), a web ringtone whose getRingType is 3 shows the icon,
            // while one with any other number hides it.
            if (ringTone.isFromWeb() && ringType == ringTone.getRingType()) {
                holder.caiRingImg.setVisibility(View.VISIBLE);
                holder.caiRingImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.openPlayer(ringTone);
                    }
                });
            } else {
                holder.caiRingImg.setVisibility(View.GONE);
                // Removing the listener keeps a recycled holder from opening the player for a
                // ringtone it no longer shows.
                holder.caiRingImg.setOnClickListener(null);
            }
            if(ringTone.isCanDelete()){
                holder.ringtoneItemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The flag is read again at press time rather than trusted from bind time.
                        if(ringTone.isCanDelete()){
                            fragment.showDeleteDialog(ringTone);
                        }
                        // Returning true consumes the press, so the row's click listener does not
                        // fire as well.
                        return true;
                    }
                });
            } else {
                holder.ringtoneItemLayout.setOnLongClickListener(null);
            }
        }
    }

    /**
     * The fields are package-private so that the generated binding class can assign them.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ringtone_item_title_txt)
        TextView subTitleText;

        @BindView(R.id.ringtone_item_title)
        RelativeLayout ringtoneItemTitleLayout;

        @BindView(R.id.ringtone_item_layout)
        RelativeLayout ringtoneItemLayout;

        @BindView(R.id.ringtone_selected)
        ImageView mSelectedView;

        @BindView(R.id.ringtone_item_cai_img)
        ImageView caiRingImg;

        @BindView(R.id.ringtone_item)
        TextView mTitle;

        @BindView(R.id.ringtone_item_title_space_view)
        ImageView spaceImg;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }

    /**
     * Implemented by RingtoneTabFragment, which previews the tapped ringtone and updates the
     * selection.
     */
    interface RingtoneSelectListener {
        void onRingtoneSelected(AlarmRingtone ringtone);
    }
}
