// Stand-in for LitePal's SaveExecutor, written from its callers: runs a save off the main thread, reports on it.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.SaveCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SaveExecutor {
    static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final Callable<Boolean> work;

    public SaveExecutor(Callable<Boolean> work) {
        this.work = work;
    }

    /** Starts the save; the callback runs on the main thread with its result. */
    public void listen(final SaveCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    ok = work.call();
                } catch (Exception e) {
                    ok = false;
                }
                final boolean result = ok;
                if (callback != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish(result);
                        }
                    });
                }
            }
        });
    }
}
