/*
 * Fetches weather and life-index data for the city shown by a WeatherHomeFragment and pushes the
 * results back to it on the main thread. refreshWeather uses network state and the cached city
 * list in WeatherCityManager to decide whether to call loadData, show cached data, or clear the
 * view. loadData and loadHumidityData each start an RxJava request on the io scheduler and hand
 * the subscription to addDisposable. All callbacks call getView(), so the fragment must be
 * attached when results arrive.
 */
package com.belletro.weather.module.calendar.weather.home;

import android.text.TextUtils;
import android.util.Log;

import com.belletro.weather.App;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.calendar.weather.WeatherUtils;
import com.belletro.weather.module.calendar.weather.data.WeatherCityManager;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.alvonix.upgrade.NetworkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class WeatherHomePresenter extends BasePresenter<WeatherHomeFragment> {
    public void loadData(String province, String city, String country) {
        Log.d("WeatherHomePresenter", "loadData() -->> province = " + province + " " +
                "city = " + city + " country = " + country);

        // Province and city are required, while an empty country still goes through. A missing
        // value ends the call without any view update.
        if(TextUtils.isEmpty(city) || TextUtils.isEmpty(province)){
            return;
        }
        addDisposable(ApiServiceFactory.getLogService().getWeatherDetail(province, city, country)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<WeatherDetailDTO>>() {
                    @Override
                    public void accept(Result<WeatherDetailDTO> result) throws Exception {
                        WeatherDetailDTO entity = result.getData();
                        getView().updateWeather(entity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only printed and the view is left as it was, unlike
                        // loadHumidityData, which passes null to the view.
                        throwable.printStackTrace();
                    }
                }));
    }

    public void loadHumidityData(String country, String province, String city, String district) {

        addDisposable(ApiServiceFactory.getNoteMediaService()
                .getHumidity(country, province, city, district)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<HumidityEntity>>() {
                    @Override
                    public void accept(Result<HumidityEntity> result) throws Exception {
                        HumidityEntity entity = result.getData();
                        Log.d("WeatherHomePresenter", "loadHumidityData() -->> accept() -->> entity = " + entity);

                        getView().updateLifeIndexes(entity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the view is still called, with null, so it is told there is
                        // no life-index data.
                        getView().updateLifeIndexes(null);
                        throwable.printStackTrace();
                    }
                }));
    }



    public void refreshWeather(boolean force, boolean showError, boolean checkFailure) {

        List<WeatherDetailDTO> cities = WeatherCityManager.getInstance().getCities();
        // An index past the end of the cached list, including any index into an empty list, means
        // there is no city to refresh.
        if(getView().getIndex() >= cities.size()){
            return;
        }

        WeatherDetailDTO cityDTO = cities.get(getView().getIndex());
        boolean isWeatherOutdated = isOutdated(cityDTO);

        boolean weatherUpdateOnErrorNeeded = true;
        // When checkFailure is set and the view already shows weather, cached data is not pushed
        // again. Example: offline, with a fresh cache, checkFailure true and weather already
        // shown, neither offline branch updates the view.
        if(checkFailure && getView().isWeatherAvailable()){
            weatherUpdateOnErrorNeeded = false;
        }
        // Offline: show network error 4 if asked, then show the cache if it is fresh and wanted,
        // or clear the view with null if it is outdated.
        if (!NetworkUtils.isNetworkAvailable(App.instance)) {
            if (showError) {
                getView().showNetworkError(4);
            }
            if (!isWeatherOutdated && weatherUpdateOnErrorNeeded) {
                getView().updateWeather(cityDTO);
            } else {
                if(isWeatherOutdated) {
                    getView().updateWeather((WeatherDetailDTO) null);
                }
            }
            return;
        }

        boolean dataRefreshNeeded = isWeatherOutdated;

        if (force || dataRefreshNeeded) {
            // Online: a forced refresh or an outdated cache triggers a network load. The city's
            // county goes into loadData's country parameter.
            loadData(cityDTO.province, cityDTO.city, cityDTO.county);
        } else {
            if(weatherUpdateOnErrorNeeded) {
                getView().updateWeather(cityDTO);
            }
        }
    }

    /**
     * A missing entry counts as outdated; otherwise WeatherUtils judges expiry from the entry's
     * servertime.
     */
    public boolean isOutdated(WeatherDetailDTO data){
        if(data != null){
            return WeatherUtils.isExpired(data.servertime);
        }
        return true;
    }

}
