package com.alvonix.calendar.network;

import com.belletro.weather.network.ApiException;
import com.belletro.weather.network.ErrorHandler;
import com.belletro.weather.network.Result;

import io.reactivex.functions.Consumer;

/**
 * The other version's result callback, used as subscribe(observer, onError): a successful result
 * hands its data to onSuccess; a failed one goes to the main version's ErrorHandler.
 */
public abstract class ResultObserver<T> implements Consumer<Result<T>> {

    @Override
    public void accept(Result<T> result) {
        if (result.isOk()) {
            onSuccess(result.getData());
        } else {
            ErrorHandler.handleError(new ApiException(result.getErrno(), result.getErrmsg()));
        }
    }

    public abstract void onSuccess(T data);
}
