/*
 * Drives WXPayEntryActivity's onResp directly with PayResp objects, as the WeChat SDK delivers
 * them, against the server that ServerRule provides. A success code starts an order check whose
 * answer returns off the main thread, so the test waits on the main looper for the tip text. A
 * failure code updates the screen at once. The stored preference flag shows which outcome came
 * last.
 */
package com.belletro.weathercal.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.belletro.weathercal.MainLooper.awaitMain;

import android.view.View;
import android.widget.TextView;

import com.belletro.weather.server.ServerRule;
import com.belletro.weather.util.Prefs;
import com.belletro.weathercal.R;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The WeChat pay result screen: a finished payment is checked with the game server, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayResultTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void aPaymentTheServerDoesNotConfirmShowsTheOrderUpdateAndAFailureOffersRepay() throws Exception {
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        TextView tip = screen.findViewById(R.id.pay_result_tip);

        PayResp done = new PayResp();
        // Zero is the SDK's success code; -1 below is its general error code.
        done.errCode = 0;
        screen.onResp(done);
        // awaitMain idles the main looper until the tip is non-empty or ten seconds pass; the next
        // assertion still checks which string arrived.
        awaitMain(() -> tip.getText().length() > 0);
        assertEquals(screen.getString(R.string.wechat_pay_order_update), tip.getText().toString());
        assertTrue(Prefs.getBoolean("sp_update_order_pay_success", false));

        PayResp failed = new PayResp();
        failed.errCode = -1;
        screen.onResp(failed);
        assertEquals(screen.getString(R.string.wechat_pay_failure), tip.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.repay_punch_button).getVisibility());
        // Read with default true, so a missing key would fail just as a stored true would.
        assertTrue(!Prefs.getBoolean("sp_update_order_pay_success", true));
    }
}
