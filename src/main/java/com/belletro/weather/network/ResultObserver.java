/*
 * Deprecated RxJava observer that unwraps Results the same way ResultConsumer does. It adds a
 * network check at subscribe time and disposes the subscription once a result or an error arrives.
 */
package com.belletro.weather.network;

import com.belletro.weather.util.NetworkUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

@Deprecated
public abstract class ResultObserver<T> implements Observer {
    private Disposable disposable;

    @Override
    public void onSubscribe(Disposable dis) {
        // The disposable is stored before the network check so that onError, called at once when
        // offline, can dispose it. The ApiException it receives has code 1, which matches no case
        // in handleApiError, so it is only logged and printed, with no toast.
        disposable = dis;
        if (!NetworkUtil.isNetworkAvailable()) {
            onError(new ApiException(1, "network interrupt"));
        }
    }

    @Override
    public void onNext(Object result) {
        handleResult((Result) result);
    }

    @Override
    public void onError(Throwable e) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        ErrorHandler.handleError(e);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T data);

    public void handleResult(Result<T> result) {
        // The subscription is disposed before the Result is handled, so onSuccess runs after the
        // upstream has already been cancelled.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (result.isOk()) {
            onSuccess(result.getData());
        } else {
            ApiException e = new ApiException(result.getErrno(), result.getErrmsg());
            if (!shouldIgnoreError(e)) {
                ErrorHandler.handleError(e);
            }
        }
    }

    public boolean shouldIgnoreError(Throwable e) {
        return false;
    }
}
