/*
 * Shows a weather alert as a centred, fixed-size dialog on top of an activity that has no layout
 * of its own. initData reads the alert's text, publish time, index, icon code and parcelled
 * AlertDTO from the launching Intent, then builds, shows and fills the dialog. Every way of
 * dismissing the dialog finishes the activity. The button also opens AlertWeatherActivity with the
 * same index and alert data, while the delete icon only closes the dialog.
 */
package com.belletro.weather.module.calendar.weather.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.calendar.weather.WeatherUtils;
import com.belletro.weather.util.DisplayUtil;
import com.belletro.weathercal.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeatherAlertDialogActivity extends VActivity {

    private TextView titleView;
    private TextView contentView;

    private TextView timeView;
    private Dialog dialog;
    private Button button;
    private String title;
    private String content;
    private ImageView imageView;
    private long timeStamp;
    private WeatherDetailDTO.AlertDTO alertInfo;
    private String alertCode;
    private ImageView deleteIcon;
    private int index;

    @Override
    public Object createPresenter() {
        return null;
    }

    /**
     * Returns 0 here and null from createPresenter, so this activity supplies no layout and no
     * presenter; everything the user sees is the Dialog built in initData.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The launching Intent is expected to carry extras; absent keys fall back to the defaults
        // given, and alertCode and alertInfo stay null.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title", "");
        timeStamp = bundle.getLong("timeStamp", -1);
        content = bundle.getString("content", "");
        index = bundle.getInt("index", -1);
        alertCode = bundle.getString("alertCode");
        alertInfo = bundle.getParcelable("alertInfo");
        dialog = new Dialog(this, R.style.weather_alert_dialog);
        dialog.setContentView(R.layout.weather_alert_dialog_view);
        // Button, delete icon and back key all end here, so no blank activity is left behind once
        // the dialog is gone.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        Window win = dialog.getWindow();
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = DisplayUtil.dipToPx(258);
        params.height = DisplayUtil.dipToPx(252);
        win.setAttributes(params);

        // Back dismisses the dialog and so finishes the activity, but taps outside the window do
        // nothing.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        titleView = (TextView) dialog.findViewById(R.id.weather_alert_dialog_title);
        contentView = (TextView) dialog.findViewById(R.id.weather_alert_dialog_content);
        button = (Button) dialog.findViewById(R.id.weather_alert_dialog_btn);
        timeView = (TextView) dialog.findViewById(R.id.weather_alert_dialog_time_txt);
        imageView = (ImageView) dialog.findViewById(R.id.weather_alert_dialog_img);
        deleteIcon = (ImageView) dialog.findViewById(R.id.weather_alert_dialog_delete_icon);
        titleView.setText(title);
        contentView.setText(content);
        timeView.setText(formatPublishTime());
        imageView.setImageResource(WeatherUtils.getAlertIcon(alertCode));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first lets onDismiss finish this activity; the detail screen then
                // opens with a fixed cityIndex of 0 plus this alert's index and AlertDTO.
                dialog.dismiss();

                Intent intent = new Intent(WeatherAlertDialogActivity.this, AlertWeatherActivity.class);
                intent.putExtra("cityIndex", 0);
                intent.putExtra("index", index);
                intent.putExtra("alertInfo", alertInfo);
                startActivity(intent);
            }
        });
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            // Clearing the listener first stops dismiss() from calling finish() on an activity
            // already being destroyed, and the dismiss keeps the dialog window from outliving the
            // activity.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Treats timeStamp as seconds and scales it to milliseconds (1500 becomes 1,500,000 ms),
     * formats it in the default time zone and locale, and appends a fixed suffix. Zero or below,
     * including the -1 default, gives an empty string.
     */
    private String formatPublishTime() {
        if (timeStamp > 0) {
            String style = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(style);
            return sdf.format(new Date(timeStamp * 1000)) + "发布";
        } else {
            return "";
        }
    }
}
