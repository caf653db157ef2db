/*
 * Paged MV list for an album tab. Each loadData call requests one page using the cursor fields
 * page, source and pageSize, keeps the first valid result, stores the cursor the server returns,
 * appends that page's list to items and redraws. A scroll listener calls loadData again when the
 * list reaches the bottom, unless the server marked it finished or a load is still running.
 */
package com.alvonix.calendar.module.follow.more;

import com.alvonix.calendar.bean.MV;
import com.belletro.weather.bean.PageResult;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.calendar.ScrollToBottomListener;
import com.alvonix.calendar.module.homepage.ui.view.MediaSection;
import com.alvonix.calendar.network.ApiClient;
import com.belletro.weather.network.Result;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class AlbumMVFragment extends AlbumFragment {

  /**
   * Cursor state taken from the last response: page takes its skip, source its source and finished
   * its finish. The first request sends page 0 and source 1, with 10 items per page.
   */
  private int page = 0;
  private int source = 1;
  private int finished = 0;
  private int pageSize = 10;
  /**
   * Blocks a second page load while one is running; it is cleared in the success and error handlers.
   */
  private boolean loading = false;

  @Override
  protected void loadData() {
    loading = true;
    // The filter drops responses that fail isOk or carry no data. firstOrError then turns an empty
    // stream into an error, so a bad response reaches the error handler and shows the empty view.
    Disposable disposable = ApiClient.getApi().getAlbumMVs(tagId, category, SessionManager.getToken(),
        AppUtil.getVersionCode(getContext()), pageSize, page, source)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(new Consumer<Disposable>() {
          @Override
          public void accept(Disposable disposable) throws Exception {
            setLoading(true);
          }
        })
        .filter(new Predicate<Result<PageResult<MV>>>() {
          @Override
          public boolean test(Result<PageResult<MV>> mvPageResult) throws Exception {
            return mvPageResult.isOk() && mvPageResult.getData() != null;
          }
        })
        .map(new Function<Result<PageResult<MV>>, PageResult<MV>>() {
          @Override
          public PageResult<MV> apply(Result<PageResult<MV>> result) {
            return result.getData();
          }
        })
        .doOnNext(new Consumer<PageResult<MV>>() {
          @Override
          public void accept(PageResult<MV> result) throws Exception {
            // For example, a response with skip 10, source 1 and finish 0 makes the next bottom
            // scroll request page 10 and still allows loading; finish 1 stops further pages.
            page = result.skip;
            source = result.source;
            finished = result.finish;
          }
        })
        .firstOrError()
        .doFinally(new Action() {
          @Override
          public void run() throws Exception {
            // Runs after success and after error, so the spinner is always hidden once the single
            // result settles.
            setLoading(false);
          }
        })
        .subscribe(new Consumer<PageResult<MV>>() {
          @Override
          public void accept(PageResult<MV> result) throws Exception {
            items.addAll(result.list);
            sectionAdapter.notifyDataSetChanged();
            loading = false;
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable e) throws Exception {
            e.printStackTrace();
            loading = false;
            showEmptyView();
          }
        });
    disposables.add(disposable);
  }

  @Override
  protected void setupListeners() {
    mRecyclerView.addOnScrollListener(new ScrollToBottomListener() {
      @Override
      protected void onScrolledToBottom() {
        // Only a finished value of exactly 1 stops paging; any other value lets the next bottom
        // scroll load.
        if (finished != 1 && !loading) {
          loadData();
        }
      }
    });

  }

  /**
   * Overrides the base choice: every category gets a media section with no header or footer,
   * backed by items.
   */
  @Override
  protected void setupSections() {
    MediaSection mediaSection = new MediaSection(getActivity());
    mediaSection.setData(items);
    mediaSection.setHasHeader(false);
    mediaSection.setHasFooter(false);
    sectionAdapter.addSection(String.valueOf(category), mediaSection);
  }
}
