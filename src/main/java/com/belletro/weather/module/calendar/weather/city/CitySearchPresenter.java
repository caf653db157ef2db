package com.belletro.weather.module.calendar.weather.city;

import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.network.ApiServiceFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Searches cities by name for the add-city screen. A new search drops the one still running, so
 * the screen only gets the result for the latest text; a failed search shows no result.
 */
public class CitySearchPresenter extends BasePresenter<CityAddWeaActivity> {
    private Disposable running;

    public void searchCity(final String keyword) {
        if (running != null && mCompositeDisposable != null) {
            // remove() also disposes it.
            mCompositeDisposable.remove(running);
        }
        running = ApiServiceFactory.getLogService().searchCity(keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SearchCity>() {
                    @Override
                    public void accept(SearchCity searchCity) throws Exception {
                        if (isViewAttached()) {
                            getView().showSearchResult(searchCity, keyword);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (isViewAttached()) {
                            getView().showSearchResult(null, keyword);
                        }
                    }
                });
        addDisposable(running);
    }
}
