// Stand-in for iFlytek's VoiceExecutor, written from its callers: runs audio tasks one after another off the main thread.
package com.iflytek.lib.audioprocessor.runnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VoiceExecutor {
    private static final VoiceExecutor INSTANCE = new VoiceExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static VoiceExecutor getInstance() {
        return INSTANCE;
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
