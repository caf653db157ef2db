/*
 * Shows a star's news as a list of sections that grows as the user scrolls. initData resets the
 * paging cursor and fetches the first page. loadData sends the cursor (nextSkip, nextSource) with
 * the inherited type and starId, stores the cursor the server returns, and appends one section per
 * news item. The scroll listener calls loadData again at the bottom unless the server has flagged
 * the end or a request is still running. Once the end is flagged, a footer section is appended.
 */
package com.alvonix.calendar.module.homepage.ui.star;

import android.os.Bundle;
import android.view.View;

import com.belletro.weathercal.R;
import com.alvonix.calendar.bean.News;
import com.belletro.weather.bean.PageResult;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.calendar.ScrollToBottomListener;
import com.alvonix.calendar.module.homepage.ui.view.NewsNoIconSection;
import com.alvonix.calendar.module.homepage.ui.view.NewsOneIconSection;
import com.alvonix.calendar.module.homepage.ui.view.NewsThreeIconSection;
import com.alvonix.calendar.module.homepage.ui.view.MoreFooterSection;
import com.alvonix.calendar.network.ApiClient;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.AppUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星详情页面资讯列表
 */
public class StarNewsFragment extends AbstractStarFragment {

    /**
     * Paging cursor replaced by each response: e.g. the first call sends skip 0 and source 1, and
     * if the reply carries skip 9, source 1, finish 0, the next scroll sends skip 9 and source 1.
     */
    private int nextSkip = 0;
    private int nextSource = 1;
    /**
     * 1 marks the last page: it stops further loads from the scroll listener and triggers the
     * footer.
     */
    private int finished = 0;
    private int pageSize = 9;
    /**
     * True from the start of loadData until the stream ends or is disposed, so bottom-of-list
     * events cannot stack requests.
     */
    private boolean loading = false;
    /**
     * Holds every news item received so far, including types that get no section; whether it is
     * empty decides if a failure shows the empty view.
     */
    protected List<News> newsList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview_layout;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Resetting the cursor makes a new run of initData start again from the first page.
        nextSkip = 0;
        nextSource = 1;
        finished = 0;
        loading = false;
        loadData();
    }

    @Override
    protected void loadData() {
        // Set before the request is built, so a scroll event arriving while it is pending cannot
        // start a second one.
        loading = true;
        addDisposable(ApiClient.getApi().getNews(type, SessionManager.getToken(),
                AppUtil.getVersionCode(getActivity()), starId, pageSize, nextSkip, nextSource)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading(true);
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doFinally fires on success, error and disposal alike, so the loading
                        // flag cannot stay true and block paging.
                        showLoading(false);
                        loading = false;
                    }
                })
                .filter(new Predicate<Result<PageResult<News>>>() {
                    @Override
                    public boolean test(Result<PageResult<News>> result) throws Exception {
                        // A failed response or one without data is dropped here, so the stream
                        // completes with no items: the cursor stays put, no rows are added and
                        // the empty view appears only when nothing has loaded.
                        boolean ok = result.isOk() && result.getData() != null;
                        if (!ok && newsList.isEmpty()) {
                            showEmpty();
                        }
                        return ok;
                    }
                })
                .map(new Function<Result<PageResult<News>>, PageResult<News>>() {
                    @Override
                    public PageResult<News> apply(Result<PageResult<News>> result) throws Exception {
                        return result.getData();
                    }
                })
                .doOnNext(new Consumer<PageResult<News>>() {
                    @Override
                    public void accept(PageResult<News> newsPageResult) throws Exception {
                        // The cursor is updated before the subscriber runs, so the finished check
                        // below sees this page's end flag.
                        nextSkip = newsPageResult.skip;
                        nextSource = newsPageResult.source;
                        finished = newsPageResult.finish;
                    }
                })
                .subscribe(new Consumer<PageResult<News>>() {
                    @Override
                    public void accept(PageResult<News> newsPageResult) throws Exception {
                        // With a null adapter the rows are skipped, but the cursor has already
                        // advanced, so this page is not requested again.
                        if (adapter != null) {
                            newsList.addAll(newsPageResult.list);
                            addNewsSections(newsPageResult.list);
                            // The footer is added once: after finished is 1 the scroll listener no
                            // longer calls loadData.
                            if (finished == 1) {
                                MoreFooterSection moreFooterSection = new MoreFooterSection(getActivity());
                                adapter.addSection(moreFooterSection);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        t.printStackTrace();
                        // A failed later page keeps the rows already shown; only a list with
                        // nothing loaded switches to the empty view.
                        if (newsList.isEmpty()) {
                            showEmpty();
                        }
                    }
                })
        );
    }

    /**
     * Types 0, 1 and 2 map to NewsNoIconSection, NewsOneIconSection and NewsThreeIconSection; any
     * other type adds no section. The adapter is notified once per page, not per item.
     */
    private void addNewsSections(ArrayList<News> newsList) {
        for (News news : newsList) {
            switch (news.type) {
                case 0:
                    NewsNoIconSection newsNoIconSection = new NewsNoIconSection(getActivity());
                    newsNoIconSection.setNews(news);
                    adapter.addSection(newsNoIconSection);
                    break;
                case 1:
                    NewsOneIconSection oneIconSection = new NewsOneIconSection(getActivity());
                    oneIconSection.setNews(news);
                    adapter.addSection(oneIconSection);
                    break;
                case 2:
                    NewsThreeIconSection threeIconSection = new NewsThreeIconSection(getActivity());
                    threeIconSection.setNews(news);
                    adapter.addSection(threeIconSection);
                    break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setupScrollListener() {
        mRecyclerView.addOnScrollListener(new ScrollToBottomListener() {

            @Override
            protected void onScrolledToBottom() {
                if (finished != 1 && !loading) {
                    loadData();
                }
            }
        });
    }
}
