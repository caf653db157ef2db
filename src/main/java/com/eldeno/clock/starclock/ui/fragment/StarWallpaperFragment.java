/*
 * Loads wallpapers from the HTTP client, 15 per page for one media name, and shows them in a
 * three-column grid. onCreate looks up that name and an origin URL in LitePal records named by the
 * arguments. onCreateView builds the grid, hands the URL to the adapter and calls refresh. The
 * first page is split by category into up to three titled sections and replaces the adapter's
 * data, while later pages are appended as they are. The fields loadInFlight, reachedEnd and page
 * link the scroll listener to the request callbacks: only completion advances page, and an empty
 * page stops scroll loading.
 */
package com.eldeno.clock.starclock.ui.fragment;

import com.eldeno.clock.starclock.R;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belletro.weather.App;
import com.alvonix.calendar.analytics.EventTracker;
import com.eldeno.clock.starclock.analytics.EventKeys.EventIds;
import com.eldeno.clock.starclock.http.AlarmHttpClient;
import com.eldeno.clock.starclock.http.model.BaseModel;
import com.eldeno.clock.starclock.http.model.StarWallpaper;
import com.eldeno.clock.starclock.models.StarMedia;
import com.eldeno.clock.starclock.models.TitledItem;
import com.eldeno.clock.starclock.models.WallPaper;
import com.eldeno.clock.starclock.ui.TokenCallback;
import com.eldeno.clock.starclock.ui.adapter.StarWallpaperAdapter;
import com.eldeno.clock.starclock.widget.StarResItemDecoration;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class StarWallpaperFragment extends DisposableFragment {

  private RecyclerView mRecyclerView;
  private AVLoadingIndicatorView mLoadingView;
  private StarWallpaperAdapter wallpaperAdapter;
  /**
   * Null when the media record is missing or has type -1. It is sent with every request and passed
   * to the first section title.
   */
  private String mediaName;
  /**
   * Origin URL of the wallpaper named by wallpaper_id, or null when there is no such record; it is
   * used only to build the adapter.
   */
  private String originUrl;
  private View errorLayout;
  private View reloadButton;
  private AlarmHttpClient httpClient;
  /**
   * Set while a request is pending so the scroll listener does not start another; completion and
   * failure both clear it.
   */
  private boolean loadInFlight;
  private boolean reachedEnd;
  /**
   * Zero-based page index sent with each request. It advances only on completion, so a failed page
   * is asked for again.
   */
  private int page = 0;
  private StarResItemDecoration itemDecoration;

  public static StarWallpaperFragment newWallpaperInstance(Bundle args) {
    StarWallpaperFragment fragment = new StarWallpaperFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    if (arguments != null) {
      // The media id is read under the avatar_id key and defaults to 1, while the wallpaper id
      // below defaults to 0.
      int mediaId = arguments.getInt("avatar_id", 1);
      StarMedia media = LitePal.find(StarMedia.class, mediaId);
      // A type of -1 is treated like a missing record, so mediaName stays null.
      if (media != null && media.getType() != -1) {
        mediaName = media.getName();
      }
      int wallpaperId = arguments.getInt("wallpaper_id", 0);
      WallPaper wallPaper = LitePal.find(WallPaper.class, wallpaperId);
      if (wallPaper != null) {
        originUrl = wallPaper.getOrigin_url();
      }
    }
    httpClient = new AlarmHttpClient();
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.star_res_fragment, container, false);
    mLoadingView = (AVLoadingIndicatorView) rootView.findViewById(R.id.loading);
    mRecyclerView = (RecyclerView) rootView.findViewById(R.id.star_res_list);
    errorLayout = rootView.findViewById(R.id.res_error_layout);
    reloadButton = errorLayout.findViewById(R.id.error_reload_tv);
    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override public int getSpanSize(int position) {
        // View type 1, and any position the adapter reports as full-span, fills the whole row of
        // three spans; every other item takes one span.
        boolean divider = 1 == wallpaperAdapter.getItemViewType(position)
            || wallpaperAdapter.isFullSpanItem(position);
        return divider ? 3 : 1;
      }
    });
    mRecyclerView.setLayoutManager(layoutManager);
    itemDecoration = new StarResItemDecoration(3, false);
    mRecyclerView.addItemDecoration(itemDecoration);
    // originUrl must already be set by onCreate, because the adapter receives it only here.
    wallpaperAdapter = new StarWallpaperAdapter(getActivity(), originUrl);
    mRecyclerView.setAdapter(wallpaperAdapter);
    // Reset because this view's adapter starts empty, so paging restarts from the first page.
    page = 0;
    reachedEnd = false;
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        GridLayoutManager linearLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int last = linearLayoutManager.findLastVisibleItemPosition();
        int total = linearLayoutManager.getItemCount();
        // Load the next page once the last row comes into view
        if (!loadInFlight && total < last + 3 && !reachedEnd) {
          requestData();
          loadInFlight = true;
        }
      }
    });
    reloadButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        refresh();
      }
    });
    refresh();
    return rootView;
  }

  /**
   * Hides the error view, shows the loader and requests the current page. The reload button uses
   * it after a first-page failure, when page is still 0.
   */
  public void refresh() {
    errorLayout.setVisibility(View.GONE);
    mLoadingView.setVisibility(View.VISIBLE);
    mLoadingView.show();
    requestData();
    loadInFlight = true;
  }

  public void requestData() {
    // With no cached token, the request waits for bindCalendarService to supply one; otherwise it
    // goes out at once.
    String token = App.instance.getToken();
    if (token == null) {
      App.instance.bindCalendarService(new TokenCallback() {
        @Override public void onToken(String token) {
          loadWallpapers(token);
        }
      });
    } else {
      loadWallpapers(token);
    }
  }

  public void loadWallpapers(String token) {
    // Asks for the current page, 15 items, for mediaName (null included) on the io scheduler and
    // handles the response on the main thread.
    Disposable disposable = httpClient.getStarWallpaperHome(token, mediaName, page, 15)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new Consumer<BaseModel<StarWallpaper>>() {
          @Override
          public void accept(BaseModel<StarWallpaper> baseModel) throws Exception {
            List<StarWallpaper> wallpapers = baseModel.getData();
            // An empty page only sets the end flag. Hiding the loader and advancing page are left
            // to completion.
            if (wallpapers.size() == 0) {
              reachedEnd = true;
            } else {
              List data = new ArrayList<>();
              // Only the first page is split into sections, and items of any category other than
              // 0, 1 or 2 are dropped there.
              if (page == 0) {
                boolean hasSelected = false;
                List<StarWallpaper> selected = new ArrayList<>();
                List<StarWallpaper> follows = new ArrayList<>();
                List<StarWallpaper> all = new ArrayList<>();
                for (int i = 0; i < wallpapers.size(); i++) {
                  StarWallpaper wallpaper = wallpapers.get(i);
                  if (wallpaper.getCategory() == 0) {
                    selected.add(wallpaper);
                  } else if (1 == wallpaper.getCategory()) {
                    follows.add(wallpaper);
                  } else if (2 == wallpaper.getCategory()) {
                    all.add(wallpaper);
                  }
                }
                if (selected.size() > 0) {
                  hasSelected = true;
                  data.add(new TitledItem(getString(R.string.clock_select_wallpaper), 0, mediaName, false));
                  // The selected and followed sections show at most 6 items each, while the all
                  // section keeps every item.
                  if (selected.size() > 6) {
                    data.addAll(selected.subList(0, 6));
                  } else {
                    data.addAll(selected);
                  }
                  itemDecoration.setSectionStart(0, 0);
                }
                if (follows.size() > 0) {
                  // Each section starts at its title's index in data. Example: 8 selected, 3
                  // followed and 5 all give title, 6, title, 3, title, 5, so section 1 starts at
                  // 7, section 2 at 11, and there are 17 rows in all.
                  itemDecoration.setSectionStart(1, data.size());
                  // The last argument is true only when another section comes before this title.
                  data.add(new TitledItem(getString(R.string.clock_follow_wallpaper), 1, hasSelected));
                  if (follows.size() > 6) {
                    data.addAll(follows.subList(0, 6));
                  } else {
                    data.addAll(follows);
                  }
                }
                if (all.size() > 0) {
                  itemDecoration.setSectionStart(2, data.size());
                  data.add(new TitledItem(getString(R.string.clock_all_wallpaper), 2,
                      hasSelected || follows.size() > 0));
                  data.addAll(all);
                }

                // setData replaces whatever the adapter held, so the first page always starts a
                // new list.
                wallpaperAdapter.setData(data);
                wallpaperAdapter.notifyDataSetChanged();

                EventTracker.event("SCRpListPageClk", EventIds.WALLPAPER_LIST)
                    .param("from", "推荐图片")
                    .commit();
              } else {
                // Later pages are appended without sorting or titles, so their items follow the
                // last section built from the first page.
                data.addAll(wallpapers);
                wallpaperAdapter.addData(data);
                wallpaperAdapter.notifyDataSetChanged();
              }
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            // Clears the flag but leaves page alone, so scrolling near the end retries the same
            // page. The error view appears only when the first page has failed.
            loadInFlight = false;
            if (mLoadingView != null) {
              mLoadingView.setVisibility(View.GONE);
              mLoadingView.hide();
            }
            if (page == 0) {
              showErrorLayout();
            }
          }
        }, new Action() {
          @Override public void run() throws Exception {
            // Completion hides the loader and error view after the first page, then advances page
            // for the next request.
            loadInFlight = false;
            if (page == 0) {
              mLoadingView.setVisibility(View.GONE);
              mLoadingView.hide();
              errorLayout.setVisibility(View.GONE);
            }
            page++;
          }
        });
    addDisposable(disposable);
  }

  public void showErrorLayout() {
    errorLayout.setVisibility(View.VISIBLE);
  }
}
