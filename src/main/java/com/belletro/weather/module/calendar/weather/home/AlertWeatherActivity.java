/*
 * Shows one weather alert, picked by index from a parcelled alert list in the launching Intent:
 * its icon, title, publish time and description. initData checks the extras and bindAlert checks
 * the index; if either check fails, the screen closes. The static immersive helper works on any
 * Activity and runs straight after the base onCreate, so content draws behind a transparent status
 * bar.
 */
package com.belletro.weather.module.calendar.weather.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.calendar.weather.WeatherUtils;
import com.belletro.weathercal.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AlertWeatherActivity extends VActivity {

    private static String TAG = "WeatherAlertActivity";


    @BindView(R.id.weather_alert_icon)
    ImageView alertIcon;
    @BindView(R.id.weather_alert_title)
    TextView alertTitle;
    @BindView(R.id.weather_alert_time)
    TextView alertTime;
    @BindView(R.id.weather_alert_detail)
    TextView alertDetail;

    /**
     * Both are set in initData from the Intent; alerts is the alert's content list and is non-null
     * whenever bindAlert runs.
     */
    private WeatherDetailDTO.AlertDTO alertInfo;
    private List<WeatherDetailDTO.AlertDTO.ContentBean> alerts;

    /**
     * Defaults to -1 when the "index" extra is absent, which bindAlert then rejects.
     */
    private int alertIndex;

    @Override
    public int getLayoutId() {
        return R.layout.weather_alert_activity;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // adjustContentPadding only affects children that are already under the content root at
        // this point.
        applyImmersiveMode(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        alertIndex = intent.getIntExtra("index", -1);
        alertInfo = intent.getParcelableExtra("alertInfo");
        // Without the alert or its content list there is nothing to show, so the screen closes;
        // the return keeps bindAlert from running on null data.
        if (alertInfo == null || alertInfo.getContent() == null) {
            finish();
            return;
        }
        alerts = alertInfo.getContent();

        bindAlert();
    }

    /**
     * Below KitKat nothing changes. From KitKat on, the status bar becomes transparent or
     * translucent, and each top-level content ViewGroup is padded so its content starts below the
     * bar.
     */
    public static void applyImmersiveMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTransparentStatusBar(activity);
            adjustContentPadding(activity);
        }
    }

    private static void adjustContentPadding(Activity activity) {
        ViewGroup viewRoot = (ViewGroup) (activity.findViewById(android.R.id.content));
        int childCount = viewRoot.getChildCount();
        for (int i = 0; i < childCount; i += 1) {
            View childAt = viewRoot.getChildAt(i);
            // fitsSystemWindows pads the group by the system bar insets, and clipToPadding keeps
            // its children from drawing into that padding.
            if (childAt instanceof ViewGroup) {
                childAt.setFitsSystemWindows(true);
                ((ViewGroup) childAt).setClipToPadding(true);
            }
        }
    }

    private static void setTransparentStatusBar(Activity activity) {
        // On Lollipop and later the window draws the bar background itself in a transparent
        // colour, which needs the translucent-status flag cleared. KitKat only offers the
        // translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void bindAlert() {
        // The default -1, or an index at or past the list end, closes the screen before any view
        // is touched.
        if (alertIndex < 0 || alertIndex >= alerts.size()) {
            finish();
            return;
        }
        String code = alerts.get(alertIndex).getCode();
        // With an empty code the icon keeps the background from the layout.
        if (!TextUtils.isEmpty(code)) {
            int icResid = WeatherUtils.getAlertIconRes(code);
            alertIcon.setBackgroundResource(icResid);
        }

        String titleString = alerts.get(alertIndex).getTitle();
        if (!TextUtils.isEmpty(titleString)) {
            alertTitle.setVisibility(View.VISIBLE);
            alertTitle.setText(titleString);
        } else {
            // INVISIBLE rather than GONE keeps the title's space, so the views below do not shift.
            alertTitle.setVisibility(View.INVISIBLE);
        }

        // The publish time is in seconds; multiplying by 1000L turns it into milliseconds in long
        // arithmetic, e.g. 1000 s becomes 1000000 ms.
        long timeStamp = alerts.get(alertIndex).getPubtimestamp() * 1000L;
        String timeString;
        // Formats in the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            timeString = sdf.format(new Date(timeStamp));
        } catch (Exception e) {
            Log.e(TAG, "pare date error " + e.getMessage());
            // If formatting fails, the current time is shown instead, so the field is never left
            // blank.
            timeString = sdf.format(new Date(System.currentTimeMillis()));
        }
        // The publish label string is appended directly after the formatted time.
        alertTime.setText(timeString + getResources().getString(R.string.alert_publish));

        String detailString = alerts.get(alertIndex).getDescription();
        if (!TextUtils.isEmpty(detailString)) {
            alertDetail.setVisibility(View.VISIBLE);
            alertDetail.setText(detailString);
        } else {
            // Like the title, a missing description keeps its space.
            alertDetail.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @OnClick(R.id.weather_alert_return_img)
    public void back() {
        if (this != null) {
            finish();
        }
    }
}
