package com.alvonix.calendar.module.order;

import com.alvonix.calendar.bean.OrderInfo;

/** Hears the taps on a subscription row: the row itself, or its subscribe button. */
public interface OnOrderClickListener {
    void onItemClick(OrderInfo order);

    void onSubscribeClick(OrderInfo order);
}
