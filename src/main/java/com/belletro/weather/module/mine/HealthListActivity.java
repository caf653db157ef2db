/*
 * A paged list of health entries. bindUI connects one HealthSection to the shared healthList and
 * adds a scroll listener. loadHealthList fetches one page at a time, appends it to that list and
 * advances page. The loading flag blocks a second request while one is running. finished, read
 * from each response, stops further loads and adds a PageEndSection footer. If a request fails
 * while nothing is shown, an empty view appears, and its retry calls loadHealthList again. Pending
 * requests are cleared in onDestroy.
 */
package com.belletro.weather.module.mine;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.belletro.weather.bean.Health;
import com.belletro.weather.bean.ListResult;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.calendar.ScrollToBottomListener;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class HealthListActivity extends VActivity implements EmptyTestLayout.RetryListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.loading)
    AVLoadingIndicatorView mLoadingView;

    @BindView(R.id.empty_layout)
    EmptyTestLayout mEmptyView;

    private SectionedRecyclerViewAdapter adapter;
    private HealthSection section;

    /**
     * page is the next page to request. It starts at 1 and grows only after a successful response;
     * pageSize is sent unchanged with every request.
     */
    protected int page = 1;
    protected int pageSize = 13;

    private boolean finished;

    /**
     * True from the start of a request until doFinally, so scroll events during a fetch do not
     * start a second request.
     */
    protected boolean loading =false;


    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * The section gets this same list in bindUI, so pages appended here show up once the adapter
     * is notified.
     */
    private ArrayList<Health> healthList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_description_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadHealthList();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mToolbar.setTitle(R.string.health_title);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new SectionedRecyclerViewAdapter();
        mRecyclerView.setAdapter(adapter);
        section = new HealthSection(this);
        adapter.addSection(section);
        section.setItems(healthList);

        mRecyclerView.addOnScrollListener(new ScrollToBottomListener() {
            @Override
            protected void onScrolledToBottom() {
                if (!finished && !loading) {
                    loadHealthList();
                }
            }
        });
        mEmptyView.setRetryListener(this);
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes any pending request, so its callbacks do not reach views after the
        // activity is destroyed.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        super.onDestroy();
    }

    public void showLoading(boolean isShow) {
        if (mLoadingView != null) {
            if (isShow) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.show();
            } else {
                mLoadingView.setVisibility(View.GONE);
                mLoadingView.hide();
            }
        }
    }

    public void showError() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            mLoadingView.hide();
            mEmptyView.show();
        }
    }

    @Override
    public void onRetry() {
        // The empty view is hidden before retrying; if the retry fails with the list still empty,
        // it is shown again.
        mEmptyView.hide();
        loadHealthList();
    }

    private void addFooter() {
        PageEndSection pageEndSection = new PageEndSection(this);
        adapter.addSection(pageEndSection);
    }

    public void loadHealthList() {
        showLoading(true);
        loading = true;
        Disposable disposable = ApiServiceFactory.getSettingsService()
                .getHealthList(page, pageSize)
                .filter(new Predicate<Result<ListResult<ArrayList<Health>>>>() {
                    @Override
                    public boolean test(Result<ListResult<ArrayList<Health>>> listResult) throws Exception {
                        // Responses that are not ok or that carry no data are dropped.
                        // firstOrError then turns such a response into an error, so it reaches the
                        // error consumer.
                        return listResult.isOk() && listResult.getData() != null;
                    }
                })
                .firstOrError()
                .map(new Function<Result<ListResult<ArrayList<Health>>>, ArrayList<Health>>() {
                    @Override
                    public ArrayList<Health> apply(Result<ListResult<ArrayList<Health>>> listResult) throws Exception {
                        // finished is set here on the io thread, before the main-thread consumer
                        // reads it to decide on the footer.
                        finished = listResult.getData().isFinish();
                        return listResult.getData().data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        showLoading(false);
                        loading = false;
                    }
                })
                .subscribe(new Consumer<ArrayList<Health>>() {
                    @Override
                    public void accept(ArrayList<Health> healths) throws Exception {
                        // Example: the first call asks for page 1 with pageSize 13 and appends
                        // whatever comes back. page then becomes 2, so the next bottom scroll
                        // requests page 2.
                        healthList.addAll(healths);
                        if (finished) {
                            addFooter();
                        }
                        adapter.notifyDataSetChanged();
                        page += 1;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error after some rows are listed is silent. page is not advanced, so
                        // a later load requests the same page again.
                        if (healthList.isEmpty()) {
                            showError();
                        }
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    public static void start(Activity activity) {
        ActivityLauncher.create()
                .from(activity)
                .to(HealthListActivity.class)
                .launch();
    }
}
