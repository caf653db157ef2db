/*
 * Deprecated RxJava consumer that unwraps a Result: success data goes to onSuccess, and a failure
 * becomes an ApiException passed to ErrorHandler unless shouldIgnoreError returns true.
 */
package com.belletro.weather.network;

import io.reactivex.functions.Consumer;

@Deprecated
public abstract class ResultConsumer<T> implements Consumer {
    @Override
    public void accept(Object result) throws Exception {
        // Because Consumer is raw, the emitted value is cast to Result without any compile-time
        // check.
        onResult((Result) result);
    }

    public abstract void onSuccess(T data);

    public void onResult(Result<T> result) throws Exception {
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
