/*
 * Runs the first screen. A warm-tips dialog appears until the user accepts it once. After that a
 * chain of permission checks runs (phone state, then calendar, then storage), and it ends in
 * startMainFlow. startMainFlow posts a 1.5 s timeout and starts account sync, holiday loading and
 * report submission. The jump to WeatherActivity needs both the timeout and the activity being
 * resumed, coordinated through the resumed flag in onResume, onPause and onSkipTimeout. A dump
 * with "-d" options toggles UpgradeUtils.debug, and back and home keys are swallowed.
 */
package com.belletro.weather.module.splash;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.data.account.AccountSync;
import com.belletro.weather.module.WeatherActivity;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.calendar.CalendarDataManager;
import com.belletro.weather.module.calendar.month.CalendarUtils;
import com.belletro.weather.module.report.ReportApiRepository;
import com.belletro.weather.util.Prefs;
import com.belletro.weathercal.R;
import com.letv.shared.widget.LeBottomSheet;
import com.alvonix.upgrade.UpgradeUtils;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class SplashWeaActivity extends VActivity {

    @BindView(R.id.ad_container)
    FrameLayout              mAdContainer;
    @BindView(R.id.container)
    RelativeLayout              mContainer;

    @BindView(R.id.bottom_container)
    RelativeLayout              mBottomContainer;

    /**
     * Set by onResume and cleared by onPause. onSkipTimeout also sets it when the timeout fires in
     * the background, so the next onResume jumps at once.
     */
    private boolean resumed = false;
    private boolean paused = false;
    private boolean      canSkipSplash = false;       //是否能跳过 splash

    // debug cmd
    private String[]     dumpArgs;
    /**
     * Starts at 1 because args[0] holds the "-d" option itself, and nextDumpArg reads the words
     * after it.
     */
    private int          dumpArgIndex  = 1;

    private Handler mHandler = new Handler();
    /**
     * Posted by startMainFlow and removed in onDestroy.
     */
    private Runnable skipRunnable = new Runnable() {
        @Override
        public void run() {
            onSkipTimeout();
        }
    };

    @Override
    public SplashPresenter createPresenter() {
        return new SplashPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Height-to-width ratio of the screen. Example: 1920/1080 ≈ 1.78 gives a 124 dp bottom
        // area, while 1024/768 ≈ 1.33 gives 84 dp.
        float ratio = (metrics.heightPixels * 1.0f) / metrics.widthPixels;
        if (ratio <= 1.5f) {
            mBottomContainer.getLayoutParams().height =
                    CalendarUtils.dpToPx(this, 84.0f);
        } else {
            mBottomContainer.getLayoutParams().height =
                    CalendarUtils.dpToPx(this, 124.0f);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ((SplashPresenter) getPresenter()).loadSplashAd();

        // The default of true shows the dialog on first launch. Accepting it stores false, so
        // later launches go straight to the permission checks. loadSplashAd runs in either case.
        if (Prefs.getBoolean("warm_tips_deny", true)) {
            showWarmTips();
        } else {
            startPermissionFlow();
        }
        AnalyticsTracker
                .obtain("SplsExp", EventLabels.EventTypes.EXPOSE)
                .send();
    }


    //---------------权限申请--------------------//
    private void startPermissionFlow() {
        checkPhonePermission();
    }

    void startMainFlow() {
        // The 1.5 s delay counts from the end of the permission chain, not from activity start.
        mHandler.postDelayed(skipRunnable, 1500);
        AccountSync.syncAccount();

        CalendarDataManager.getInstance().loadHolidays(null);
        ReportApiRepository.getInstance().submitReport(null);
    }
    //打开权限dialog
    public void showPermissionDialog(int textId) {
        LeBottomSheet bottomSheet = new LeBottomSheet(this);
        bottomSheet.getmDialog().setCanceledOnTouchOutside(false);

        bottomSheet.setStyle(5,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // On API 9 and later, the standard app-details settings action is used
                        // with a package URI for this app.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));

                        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings",
                                    "com.android.settings.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName",
                                    getPackageName());
                        }
                        startActivity(intent);
                        finish();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                },
                null,
                new String[] {
                        getString(R.string.goto_setting), getString(R.string.exit)
                },
                null,
                Html.fromHtml(getString(textId)),
                null,
                getColor(R.color.blue_1),
                false
        );
        bottomSheet.appear();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Evaluates as (canSkipSplash && paused) || resumed. resumed can only be true here if
        // onSkipTimeout set it while paused.
        if (canSkipSplash && paused || resumed) {
            jumpToWeather();
        }
        resumed = true;
    }

    @Override
    protected void onPause() {
        // Clearing resumed lets onSkipTimeout know it fired in the background, so it defers the
        // jump.
        resumed = false;
        paused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending timeout so it cannot start WeatherActivity after this activity is
        // destroyed.
        mHandler.removeCallbacks(skipRunnable);
        super.onDestroy();
    }

    private void jumpToWeather() {
        WeatherActivity.start(this);
        finish();
    }


    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        // With any arguments the default dump is skipped. Scanning stops at the first argument not
        // starting with '-'. Example: "-d enable 0" reaches dumpCommand, which reads "enable" and
        // "0" and sets UpgradeUtils.debug to true.
        if (args.length > 0) {
            for (int i = 0; i < args.length; ) {
                dumpArgs = args;
                dumpArgIndex = 1;
                String opt = args[i];
                if (opt == null || opt.length() <= 0 || opt.charAt(0) != '-') {
                    break;
                }
                i++;

                if ("-d".equals(opt)) {
                    dumpCommand(writer);
                }
            }
            return;
        }

        super.dump(prefix, fd, writer, args);
    }

    /**
     * A missing or unknown subcommand does nothing.
     */
    private void dumpCommand(PrintWriter pw) {
        String cmd = nextDumpArg();
        if ("list".equals(cmd)) {
            dumpList(pw);

        } else if ("enable".equals(cmd)) {
            setNetLog(pw, true);

        } else if ("disable".equals(cmd)) {
            setNetLog(pw, false);
        }
    }

    /**
     * Prints the one toggle this dump knows, id 0, with its current value.
     */
    private void dumpList(PrintWriter pw) {
        pw.print("0. ");
        pw.print(" NET_LOG = ");
        pw.println(UpgradeUtils.debug);
    }

    private void setNetLog(PrintWriter pw, boolean enable) {
        // A missing or non-numeric id is ignored; only id 0 has an effect.
        int id;
        try {
            id = Integer.parseInt(nextDumpArg());
        } catch (NumberFormatException e) {
            return;
        }
        switch (id) {
            case 0:
                UpgradeUtils.debug = enable;
                break;
        }
    }

    /**
     * Returns null once the arguments run out.
     */
    private String nextDumpArg() {
        if (dumpArgIndex >= dumpArgs.length) {
            return null;
        }
        String arg = dumpArgs[dumpArgIndex];
        dumpArgIndex++;
        return arg;
    }



    //温馨提示
    private AlertDialog warmTipsDialog;
    private void showWarmTips() {
        // Guards against stacking a second dialog on top of one already showing.
        if (warmTipsDialog != null && warmTipsDialog.isShowing()) {
            return;
        }
        View dialog = View.inflate(this, R.layout.warm_tips_dialog, null);
        TextView outBtn = (TextView) dialog.findViewById(R.id.out);
        TextView goonBtn = (TextView) dialog.findViewById(R.id.goon);

        outBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                if (warmTipsDialog != null) {
                    warmTipsDialog.dismiss();
                }
            }
        });

        goonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acceptance is saved before the permission flow starts, so it survives even if
                // the activity ends during the permission prompts.
                Prefs.put("warm_tips_deny", false);
                if (warmTipsDialog != null) {
                    warmTipsDialog.dismiss();
                }
                startPermissionFlow();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialog);
        warmTipsDialog = builder.create();
        warmTipsDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be left by an outside touch or the back key; only its two buttons
        // close it.
        warmTipsDialog.setOnKeyListener(keyListener);
        warmTipsDialog.show();
    }
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Back events without repeats are consumed, which blocks the dialog's default back
            // handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };

    /**
     * Runs after 1.5 s. In the foreground it jumps now. Otherwise it marks resumed, so the next
     * onResume jumps instead.
     */
    public void onSkipTimeout() {
        if (resumed) {
            jumpToWeather();
        } else {
            resumed = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Swallows back and home while the splash shows.
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Request codes that route onRequestPermissionsResult to the next step of the chain.
     */
    private static final int PERMISSIONS_CODE_READ_PHONE_STATE = 999;
    private static final int PERMISSIONS_CODE_WRITE_CALENDAR = 1000;
    private static final int PERMISSIONS_CODE_WRITE_EXTERNAL_STORAGE = 998;

    /**
     * Each check either requests its permission and waits for onRequestPermissionsResult, or moves
     * on to the next check directly.
     */
    public void checkPhonePermission() { //检查手机状态权限
        boolean phonePermissionFlag =
                ActivityCompat
                        .checkSelfPermission(
                                this,
                                Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED;

        if (!phonePermissionFlag) {
            ActivityCompat.requestPermissions(this,
                    new String[] {
                            Manifest.permission.READ_PHONE_STATE
                    },
                    PERMISSIONS_CODE_READ_PHONE_STATE);
        } else {
            checkCalendarPermission();
        }
    }

    public void checkCalendarPermission() {
        // Both calendar permissions must already be granted to skip the request.
        boolean calendarPermissionFlag = hasPermission(Manifest.permission.WRITE_CALENDAR) &&
                hasPermission(Manifest.permission.READ_CALENDAR);

        if (!calendarPermissionFlag) {
            ActivityCompat.requestPermissions(this,
                    new String[] {
                            Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR
                    },
                    PERMISSIONS_CODE_WRITE_CALENDAR);
        } else {
            checkStoragePermission();
        }
    }

    public void checkStoragePermission() {
        // When either storage permission is missing, a request is made. Its result leads to
        // startMainFlow regardless of the answer.
        boolean hasPermission = hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!hasPermission) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_CODE_WRITE_EXTERNAL_STORAGE);
        } else {
            startMainFlow();  //最后一个检查 走到着来
        }
    }

    /**
     * 是否拥有权限
     */
    private boolean hasPermission(String permission) {
        return ActivityCompat.checkSelfPermission(this, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only grantResults[0] is inspected; for the calendar request that is WRITE_CALENDAR.
        // Denying phone or calendar shows the settings sheet, whose buttons both end the activity.
        // The storage result always proceeds.
        switch (requestCode) {
            case PERMISSIONS_CODE_READ_PHONE_STATE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkCalendarPermission();
                } else {
                    showPermissionDialog(R.string.need_permissions);
                }
                break;
            case PERMISSIONS_CODE_WRITE_CALENDAR:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkStoragePermission();
                } else {
                    showPermissionDialog(R.string.need_calendar_permissions);
                }
                break;
            case PERMISSIONS_CODE_WRITE_EXTERNAL_STORAGE:
                startMainFlow();
                break;
        }
    }
}
