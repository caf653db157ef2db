/*
 * Shows orders as one section of a sectioned RecyclerView, with a header layout and one row per
 * order. setData replaces the list and decides visibility, and getItemCount and bindViewHolder
 * read that same list. Each bound row fills its image, title, description and button from one
 * OrderInfo. Button clicks and whole-row clicks are passed to the listener from setListener, if
 * one is set.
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
import com.alvonix.calendar.util.ImageOptions;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.widget.section.BaseSection;
import com.belletro.weather.widget.section.SectionConfig;

import java.util.ArrayList;

public class UnSubscribeSection extends BaseSection {

    public static final String TAG = "SubscribeSection";

    private Activity mActivity;
    protected ArrayList<OrderInfo> orders;

    private OnOrderClickListener listener;

    public UnSubscribeSection(Activity activity) {
        super(new SectionConfig.SectionBuilder(R.layout.order_list_item_layout).headerResourceId(R.layout.un_order_header_item_layout).build());
        this.mActivity = activity;
        // Starts hidden until setData supplies at least one order.
        setVisible(false);
    }

    public void setData(ArrayList<OrderInfo> datas) {
        this.orders = datas;
        // A null or empty list hides the section, header included; a list of three orders shows
        // it.
        setVisible(orders != null && orders.size() > 0);
    }

    public void setListener(OnOrderClickListener mListener) {
        this.listener = mListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so bindViewHolder is not asked for rows before data
        // arrives.
        return orders == null ? 0 : this.orders.size();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return super.createHeaderViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The order is captured as final so the click listeners below report the order this
        // position held when it was bound.
        final OrderInfo order = orders.get(position);
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        Glide.with(mActivity).load(order.icon).apply(ImageOptions.loadOptions()).apply(ImageOptions.displayOptions()).into(itemHolder.pic);
        itemHolder.title.setText(order.title);
        itemHolder.content.setText(order.des);
        // The button colour, background and text are set on every bind.
        itemHolder.subscribe.setTextColor(mActivity.getColor(R.color.unsubscribe_button_color));
        itemHolder.subscribe.setBackgroundResource(R.drawable.un_order_button_bg);
        itemHolder.subscribe.setText(R.string.menu_order);
        // Every row except the last shows a divider. With three orders, positions 0 and 1 show it
        // and position 2 gets INVISIBLE, which keeps the divider's space in the layout.
        if (position < orders.size() - 1) {
            itemHolder.divider.setVisibility(View.VISIBLE);
        } else {
            itemHolder.divider.setVisibility(View.INVISIBLE);
        }
        // Each bind replaces both click listeners. Each listener checks listener at click time, so
        // one set after binding still receives the clicks.
        itemHolder.subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSubscribeClick(order);
                }
            }
        });
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(order);
                }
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

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }
}
