/*
 * Lists settings rows from items, each showing a title, an optional dot and a subtitle, and
 * forwards a tapped row's ItemInfo to listener. The header's more link opens
 * MineSettingWeaActivity, using the Activity found by unwrapping the header view's context. The
 * row count is zero while items is null.
 */
package com.belletro.weather.module.mine;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.bean.ItemInfo;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.Section;
import com.belletro.weathercal.R;

import java.util.List;

public class MineSettingsSection extends Section {

    private Activity mActivity;

    private List<ItemInfo> items;

    /**
     * Checked at click time, so a tap with no listener does nothing.
     */
    private OnItemClickListener listener;

    interface OnItemClickListener {
        void onItemClick(ItemInfo item);
    }

    protected MineSettingsSection() {
        // The section is built with a null config.
        super(null);
    }

    @Override
    public int getContentItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createFailedViewHolder(View view) {
        // This holder is a HeadViewHolder, the same type that bindHeaderViewHolder casts to.
        return new HeadViewHolder(view);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeadViewHolder vh = (HeadViewHolder) holder;
        // mActivity is refreshed on every header bind, since the listener below reads the field at
        // click time.
        mActivity = findActivity(vh.itemView.getContext());
        vh.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MineSettingWeaActivity.start(mActivity);
                AnalyticsTracker.obtain("SetButtonClk", EventLabels.EventTypes.EXPOSE).send();
            }
        });
    }

    private static Activity findActivity(Context context) {
        // Walks down the wrapper chain. For a ContextThemeWrapper around an Activity, the first
        // pass unwraps it and the second returns the Activity. A chain ending in a context that is
        // neither a wrapper nor an Activity gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder vh = (ItemViewHolder) holder;
        // position is used directly as the index into items, so it must lie below
        // getContentItemCount.
        final ItemInfo itemInfo = items.get(position);
        vh.label.setText(itemInfo.title);
        vh.dot.setVisibility(itemInfo.mark ? View.VISIBLE : View.GONE);
        vh.value.setText(itemInfo.subTitle);

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(itemInfo);
                }
            }
        });
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.row_item_label)
        TextView label;
        @BindView(R.id.remind_dot)
        ImageView dot;
        @BindView(R.id.row_item_value)
        TextView value;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, view);
        }
    }


    static class HeadViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.more)
        TextView more;

        public HeadViewHolder(View view) {
            super(view);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, view);
        }
    }

}
