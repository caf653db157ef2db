/*
 * Shows a full-width, 48dp-tall share bar at the bottom of the screen. Its two buttons share the
 * title and web page URL passed as intent extras, one through ShareHelper.shareToWeChat and the
 * other through shareToMoments. The activity has no layout of its own and lasts only as long as
 * the dialog: dismissing the dialog, whether by cancel, an outside tap or after a share, finishes
 * the activity.
 */
package com.alvonix.calendar.module.headline;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belletro.weathercal.R;
import com.eldeno.clock.starclock.utils.DensityUtil;
import com.alvonix.calendar.module.ShareHelper;
import com.belletro.weather.module.base.VActivity;

public class NewsFlowBottomShareActivity extends VActivity {

    private Dialog shareDialog;
    private ImageView weixinButton;
    private ImageView pengyouButton;
    private String title;
    private String url;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // ShareHelper is initialised with this activity before either button can make a share
        // call.
        ShareHelper.getInstance().init(this);
        Intent intent = getIntent();
        // getExtras returns null when the intent carries no extras, so callers must pass at least
        // one; missing keys fall back to empty strings.
        Bundle bundle = intent.getExtras();
        title = bundle.getString(Intent.EXTRA_TITLE, "");
        url = bundle.getString("webpageurl", "");
        shareDialog = new Dialog(this, R.style.weather_alert_dialog);
        shareDialog.setContentView(R.layout.news_flow_share_dialog_view);
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = DensityUtil.getDisplayMetrics().widthPixels;
        attributes.height = DensityUtil.dp2px(48);
        window.setAttributes(attributes);
        shareDialog.setCancelable(true);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
        // The buttons are looked up on the dialog, whose content view was set above, not on the
        // activity.
        weixinButton = (ImageView) shareDialog.findViewById(R.id.weixin);
        pengyouButton = (ImageView) shareDialog.findViewById(R.id.pengyou);
        weixinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.getInstance().shareToWeChat(NewsFlowBottomShareActivity.this, title, url, null, null);
                // Dismissing also fires the dismiss listener, which calls finish as well.
                shareDialog.dismiss();
                finish();
            }
        });
        pengyouButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.getInstance().shareToMoments(NewsFlowBottomShareActivity.this, title, url, null, null);
                shareDialog.dismiss();
                finish();
            }
        });
    }
}
