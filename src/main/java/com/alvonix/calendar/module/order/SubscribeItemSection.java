/*
 * A list section with one row describing an order: icon, title, description and a button whose
 * look follows the order's subscription state. The owning activity sets the order with
 * setOrderInfo and then notifies the adapter. Without an order the section has no rows. Tapping
 * the button passes the order to OrderManager.toggleSubscribe; the row changes only when the
 * adapter is notified and binds again.
 */
package com.alvonix.calendar.module.order;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weathercal.R;
import com.alvonix.calendar.bean.OrderInfo;
import com.alvonix.calendar.module.calendar.OrderManager;
import com.alvonix.calendar.util.ImageOptions;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;

public class SubscribeItemSection extends BaseSection {
    public static final String TAG = "SubscribeSection";
    private Activity mActivity;
    protected OrderInfo orderInfo;

    public SubscribeItemSection(Activity activity) {
        super(new SectionConfig.SectionBuilder(R.layout.order_list_item_layout).
                setFooterLayout(R.layout.item_home_page_margin_layout).build());
        mActivity = activity;
        setShowEmpty(true);
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    public int getContentItemCount() {
        // Zero rows until setOrderInfo receives a non-null order, then exactly one, so
        // onBindItemViewHolder only ever binds position 0.
        return orderInfo == null ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(View view) {
        return super.onCreateHeaderViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewholder;
        // Glide shows the placeholder from ImageOptions while the icon loads and the error image
        // if loading fails.
        Glide.with(mActivity).load(orderInfo.icon)
                .apply(ImageOptions.placeholderOptions())
                .apply(ImageOptions.errorOptions())
                .into(holder.pic);
        holder.title.setText(orderInfo.title);
        holder.content.setText(orderInfo.des);
        // A subscribed order shows the cancel label with the subscribed color and background; any
        // other order shows the subscribe label with the other pair.
        if (orderInfo.isSubscribe()) {
            holder.subscribe.setTextColor(mActivity.getColor(R.color.subscribe_button_color));
            holder.subscribe.setBackgroundResource(R.drawable.order_button_bg);
            holder.subscribe.setText(R.string.cancel_order);
        } else {
            holder.subscribe.setTextColor(mActivity.getColor(R.color.unsubscribe_button_color));
            holder.subscribe.setBackgroundResource(R.drawable.un_order_button_bg);
            holder.subscribe.setText(R.string.menu_order);
        }
        // Hidden on every bind, as this section never holds more than one row.
        holder.divider.setVisibility(View.GONE);
        holder.subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the orderInfo field when tapped, so it acts on whatever order
                // is set at that moment; null is passed as the second argument.
                OrderManager.getInstance().toggleSubscribe(orderInfo, null);
            }
        });
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.pic)
        ImageView pic;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.subscribe_button)
        TextView subscribe;
        @BindView(R.id.divider)
        View divider;

        public ItemViewHolder(View view) {
            super(view);
            // Fills this holder's @BindView fields from the row view.
            ButterKnifeUtil.bindButterKnifeWithTarget(this, view);
        }
    }
}
