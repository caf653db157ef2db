/*
 * Gathers the screen's Rx subscriptions into one CompositeDisposable, which subclasses feed with
 * addDisposable and which is cleared in onDestroy, so their callbacks stop once the screen is
 * gone.
 */
package com.eldeno.clock.starclock.ui;

import android.support.v7.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** The clock's screens: their Rx subscriptions end with them. */
public class ClockBaseActivity extends AppCompatActivity {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes everything added but leaves the container usable.
        disposables.clear();
    }
}
