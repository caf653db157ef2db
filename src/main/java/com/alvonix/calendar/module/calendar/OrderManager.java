package com.alvonix.calendar.module.calendar;

import com.alvonix.calendar.bean.OrderInfo;
import com.alvonix.calendar.event.SubscribeStateEvent;
import android.content.res.Resources;

import com.belletro.weather.App;
import com.belletro.weather.util.Prefs;
import com.belletro.weathercal.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's subscriptions (constellation "2", health "4", shares "8", steps "10", game "11",
 * daily test "15", ...), one OrderInfo per schema id; whether each is subscribed is kept in the
 * preferences. Switching one posts a SubscribeStateEvent.
 */
public class OrderManager {
    private static final String KEY_PREFIX = "order_subscribe_";
    private static final OrderManager INSTANCE = new OrderManager();

    private final Map<String, OrderInfo> orders = new HashMap<>();

    public interface Callback {
        void onResult(OrderInfo info);
    }

    public static OrderManager getInstance() {
        return INSTANCE;
    }

    public synchronized OrderInfo getOrderInfo(String schema) {
        OrderInfo info = orders.get(schema);
        if (info == null) {
            info = new OrderInfo();
            info.schema = schema;
            describe(info);
            orders.put(schema, info);
        }
        info.subscribe = Prefs.getBoolean(KEY_PREFIX + schema, false);
        return info;
    }

    public OrderInfo getOrderBySchema(String schema) {
        return getOrderInfo(schema);
    }

    /** Subscribes or unsubscribes the order, stores it, and tells the pages. */
    public void toggleSubscribe(OrderInfo info, Callback callback) {
        if (info == null || info.schema == null) {
            return;
        }
        info.subscribe = !info.subscribe;
        Prefs.put(KEY_PREFIX + info.schema, info.subscribe);
        synchronized (this) {
            orders.put(info.schema, info);
        }
        EventBus.getDefault().post(new SubscribeStateEvent(info));
        if (callback != null) {
            callback.onResult(info);
        }
    }

    /** The title and description of the subscription, from the order_schemas, order_titles and order_descriptions arrays. */
    private static void describe(OrderInfo info) {
        Resources res = App.instance.getResources();
        int i = Arrays.asList(res.getStringArray(R.array.order_schemas)).indexOf(info.schema);
        if (i >= 0) {
            info.title = res.getStringArray(R.array.order_titles)[i];
            info.des = res.getStringArray(R.array.order_descriptions)[i];
        }
    }
}
