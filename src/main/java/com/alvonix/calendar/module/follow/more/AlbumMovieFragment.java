/*
 * Album movie tab. loadData fetches the whole movie list for the tag and category in one request,
 * keeps the first valid response, appends it to items and redraws. setupSections replaces the base
 * choice with an album movie section that has no header or footer. There is no paging, and the
 * inherited setupListeners adds nothing.
 */
package com.alvonix.calendar.module.follow.more;

import com.alvonix.calendar.data.follow.Movie;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.module.account.SessionManager;
import com.alvonix.calendar.module.follow.AlbumMovieSection;
import com.alvonix.calendar.network.ApiClient;
import com.belletro.weather.network.Result;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AlbumMovieFragment extends AlbumFragment {

  @Override
  protected void loadData() {
    Disposable disposable = ApiClient.getApi()
        .getAlbumMovies(tagId, category, SessionManager.getToken(), AppUtil.getVersionCode(getContext()))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(new Consumer<Disposable>() {
          @Override
          public void accept(Disposable disposable) throws Exception {
            // The spinner shows only when items is empty, so a reload after movies are already
            // shown happens without it.
            if (items.isEmpty()) {
              setLoading(true);
            }
          }
        })
        .filter(new Predicate<Result<ArrayList<Movie>>>() {
          @Override
          public boolean test(Result<ArrayList<Movie>> result) throws Exception {
            // Failed or empty responses are dropped here. firstOrError turns the resulting empty
            // stream into an error, which leads to showEmptyView.
            return result.isOk() && result.getData() != null;
          }
        })
        .firstOrError()
        .doFinally(new Action() {
          @Override
          public void run() throws Exception {
            // Hides the spinner after success or error alike.
            setLoading(false);
          }
        })
        .subscribe(new Consumer<Result<ArrayList<Movie>>>() {
          @Override
          public void accept(Result<ArrayList<Movie>> result) throws Exception {
            items.addAll(result.getData());
            sectionAdapter.notifyDataSetChanged();
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable e) throws Exception {
            e.printStackTrace();
            showEmptyView();
          }
        });
    disposables.add(disposable);
  }

  @Override
  protected void setupSections() {
    AlbumMovieSection movieSection = new AlbumMovieSection(getActivity(), 0);
    movieSection.setData(items);
    movieSection.setHasHeader(false);
    movieSection.setHasFooter(false);
    sectionAdapter.addSection(String.valueOf(category), movieSection);
  }
}
