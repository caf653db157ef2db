package com.alvonix.calendar.module;

import android.app.Activity;
import android.content.Context;

import com.alvonix.calendar.module.game.PayResultEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Billing stand-in (the WeChat pay service is not rebuilt): every payment answers unpaid. The
 * caller's callback hears onPayError and a failed PayResultEvent is posted, as for a refused pay.
 */
public class PayManager {
    public static final int PAY_FAIL = -1;

    private static final PayManager INSTANCE = new PayManager();

    public interface PayCallback {
        void onPayError();
    }

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void release() {
    }

    /** Asks to pay for the game gameNo; the stand-in always answers unpaid. */
    public void pay(Activity activity, String token, int gameNo, int productId, PayCallback callback) {
        if (callback != null) {
            callback.onPayError();
        }
        EventBus.getDefault().post(new PayResultEvent(PAY_FAIL));
    }
}
