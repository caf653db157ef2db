/*
 * Asks the user to redraw the stored pattern and then carries out the action named by the "action"
 * extra. initData reads the action, shows the matching prompt with an exposure event and listens
 * to the PatternLockView. A finished pattern is rejected if it has fewer than 4 dots or if its
 * joined dot ids differ from the pattern held by NoteCache. Either rejection sets view mode 2 and
 * clears the drawing after a second. A match runs handleUnlockResult. Action 3 moves on to setting
 * a new pattern, 4 asks UnLockPresenter to unlock the notes, and 5 and 6 return RESULT_OK. The
 * forgot-password link opens the re-login screen instead.
 */
package com.belletro.weather.module.note.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.event.StatusHolder;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.note.cache.NoteCache;
import com.belletro.weather.module.note.data.EncryptPattern;
import com.belletro.weather.module.note.patternlockview.PatternLockView;
import com.belletro.weather.module.note.patternlockview.listener.PatternListener;
import com.belletro.weather.module.note.presenter.UnLockPresenter;
import com.belletro.weather.module.note.c.PatternIds;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weathercal.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UnLockWeaActivity extends ToolbarActivity {
    @BindView(R.id.pattern_lock)
    PatternLockView mPatternLock;
    @BindView(R.id.lock_status)
    TextView mStatusText;

    /**
     * One of 3, 4, 5 or 6. It is -1 when the extra is missing, which matches no case, so no prompt
     * is shown and a correct pattern does nothing.
     */
    private int mAction;

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.note_encrypt);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_unlock;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mAction = getIntent().getIntExtra("action", -1);
        updateStatusText();
        mPatternLock.addPatternLockListener(new PatternListener() {
            @Override
            public void onStarted() {
                // Each new drawing switches the view back to mode 0, leaving the mode 2 set by a
                // rejection.
                mPatternLock.setViewMode(0);
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {

            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                //判断是否绘制点数是否达到->4个
                if (pattern.size() < 4) {
                    ToastUtils.showToast(getString(R.string.note_gesture_point_error));
                    mPatternLock.setViewMode(2);
                    resetPatternDelayed();
                } else {
                    EncryptPattern encryptPattern = NoteCache.getInstance().getNote();
                    // With no stored pattern, any drawing goes to the mismatch branch.
                    if (encryptPattern != null && PatternIds.joinIds(pattern).equals(encryptPattern.getPattern()))
                        handleUnlockResult();
                    else {
                        mPatternLock.setViewMode(2);
                        ToastUtils.showToastResource(R.string.note_gesture_not_match);
                        resetPatternDelayed();
                    }
                }
            }

            @Override
            public void onCleared() {

            }
        });
    }

    public  void updateStatusText() {
        switch (mAction) {
            case 3:
                mStatusText.setText(R.string.note_draw_current_modify);
                AnalyticsTracker.obtain("NpUnlockExp", EventLabels.EventTypes.EXPOSE)
                        .addProp("type", "修改")
                        .send();
                break;
            case 4:
                mStatusText.setText(R.string.note_draw_current_close);
                AnalyticsTracker.obtain("NpUnlockExp", EventLabels.EventTypes.EXPOSE)
                        .addProp("type", "关闭")
                        .send();
                break;
            case 5:
            case 6:
                mStatusText.setText(R.string.note_unlock_hint);
                AnalyticsTracker.obtain("NpUnlockExp", EventLabels.EventTypes.EXPOSE)
                        .addProp("type", "解锁")
                        .send();
                break;
        }
    }

    /**
     * Only action 4 leaves the activity open here. It hands work to the presenter instead of
     * finishing.
     */
    public void handleUnlockResult() {
        switch (mAction) {
            case 3:
                SetPatternLockWeaActivity.start(this);
                finish();
                break;
            case 4:
                ((UnLockPresenter) getPresenter()).unlockNotes();
                break;
            case 5:
                // Action 5 also marks the lock as dismissed in NoteCache and posts StatusHolder(2)
                // on the default EventBus before returning.
                NoteCache.getInstance().setDismissed(true);
                EventBus.getDefault().post(new StatusHolder(2));
                setResult(RESULT_OK);
                finish();
                break;
            case 6:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    public UnLockPresenter newPresenter() {
        return new UnLockPresenter();
    }

    public static void start(Activity activity, int action) {
        ActivityLauncher.create()
            .putInt("action", action)
            .from(activity)
            .target(UnLockWeaActivity.class)
            .launch();
    }

    /**
     * Ends the screen with RESULT_OK.
     */
    public void finishSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.note_forget_pwd)
    public void reLogin() {
        // Opens re-login and closes this screen before logging the click.
        ReLoginWeaActivity.start(this);
        finish();
        AnalyticsTracker.obtain("NpForgotPasswordClk", EventLabels.EventTypes.CLICK)
                .send();
    }

    public void resetPatternDelayed() {
        // Each rejection posts its own clear on the main thread after 1000 ms, so several quick
        // failures queue several clears.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mPatternLock.clearPattern();
            }
        }, 1000);
    }
}
