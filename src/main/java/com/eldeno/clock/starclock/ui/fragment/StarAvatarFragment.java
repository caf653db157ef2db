/*
 * Loads avatars from the HTTP client page by page, 24 per request, and shows them in a four-column
 * grid. onCreateView builds the grid and calls refresh for the first page, and after that the
 * scroll listener asks for more as the end of the list comes near. requestData gets a token,
 * waiting for one if needed, then loadAvatars subscribes off the main thread and appends the
 * results on it. The fields loadInFlight, reachedEnd and page tie these steps together: a request
 * sets loadInFlight, completion or failure clears it, only completion advances page, and an empty
 * page sets reachedEnd, which stops scroll loading.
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
import com.eldeno.clock.starclock.http.model.StarAvatar;
import com.eldeno.clock.starclock.models.TitledItem;
import com.eldeno.clock.starclock.ui.TokenCallback;
import com.eldeno.clock.starclock.ui.adapter.StarAvatarAdapter;
import com.eldeno.clock.starclock.widget.StarResItemDecoration;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class StarAvatarFragment extends DisposableFragment {

  private RecyclerView mRecyclerView;
  private AVLoadingIndicatorView mLoadingView;
  private StarAvatarAdapter avatarAdapter;
  private View errorLayout;
  private View reloadButton;
  private AlarmHttpClient httpClient;
  /**
   * True from the moment a request starts until its completion or error callback runs; while it is
   * set, scrolling does not start a second request.
   */
  private boolean loadInFlight;
  private boolean reachedEnd;
  /**
   * Zero-based page sent with the next request. It is incremented only on completion, so after a
   * failure the same page is asked for again.
   */
  private int page = 0;
  private int avatarId;
  /**
   * Kept so loadAvatars can record the adapter position where each section title sits.
   */
  private StarResItemDecoration itemDecoration;

  public static StarAvatarFragment newAvatarInstance(Bundle args) {

    StarAvatarFragment fragment = new StarAvatarFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    httpClient = new AlarmHttpClient();
    Bundle arguments = getArguments();
    if (arguments != null) {
      avatarId = arguments.getInt("avatar_id", 0);
    }
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.star_res_avatar_fragment, container, false);
    mLoadingView = (AVLoadingIndicatorView) rootView.findViewById(R.id.loading);
    mRecyclerView = (RecyclerView) rootView.findViewById(R.id.star_res_list);
    errorLayout = rootView.findViewById(R.id.res_error_layout);
    reloadButton = errorLayout.findViewById(R.id.error_reload_tv);
    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override public int getSpanSize(int position) {
        // Items of view type 1 or 5 fill the whole row of four spans, and every other item takes
        // one span. The lookup reads avatarAdapter, which is assigned below, before any layout
        // pass calls it.
        boolean divider = 1 == avatarAdapter.getItemViewType(position)
            || avatarAdapter.getItemViewType(position) == 5;
        return divider ? 4 : 1;
      }
    });
    mRecyclerView.setLayoutManager(layoutManager);
    itemDecoration = new StarResItemDecoration(4, false);
    mRecyclerView.addItemDecoration(itemDecoration);
    avatarAdapter = new StarAvatarAdapter(getActivity(), avatarId);
    mRecyclerView.setAdapter(avatarAdapter);
    // Reset here because each new view gets a new, empty adapter, so paging must start again from
    // the first page.
    page = 0;
    reachedEnd = false;
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        GridLayoutManager linearLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int last = linearLayoutManager.findLastVisibleItemPosition();
        int total = linearLayoutManager.getItemCount();
        // Load the next page once the last row comes into view
        if (!loadInFlight && total < last + 4 && !reachedEnd) {
          requestData();
          // The flag can be set after the call because the response is delivered later on the main
          // thread, so no callback can clear it before this line runs.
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
   * Hides the error view, shows the loader and requests the current page. When the reload button
   * calls it after a first-page failure, page is still 0.
   */
  public void refresh() {
    errorLayout.setVisibility(View.GONE);
    mLoadingView.setVisibility(View.VISIBLE);
    mLoadingView.show();
    requestData();
    loadInFlight = true;
  }

  public void requestData() {
    // Without a cached token, loading waits until bindCalendarService hands one to the callback;
    // otherwise it starts at once.
    String token = App.instance.getToken();
    if (token == null) {
      App.instance.bindCalendarService(new TokenCallback() {
        @Override public void onToken(String token) {
          loadAvatars(token);
        }
      });
    } else {
      loadAvatars(token);
    }
  }

  public void loadAvatars(String token) {
    // Asks for 24 items of the current page on the io scheduler and delivers every callback on the
    // main thread.
    Disposable disposable = httpClient.getFollowStars(token, 24, page)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new Consumer<BaseModel<StarAvatar>>() {
          @Override
          public void accept(BaseModel<StarAvatar> baseModel) throws Exception {
            List<StarAvatar> results = baseModel.getData();
            // An empty page only marks the end. page still advances when the stream completes.
            if (results.size() == 0) {
              reachedEnd = true;
              return;
            }
            List data = new ArrayList<>();
            // The first page, when it starts with category 1, gets the followed title at index 0, and the all
            // title goes before the first category 2 item. Example: categories [1,1,1,2,2] give
            // [title, 3 items, title, 2 items], and section 1 starts at 4.
            if (results.get(0).getCategory() == 1) {
              if (page == 0) {
                itemDecoration.setSectionStart(0, data.size());
                data.add(new TitledItem(getString(R.string.clock_follow_avatars), false));
              }
              // Stops at the first category 2 item. If none appears, the pass over the last index
              // adds the whole page unchanged.
              for (int i = 0; i < results.size(); i++) {
                if (results.get(i).getCategory() == 2) {
                  data.addAll(results.subList(0, i));
                  // The position is absolute: the items already in the adapter plus those queued
                  // in data, which is the index of the title added next. Example: with 24 items
                  // shown and 3 category 1 items here, section 1 starts at 27.
                  itemDecoration.setSectionStart(1, avatarAdapter.getItemCount() + data.size());
                  // true marks a title that comes after an earlier section, unlike the false used
                  // for the title at index 0.
                  data.add(new TitledItem(getString(R.string.clock_all_avatars), true));
                  data.addAll(results.subList(i, results.size()));
                  break;
                } else if (i == results.size() - 1) {
                  data.addAll(results);
                }
              }
            } else {
              // A first page that does not start with category 1 has no followed section, so its
              // only title opens section 1 at position 0.
              if (page == 0) {
                itemDecoration.setSectionStart(1, data.size());
                data.add(new TitledItem(getString(R.string.clock_all_avatars), false));
              }
              data.addAll(results);
            }
            if (page == 0) {
              EventTracker.event("SCRhListPageClk", EventIds.AVATAR_LIST)
                  .param("from", "推荐头像")
                  .commit();
            }
            // Appends rather than replaces, so each page extends the list built so far.
            avatarAdapter.addData(data);
            avatarAdapter.notifyDataSetChanged();
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            // Clears the flag without changing page, so the next scroll near the end retries the
            // same page. The error view appears only when nothing has loaded yet. An exception
            // thrown by the success consumer also ends up here, because RxJava's lambda observer
            // passes it to the error consumer.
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
            // After the first page, completion hides the loader and the error view, then moves on
            // to the next page.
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
