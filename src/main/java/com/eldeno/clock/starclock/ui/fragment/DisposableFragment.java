/*
 * Base fragment that collects subclass subscriptions in a CompositeDisposable, created on first
 * use, and clears them when the fragment's view is destroyed.
 */
package com.eldeno.clock.starclock.ui.fragment;

import android.support.v4.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class DisposableFragment extends Fragment {
  private CompositeDisposable mCompositeDisposable;

  public void addDisposable(Disposable disposable) {
    if (mCompositeDisposable == null) {
      mCompositeDisposable = new CompositeDisposable();
    }
    mCompositeDisposable.add(disposable);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
      // clear, unlike dispose, leaves the container usable for subscriptions added after the view
      // is recreated.
      mCompositeDisposable.clear();
    }
  }

}
