package com.belletro.weather.module.note.patternlockview.listener;

import com.belletro.weather.module.note.patternlockview.PatternLockView;

import java.util.List;

/**
 * Told when a pattern is started, grows, is completed (finger lifted) and is cleared.
 */
public interface PatternListener {
    void onStarted();

    void onProgress(List<PatternLockView.Dot> progressPattern);

    void onComplete(List<PatternLockView.Dot> pattern);

    void onCleared();
}
