package com.alvonix.calendar.event;

import com.alvonix.calendar.bean.OrderInfo;

/** Posted when a subscription is switched on or off; info and orderInfo are the same order. */
public class SubscribeStateEvent {
    public final OrderInfo info;
    public final OrderInfo orderInfo;

    public SubscribeStateEvent(OrderInfo info) {
        this.info = info;
        this.orderInfo = info;
    }
}
