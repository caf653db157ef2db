/*
 * Shows a full-screen medal notice over a transparent status bar. When initData runs, the notice
 * vibrates once and reports an exposure event carrying the medal target. The exit view and the
 * back key close it. The "all" view opens the achievement hall and then closes. The checkbox
 * writes a preference flag controlling whether the notice is shown. setupTransparentStatusBar is
 * public and static so any activity can use it, and here it runs right after super.onCreate.
 */
package com.alvonix.calendar.module.step.medal;

import android.app.Activity;
import android.app.Service;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.note.ui.AchievementHallActivity;
import com.belletro.weather.module.note.MedalManager;

public class MedalTransparentActivity extends VActivity {
    @BindView(R.id.step_exit_view)
    RelativeLayout exitView;
    @BindView(R.id.medal_center_view)
    LinearLayout centerView;
    @BindView(R.id.medal_all_view)
    RelativeLayout allView;
    @BindView(R.id.medal_checkbox)
    CheckBox noMoreRemindCheckBox;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTransparentStatusBar(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.medal_transparent_activity;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAchievementHall();
                finish();
            }
        });
        noMoreRemindCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The stored flag is the inverse of the checkbox state: checked stores false,
                // unchecked stores true.
                if (isChecked) {
                    Prefs.putBoolean("step_medal_is_show", false);
                } else {
                    Prefs.putBoolean("step_medal_is_show", true);
                }
            }
        });
        vibrateDevice();
        EventTracker.newEvent("StepMedalExp", TrackEvent.EventType.EXPOSE)
                .addParam("target", "" + MedalManager.getInstance().getMedalTarget()).report();
    }

    private void vibrateDevice() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // The pattern waits 1000 ms and then vibrates for 1000 ms. A repeat index of -1 means it
        // plays once.
        vibrator.vibrate(new long[]{1000, 1000}, -1);
    }

    private void openAchievementHall() {
        //打开勋章
        AchievementHallActivity.start(this, "MedalTransparent");
    }

    /**
     * This activity works without a presenter.
     */
    @Override
    public Object createPresenter() {
        return null;
    }

    public static void setupTransparentStatusBar(Activity activity) {
        // Below KitKat the window and layout are left unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            applyStatusBarTransparency(activity);
            adjustContentLayout(activity);
        }
    }

    private static void applyStatusBarTransparency(Activity activity) {
        // API 21 and above set the status bar colour directly, to fully transparent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Draws system bar backgrounds itself and clears translucent status, so the status bar
            // colour set below is used. The navigation bar stays translucent.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    private static void adjustContentLayout(Activity activity) {
        // Since the status bar now overlaps the window, each top-level content ViewGroup is set to
        // fit system windows. This pads it away from the bar, and clipping to padding keeps
        // children out of that area.
        ViewGroup contentView = (ViewGroup)activity.findViewById(android.R.id.content);
        int len = contentView.getChildCount();

        for(int i = 0; i < len; ++i) {
            View childView = contentView.getChildAt(i);
            if(childView instanceof ViewGroup) {
                childView.setFitsSystemWindows(true);
                ((ViewGroup)childView).setClipToPadding(true);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes the notice directly, the same as the exit view.
        finish();
    }
}
