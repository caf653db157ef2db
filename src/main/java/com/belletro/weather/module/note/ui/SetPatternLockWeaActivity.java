/*
 * Runs the two-step setup of a note pattern lock. The user draws on mLockView, the accepted dots
 * are kept in firstPattern and shown on the non-interactive preview view, and then the same
 * pattern must be drawn again to confirm it. Which stage is active depends on which listener is
 * attached to mLockView: firstListener replaces itself with confirmListener after an accepted
 * draw, and resetPattern puts firstListener back. A matching confirmation passes the joined dot
 * ids to PatternLockPresenter.setNotePattern and turns input off.
 */
package com.belletro.weather.module.note.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.module.note.c.PatternIds;
import com.belletro.weather.module.note.patternlockview.PatternLockView;
import com.belletro.weather.module.note.patternlockview.listener.PatternListener;
import com.belletro.weather.module.note.presenter.PatternLockPresenter;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置便签手势密码界面
 */

public class SetPatternLockWeaActivity extends ToolbarActivity {



    @BindView(R.id.pattern_lock)
    PatternLockView mLockView;
    @BindView(R.id.set_pattern_status)
    TextView mStatusText;
    @BindView(R.id.pattern_lock_preview)
    PatternLockView mLockViewPreview;
    @BindView(R.id.note_gesture_reset)
    TextView mResetText;

    /**
     * The two drawing stages. bindUI registers firstListener alone, the first stage swaps it for
     * confirmListener, and resetPattern removes both before re-adding firstListener.
     */
    private PatternListener firstListener, confirmListener;
    /**
     * Holds the dots of the accepted first draw, copied element by element so the list handed in
     * by the view is not kept. resetPattern empties it.
     */
    private List<PatternLockView.Dot> firstPattern = new ArrayList<>();

    @Override
    protected String getTitleText() {
        return getString(R.string.note_encrypt);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_pattern_lock;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        firstListener = new PatternListener() {

            @Override
            public void onStarted() {
                mStatusText.setText(getString(R.string.note_gesture_progress));
                mStatusText.setTextColor(getColor(R.color.note_edit_toggle_color));
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> pattern) {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {

                // Patterns of fewer than four dots are rejected. For example, a 3-dot draw shows
                // the error text and is cleared after one second, and firstListener stays attached
                // so the user simply draws again.
                if (pattern.size() < 4) {
                    mLockView.setViewMode(2);
                    mStatusText.setText(getString(R.string.note_gesture_point_error));
                    mStatusText.setTextColor(getColor(R.color.note_error_status));
                    clearPatternDelayed();
                } else {
                    mStatusText.setText(getString(R.string.note_gesture_end));
                    mStatusText.setTextColor(getColor(R.color.note_edit_toggle_color));

                    // For an accepted pattern, keep its dots and switch listeners at once, so the
                    // next completed draw is treated as the confirmation.
                    firstPattern.clear();
                    firstPattern.addAll(pattern);
                    mLockView.removePatternListener(this);
                    mLockView.addPatternListener(confirmListener);
                    // After one second, wipe the drawn lines, prompt for confirmation and show the
                    // kept dots on the preview view.
                    new Handler(getMainLooper()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mLockView.clearPattern();
                            mStatusText.setText(getString(R.string.note_gesture_confirm));
                            mLockViewPreview.setPattern(0, firstPattern);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onCleared() {
            }
        };

        confirmListener = new PatternListener() {

            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> pattern) {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {

                // A short confirmation is rejected without comparing, and confirmListener stays
                // attached for another try.
                if (pattern.size() < 4) {
                    mStatusText.setText(getString(R.string.note_gesture_point_error));
                    mStatusText.setTextColor(getColor(R.color.note_error_status));
                    mLockView.setViewMode(2);
                    clearPatternDelayed();
                    return;
                }
                // Both patterns are turned into strings by PatternIds.joinIds and compared with
                // equals. The first string is the one handed to the presenter to be saved.
                String firstIds = PatternIds.joinIds(firstPattern);
                String currentIds = PatternIds.joinIds(pattern);
                // On a mismatch the confirm stage stays active, and the reset link appears so the
                // user can start over from the first stage.
                if (!currentIds.equals(firstIds)) {
                    mStatusText.setText(getString(R.string.note_gesture_not_match));
                    mStatusText.setTextColor(getColor(R.color.note_error_status));
                    mLockView.setViewMode(2);
                    mResetText.setVisibility(View.VISIBLE);
                    clearPatternDelayed();
                } else {
                    mStatusText.setText(getString(R.string.note_gesture_save));
                    mStatusText.setTextColor(getColor(R.color.note_edit_toggle_color));
                    // Input is switched off after a match, so no further draw reaches the listener
                    // while the presenter saves.
                    mLockView.setInputEnabled(false);
                    mResetText.setVisibility(View.GONE);
                    ((PatternLockPresenter) getPresenter()).setNotePattern(firstIds);
                }
            }

            @Override
            public void onCleared() {
            }
        };

        // At start only the first stage listens; the preview view is set to display only.
        mLockView.addPatternListener(firstListener);

        mLockViewPreview.setInputEnabled(false);
        mLockViewPreview.enablePreviewMode();
        mResetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPattern();
            }
        });

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * Returns to the first stage from any point. Both views are cleared, the stored pattern is
     * emptied, and both listeners are removed before firstListener is added, so it is not
     * registered twice.
     */
    public void resetPattern() {
        mLockViewPreview.clearPattern();
        mLockView.clearPattern();
        firstPattern.clear();
        mLockView.removePatternListener(firstListener);
        mLockView.removePatternListener(confirmListener);
        mLockView.addPatternListener(firstListener);
        mStatusText.setText(getString(R.string.note_gesture_begin));
        mStatusText.setTextColor(getColor(R.color.note_edit_toggle_color));
        mResetText.setVisibility(View.GONE);

    }

    /**
     * The cast to PatternLockPresenter in the confirm stage relies on this returning that type.
     */
    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    public PatternLockPresenter newPresenter() {
        return new PatternLockPresenter();
    }

    /**
     * Opens this screen from the given activity through ActivityLauncher.
     */
    public static void start(Activity activity) {
        ActivityLauncher.newIntent().from(activity).to(SetPatternLockWeaActivity.class).launch();
    }

    /**
     * Used by both stages: it clears the drawn pattern 1000 ms later on the main looper, so the
     * error state stays visible for one second.
     */
    public void clearPatternDelayed() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                mLockView.clearPattern();
            }
        }, 1000);
    }

}
