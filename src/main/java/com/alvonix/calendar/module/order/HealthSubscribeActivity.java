/*
 * Shows a paged list of health articles under a subscribe item bound to the order info stored
 * under key "4". bindUI sets up the toolbar, EventBus and an adapter holding the subscribe section
 * above an unlimited HealthSection that shares this activity's healthList; initData requests the
 * first page. Each successful page is appended to the shared list and advances currentPage. When
 * the server marks the list finished, a footer section is appended. Reaching the bottom requests
 * the next page unless one is loading or the end is reached, and a failure with nothing loaded
 * shows the empty view, whose retry repeats the request.
 */
package com.alvonix.calendar.module.order;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.belletro.weathercal.R;
import com.belletro.weather.bean.Health;
import com.belletro.weather.bean.ListResult;
import com.alvonix.calendar.bean.OrderInfo;
import com.alvonix.calendar.event.SubscribeStateEvent;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.module.calendar.ScrollToBottomListener;
import com.alvonix.calendar.module.calendar.OrderManager;
import com.alvonix.calendar.module.homepage.ui.view.MoreFooterSection;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.alvonix.calendar.analytics.EventTracker;
import com.alvonix.calendar.analytics.TrackEvent;
import com.belletro.weather.module.daily.view.EmptyTestLayout;
import com.belletro.weather.widget.loading.AVLoadingIndicatorView;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HealthSubscribeActivity extends VActivity implements EmptyTestLayout.RetryListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;


    @BindView(R.id.loading)
    AVLoadingIndicatorView mLoadingView;

    @BindView(R.id.empty_layout)
    EmptyTestLayout mEmptyView;


    private SectionedRecyclerViewAdapter adapter;
    /**
     * Page number of the next request, starting at 1 and advanced only after a page has been
     * added.
     */
    protected int currentPage = 1;
    /**
     * Number of items asked for per request.
     */
    protected int pageSize = 13;

    private HealthSection healthSection;
    private SubscribeItemSection subscribeItemSection;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private OrderInfo orderInfo;
    /**
     * Shared with healthSection through setData, so appending to this list is what adds rows.
     */
    private ArrayList<Health> healthList = new ArrayList<>();

    /**
     * True while a request is running; the scroll listener checks it so repeated bottom scrolls
     * don't start overlapping requests.
     */
    protected boolean loadingPage = false;
    /**
     * Set from the server's finish flag on each page; once true, bottom scrolls stop loading.
     */
    protected boolean endOfList;


    public static void start(Activity activity) {
        ActivityLauncher.create().from(activity).to(HealthSubscribeActivity.class).launch();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_description_layout;
    }

    @Override
    public void initData(Bundle savedState) {
        // Uses subscribeItemSection and adapter from bindUI, so bindUI must have run first; the
        // first page arrives later on the main thread.
        loadHealthPage();
        subscribeItemSection.setOrderInfo(orderInfo);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Fetched before the sections exist; its title names the exposure event at the end of
        // bindUI.
        orderInfo = OrderManager.getInstance().getOrderInfo("4");
        EventBus.getDefault().register(this);

        mToolbar.setTitle(R.string.order_detail);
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

        healthSection = new HealthSection(this);
        subscribeItemSection = new SubscribeItemSection(this);
        adapter.addSection(subscribeItemSection);
        adapter.addSection(healthSection);
        // Links the section to the still-empty list that loadHealthPage fills.
        healthSection.setData(healthList);

        mRecyclerView.addOnScrollListener(new ScrollToBottomListener() {
            @Override
            protected void onScrolledToBottom() {
                // For example, while page 2 is in flight loadingPage is true, so another bottom
                // scroll is ignored.
                if (!endOfList && !loadingPage) {
                    loadHealthPage();
                }
            }
        });

        // This activity handles retry: onRetry hides the empty view and requests currentPage
        // again.
        mEmptyView.setRetryListener(this);
        EventTracker.create("FunctionExp", TrackEvent.EventType.EXPOSE)
                .put("name",orderInfo.title)
                .report();
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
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
        EventBus.getDefault().unregister(this);
        if(mCompositeDisposable!=null){
            mCompositeDisposable.clear();
        }
        super.onDestroy();
    }


    @Subscribe
    public void onSubscribeStateChange(SubscribeStateEvent event){
        // Only events with schema "4" are handled; the stored orderInfo is passed to the section
        // again and the whole list is redrawn, on the posting thread.
        if(event.orderInfo.schema.equals("4")){
            subscribeItemSection.setOrderInfo(orderInfo);
            adapter.notifyDataSetChanged();
        }
    }


    public void setLoading(boolean loading){
        if(mLoadingView!=null){
            if(loading){
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.show();
            }else{
                mLoadingView.setVisibility(View.GONE);
                mLoadingView.hide();
            }
        }
    }

    /**
     * Everything is inside the indicator's null check: the spinner is hidden and the empty layout
     * shown.
     */
    public void showEmptyState(){
        if(mLoadingView!=null){
            mLoadingView.setVisibility(View.GONE);
            mLoadingView.hide();
            mEmptyView.show();
        }
    }

    @Override
    public void onRetry() {
        mEmptyView.hide();
        // Requests currentPage again, which the failed request did not advance.
        loadHealthPage();
    }


    /**
     * Adds the footer as a new last section; it is called for each page flagged as finished.
     */
    private void addMoreFooter(){
        MoreFooterSection section = new MoreFooterSection(this);
        adapter.addSection(section);
    }

    /**
     * Keeps only ok results with data, takes the first one, records the finish flag, unwraps the
     * page's items, runs the call on the IO scheduler and delivers on the main thread.
     */
    public void loadHealthPage() {
        setLoading(true);
        loadingPage = true;
        Disposable disposable = ApiServiceFactory.getSettingsService().getHealthList(currentPage, pageSize)
                .filter(new Predicate<Result<ListResult<ArrayList<Health>>>>() {
                    @Override
                    public boolean test(Result<ListResult<ArrayList<Health>>> result) throws Exception {
                        return result.isOk() && result.getData() != null;
                    }
                })
                .firstOrError()
                .map(new Function<Result<ListResult<ArrayList<Health>>>, ArrayList<Health>>() {
                    @Override
                    public ArrayList<Health> apply(Result<ListResult<ArrayList<Health>>> result) throws Exception {
                        // Written on the IO thread before delivery; the success consumer reads it
                        // on the main thread after observeOn.
                        endOfList = result.getData().isFinish();
                        return result.getData().data;

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Both the spinner and loadingPage are reset after success, error or
                        // disposal, so a later bottom scroll can load again.
                        setLoading(false);
                        loadingPage = false;
                    }
                })
                .subscribe(new Consumer<ArrayList<Health>>() {
                    @Override
                    public void accept(ArrayList<Health> healths) throws Exception {
                        addHealthItems(healths);
                    }

                    private void addHealthItems(ArrayList<Health> healths) throws Exception {
                        // Appends to the shared list: a first page of 13 fills rows 0 to 12, a
                        // second adds rows 13 to 25, and currentPage goes from 1 to 2 to 3.
                        healthList.addAll(healths);
                        if(endOfList){
                            addMoreFooter();
                        }
                        adapter.notifyDataSetChanged();
                        // Advanced only on success, so a failed request is retried with the same
                        // page number.
                        currentPage++;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure after rows exist leaves them shown with no message; only an
                        // empty list switches to the empty view.
                        if(healthList.isEmpty()){
                            showEmptyState();
                        }
                    }
                });

        // Registered so onDestroy can dispose a request that is still in flight.
        mCompositeDisposable.add(disposable);
    }
}
