// Stand-in for LitePal's UpdateOrDeleteExecutor, written from its callers: runs an update/delete off the main thread.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.UpdateOrDeleteCallback;

import java.util.concurrent.Callable;

public class UpdateOrDeleteExecutor {
    private final Callable<Integer> work;

    public UpdateOrDeleteExecutor(Callable<Integer> work) {
        this.work = work;
    }

    /** Starts the work; the callback runs on the main thread with the number of rows touched. */
    public void listen(final UpdateOrDeleteCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        SaveExecutor.WORKER.execute(new Runnable() {
            @Override
            public void run() {
                int rows;
                try {
                    rows = work.call();
                } catch (Exception e) {
                    rows = 0;
                }
                final int result = rows;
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
